// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.conversations;

public interface Conversable {
	boolean isConversing();

	void acceptConversationInput(String input);

	boolean beginConversation(Conversation conversation);

	void abandonConversation(Conversation conversation);

	void abandonConversation(Conversation conversation, ConversationAbandonedEvent details);

	void sendRawMessage(String message);
}
