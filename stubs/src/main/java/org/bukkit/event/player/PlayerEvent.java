// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event {
	protected final Player player;

	public PlayerEvent(Player player) { this.player = player; }

	public final Player getPlayer() { return player; }
}
