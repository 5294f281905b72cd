package me.belviria.pvputil.conversation;

import org.bukkit.ChatColor;
import org.bukkit.conversations.BooleanPrompt;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.Prompt;

/**
 * Yes/no confirmation before a command runs. One valid answer ends the conversation whether it
 * runs the action or cancels it.
 */
public class ConfirmCommandPrompt extends BooleanPrompt{
	private static final String PROMPT_POSTFIX = ChatColor.AQUA + "(answer yes or no, cancel with /exit)";
	
	private Runnable cmdAction;
	private String promptText;
	private ChatColor errorColor;
	private String cmdName;
	
	/**
	 * Prompts the player to confirm that a command they just ran should be performed. If they answer "yes" it will call the command
	 * otherwise, the command will not be performed.
	 * <br><br>
	 * The command must be encapsulated in a runnable object.
	 * 
	 * @param runnable Facilitates such that the command can be another one of your methods.
	 * @param prompt Used in {@link #getPromptText(ConversationContext)} to describe the command and say what it does to the player.
	 * @param commandName The name of the command that will be used in {@link #acceptValidatedInput(ConversationContext, boolean)} to inform if the command was canceled.
	 * @param errorColor Used when printing responses to the player.
	 */
	public ConfirmCommandPrompt(Runnable runnable, String prompt, String commandName, ChatColor errorColor){
		promptText = prompt;
		cmdAction = runnable;
		this.errorColor = errorColor;
		this.cmdName = commandName;
	}
	
	@Override
	public String getPromptText(ConversationContext context) {
		// The answer hint always appears on its own line after the caller's text.
		return promptText + " \n" + PROMPT_POSTFIX;
	}

	@Override
	protected Prompt acceptValidatedInput(ConversationContext context,boolean ans) {
		if(ans){
			// The action runs only on "yes", inside the conversation's input handling.
			cmdAction.run();
		}
		else{
			context.getForWhom().sendRawMessage(errorColor + cmdName + " was canceled");
		}
		
		return Prompt.END_OF_CONVERSATION;
	}
	
	@Override
	protected String getFailedValidationText(ConversationContext context,
			String invalidInput) {
		// Shown when BooleanPrompt cannot read the input as yes or no; the conversation does not
		// end.
		return errorColor + "\nYou must answer yes or no!";
	}

}
