// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.conversations;

public interface ConversationCanceller extends Cloneable {
	void setConversation(Conversation conversation);

	boolean cancelBasedOnInput(ConversationContext context, String input);

	ConversationCanceller clone();
}
