/*
 * A yes/no prompt used to confirm a command. A yes runs the stored action. A no tells the user the
 * named command was canceled. Either answer ends the conversation, and any input that
 * BooleanPrompt cannot read as yes or no gets the failure text and the question again.
 */
package me.belviria.pvputil.conversation;

import org.bukkit.ChatColor;
import org.bukkit.conversations.BooleanPrompt;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.Prompt;

public class ConfirmCommandPrompt extends BooleanPrompt{
	
	
	private static final String PROMPT_POSTFIX = ChatColor.AQUA + "(answer yes or no, cancel with /exit)";
	
	private Runnable cmdAction;
	private String promptText;
	private ChatColor errorColor;
	private String cmdName;
	
	public ConfirmCommandPrompt(Runnable runnableCmdAction, String prompt, String command, ChatColor errorColor) {
		this.promptText = prompt;
		this.cmdAction = runnableCmdAction;
		this.errorColor = errorColor;
		this.cmdName = command;
	}
	@Override
	public String getPromptText(ConversationContext context) {
		return promptText + " \n"+PROMPT_POSTFIX;
	}

	@Override
	protected Prompt acceptValidatedInput(ConversationContext context, boolean ans) {
		if(ans){
			cmdAction.run();
		} else {
			context.getForWhom().sendRawMessage(errorColor+ cmdName + " was canceled");
		}
		// Returning END_OF_CONVERSATION ends the conversation normally, so the abandon listener
		// does not report a cancellation.
		return END_OF_CONVERSATION;
	}
	@Override
	protected String getFailedValidationText(ConversationContext context, String invalidInput) {
		return errorColor + "\nYou must answer yes or no!";
	}

}
