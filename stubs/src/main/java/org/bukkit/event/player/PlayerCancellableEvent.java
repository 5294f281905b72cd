// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Stand-in helper: a player event that can be cancelled. */
public abstract class PlayerCancellableEvent extends PlayerEvent implements Cancellable {
	private boolean cancelled;

	public PlayerCancellableEvent(Player player) { super(player); }

	public boolean isCancelled() { return cancelled; }

	public void setCancelled(boolean cancel) { cancelled = cancel; }
}
