// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.conversations;

/** Abandons the conversation when the input is the escape sequence. */
public class ExactMatchConversationCanceller implements ConversationCanceller {
	private final String escapeSequence;

	public ExactMatchConversationCanceller(String escapeSequence) { this.escapeSequence = escapeSequence; }

	public void setConversation(Conversation conversation) {}

	public boolean cancelBasedOnInput(ConversationContext context, String input) { return input.equals(escapeSequence); }

	public ConversationCanceller clone() { return new ExactMatchConversationCanceller(escapeSequence); }
}
