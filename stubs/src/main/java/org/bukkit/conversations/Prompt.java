// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.conversations;

public interface Prompt {
	Prompt END_OF_CONVERSATION = null;

	String getPromptText(ConversationContext context);

	boolean blocksForInput(ConversationContext context);

	Prompt acceptInput(ConversationContext context, String input);
}
