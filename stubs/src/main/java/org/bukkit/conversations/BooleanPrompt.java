// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.conversations;

import java.util.Arrays;
import java.util.List;

/** Takes yes/no, true/false or on/off. */
public abstract class BooleanPrompt extends ValidatingPrompt {
	private static final List<String> YES = Arrays.asList("yes", "true", "on");
	private static final List<String> NO = Arrays.asList("no", "false", "off");

	@Override
	protected boolean isInputValid(ConversationContext context, String input) {
		String s = input.trim().toLowerCase();
		return YES.contains(s) || NO.contains(s);
	}

	@Override
	protected Prompt acceptValidatedInput(ConversationContext context, String input) {
		return acceptValidatedInput(context, YES.contains(input.trim().toLowerCase()));
	}

	protected abstract Prompt acceptValidatedInput(ConversationContext context, boolean input);
}
