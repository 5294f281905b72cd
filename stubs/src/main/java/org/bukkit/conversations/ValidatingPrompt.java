// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.conversations;

import org.bukkit.ChatColor;

/** A prompt that asks again, after its failed-validation text, until the input is valid. */
public abstract class ValidatingPrompt implements Prompt {
	public Prompt acceptInput(ConversationContext context, String input) {
		// Null input counts as invalid here; Bukkit hands it to isInputValid.
		if (input != null && isInputValid(context, input)) return acceptValidatedInput(context, input);
		String failed = getFailedValidationText(context, input);
		if (failed != null) context.getForWhom().sendRawMessage(ChatColor.RED + failed);
		return this;
	}

	public boolean blocksForInput(ConversationContext context) { return true; }

	protected abstract boolean isInputValid(ConversationContext context, String input);

	protected abstract Prompt acceptValidatedInput(ConversationContext context, String input);

	protected String getFailedValidationText(ConversationContext context, String invalidInput) { return null; }
}
