// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.conversations;

/** The one open conversation of a player or of the console (a stand-in helper behind Conversable). */
public class ConversationTracker {
	private Conversation current;

	public boolean isConversing() { return current != null; }

	public boolean begin(Conversation c) {
		if (current != null) return false;
		current = c;
		c.outputNextPrompt();
		return true;
	}

	public void acceptInput(String input) {
		if (current != null) current.acceptInput(input);
	}

	public void abandon(Conversation c, ConversationAbandonedEvent details) {
		if (current == c) current = null;
	}
}
