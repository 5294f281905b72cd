// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.craftbukkit.v1_6_R3;

import java.util.function.Consumer;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.conversations.Conversation;
import org.bukkit.conversations.ConversationAbandonedEvent;
import org.bukkit.conversations.ConversationTracker;

/** Stand-in server's console: an op that prints what it is told and can hold a conversation. */
public class ConsoleSender implements ConsoleCommandSender {
	private final Consumer<String> out;
	private final ConversationTracker conversations = new ConversationTracker();

	public ConsoleSender(Consumer<String> out) { this.out = out; }

	public void sendMessage(String message) { out.accept(message); }

	public void sendRawMessage(String message) { out.accept(message); }

	public String getName() { return "CONSOLE"; }

	public boolean isOp() { return true; }

	public void setOp(boolean op) {}

	public boolean isConversing() { return conversations.isConversing(); }

	public void acceptConversationInput(String input) { conversations.acceptInput(input); }

	public boolean beginConversation(Conversation conversation) { return conversations.begin(conversation); }

	public void abandonConversation(Conversation conversation) { conversation.abandon(new ConversationAbandonedEvent(conversation)); }

	public void abandonConversation(Conversation conversation, ConversationAbandonedEvent details) {
		conversations.abandon(conversation, details);
	}
}
