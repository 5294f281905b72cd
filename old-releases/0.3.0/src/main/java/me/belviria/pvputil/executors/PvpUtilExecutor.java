/*
 * Shared base for the plugin's command executors. It holds the plugin, a colour scheme and a help
 * handler built from that scheme, and it offers operator checks, colour getters and yes/no
 * confirmation conversations. Subclasses build a conversation with getConfirmConversation and
 * begin it. Because this class is registered as the factory's abandon listener, it then tells the
 * sender when such a conversation was cancelled rather than finished.
 */
package me.belviria.pvputil.executors;

import me.belviria.pvputil.ColorScheme;
import me.belviria.pvputil.PvpUtilWorld;
import me.belviria.pvputil.PvpUtility;
import me.belviria.pvputil.conversation.ConfirmCommandPrompt;

import org.bukkit.ChatColor;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.conversations.Conversable;
import org.bukkit.conversations.Conversation;
import org.bukkit.conversations.ConversationAbandonedEvent;
import org.bukkit.conversations.ConversationAbandonedListener;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.conversations.ConversationPrefix;
import org.bukkit.conversations.InactivityConversationCanceller;
import org.bukkit.entity.Player;

public abstract class PvpUtilExecutor implements CommandExecutor, ConversationAbandonedListener {
	
	private ColorScheme colors;
	protected PvpUtility p;
	protected HelpCommandHandler helpCommand;
	protected ConversationFactory conFact;
	
	/**
	 * The factory is set up once per executor. Typing /exit ends a conversation, it is cancelled
	 * after 15 seconds without a reply, and every prompt is prefixed with a coloured [Confirm] tag
	 * whose colour is reset afterwards.
	 */
	public PvpUtilExecutor(PvpUtility plugin, ColorScheme colors) {
		this.p = plugin;
		this.colors = colors;
		helpCommand = new HelpCommandHandler(colors.getDefaultColor(), colors.getSucessColor(), colors.getHighlightColor());
		conFact = new ConversationFactory(plugin).withEscapeSequence("/exit").withPrefix(new ConversationPrefix() {
			@Override
			public String getPrefix(ConversationContext context) {
				return "[" + colors.getDefaultColor() + "Confirm" + ChatColor.RESET + "] ";
			}
		}).withTimeout(15).addConversationAbandonedListener(this);
	}
	
	/**
	 * Returns true for operators. Otherwise it sends msg in the error colour and returns false, so
	 * callers can simply return when it is false.
	 */
	protected boolean checkOp(CommandSender sender, String msg) {
		if (sender.isOp()) {
			return true;
		} else {
			sender.sendMessage(colors.getErrorColor() + msg);
			return false;
		}
	}
	
	protected boolean checkOp(CommandSender sender) {
		return checkOp(sender, "You have to be an OP to do that!");
	}
	
	/**
	 * Replaces the first prompt on the shared factory and then builds from it, so each call yields
	 * a conversation with its own prompt. The caller still has to call begin().
	 */
	protected Conversation getConfirmConversation(Conversable sender, Runnable cmdAction, String prompt, String command) {
		return conFact.withFirstPrompt(new ConfirmCommandPrompt(cmdAction, prompt, 
				command, getColorError())).buildConversation(sender);
	}
	
	/**
	 * @see org.bukkit.conversations.ConversationAbandonedListener#conversationAbandoned(org.bukkit.conversations.ConversationAbandonedEvent)
	 */
	@Override
	public void conversationAbandoned(ConversationAbandonedEvent e) {
		// A graceful exit ended normally and needs no message. A timeout gets its own wording, and
		// any other canceller, such as the /exit sequence, gets the generic message.
		if (!e.gracefulExit()) {
			if (e.getCanceller() instanceof InactivityConversationCanceller) {
				e.getContext().getForWhom().sendRawMessage(getColorError() + "The command was canceled because you didn't respond"); 
			} else {
				e.getContext().getForWhom().sendRawMessage(getColorError() + "The command was canceled"); 
			}
		}
	}
	
	/**
	 * Returns the world the sender is in or null if the sender is neither a player nor 
	 * a command block.
	 * @param sender The {@code CommandSender}
	 * @return The {@code PvpUtilWorld} the sender is in
	 */
	protected PvpUtilWorld getSendersWorld(CommandSender sender) {
		if (sender instanceof Player) {
			return p.pvpWorlds.getPvpWorld(((Player)sender).getWorld());
		} else if (sender instanceof BlockCommandSender) {
			return p.pvpWorlds.getPvpWorld(((BlockCommandSender)sender).getBlock().getWorld());
		} else {
			return null;
		}
	}
	
	protected ChatColor getColorHighlight() {
		return colors.getHighlightColor();
	}
	
	protected ChatColor getColorWarning() {
		return colors.getWarningColor();
	}
	
	protected ChatColor getColorError() {
		return colors.getErrorColor();
	}
	
	protected ChatColor getColorSucess() {
		return colors.getSucessColor();
	}
}
