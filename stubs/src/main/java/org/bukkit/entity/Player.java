// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.entity;

import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.conversations.Conversable;
import org.bukkit.conversations.Conversation;
import org.bukkit.conversations.ConversationAbandonedEvent;
import org.bukkit.conversations.ConversationTracker;

/** A player: online state, op, level, messages (handed to the server's console output) and his open conversation. */
public class Player extends HumanEntity implements CommandSender, Conversable, OfflinePlayer {
	private final Consumer<String> messages;
	private final ConversationTracker conversations = new ConversationTracker();
	private boolean op, online, playedBefore;
	private long lastPlayed;
	private int level;
	private Player killer;

	public Player(String name, Location location, Consumer<String> messages) {
		super(name, location);
		this.messages = messages;
	}

	public void sendMessage(String message) { messages.accept(message); }

	public void sendRawMessage(String message) { messages.accept(message); }

	public boolean isOp() { return op; }

	public void setOp(boolean op) { this.op = op; }

	public boolean isOnline() { return online; }

	/** Server side: the player joins (true) or quits (false); quitting stamps the last-played time. */
	public void setOnline(boolean online) {
		if (this.online && !online) {
			lastPlayed = System.currentTimeMillis();
			playedBefore = true;
		}
		this.online = online;
	}

	public boolean hasPlayedBefore() { return playedBefore; }

	public long getLastPlayed() { return lastPlayed; }

	public Player getPlayer() { return online ? this : null; }

	public int getLevel() { return level; }

	public void setLevel(int level) { this.level = level; }

	public String getDisplayName() { return getName(); }

	/** The last player who hurt him (set by the server), or null. */
	public Player getKiller() { return killer; }

	public void setKiller(Player killer) { this.killer = killer; }

	/** The stand-in has no sound device: nothing is played. */
	public void playSound(Location location, Sound sound, float volume, float pitch) {}

	/** Sends the inventory to the game client: nothing to do in the stand-in. */
	public void updateInventory() {}

	public boolean isConversing() { return conversations.isConversing(); }

	public void acceptConversationInput(String input) { conversations.acceptInput(input); }

	public boolean beginConversation(Conversation conversation) { return conversations.begin(conversation); }

	public void abandonConversation(Conversation conversation) { conversation.abandon(new ConversationAbandonedEvent(conversation)); }

	public void abandonConversation(Conversation conversation, ConversationAbandonedEvent details) {
		conversations.abandon(conversation, details);
	}

	@Override
	public String toString() { return getName(); }
}
