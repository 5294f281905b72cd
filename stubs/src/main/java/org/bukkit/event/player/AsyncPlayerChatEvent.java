// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;

/** A chat line: the format takes the player's name (%1$s) and the message (%2$s). */
public class AsyncPlayerChatEvent extends PlayerCancellableEvent {
	private String message;
	private String format = "<%1$s> %2$s";
	private final Set<Player> recipients;

	public AsyncPlayerChatEvent(Player player, String message, Set<Player> recipients) {
		super(player);
		this.message = message;
		this.recipients = recipients;
	}

	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getFormat() { return format; }
	public void setFormat(String format) { this.format = format; }
	public Set<Player> getRecipients() { return recipients; }
}
