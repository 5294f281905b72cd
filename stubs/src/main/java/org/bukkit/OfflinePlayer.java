// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	String getName();

	boolean isOp();

	boolean isOnline();

	boolean hasPlayedBefore();

	long getLastPlayed();

	Player getPlayer();
}
