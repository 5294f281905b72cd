// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.conversations;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Shows its prompts to the one it talks with and hands his answers to them until a prompt ends it or a canceller abandons it. */
public class Conversation {
	private final Conversable forWhom;
	private final ConversationContext context;
	private final Prompt firstPrompt;
	private Prompt currentPrompt;
	private ConversationPrefix prefix;
	private boolean over;
	private final List<ConversationCanceller> cancellers = new ArrayList<ConversationCanceller>();
	private final List<ConversationAbandonedListener> abandonedListeners = new ArrayList<ConversationAbandonedListener>();

	public Conversation(Plugin plugin, Conversable forWhom, Prompt firstPrompt) {
		this.forWhom = forWhom;
		this.firstPrompt = firstPrompt;
		this.context = new ConversationContext(plugin, forWhom);
	}

	public Conversable getForWhom() { return forWhom; }

	public ConversationContext getContext() { return context; }

	public void setPrefix(ConversationPrefix prefix) { this.prefix = prefix; }

	public void addConversationCanceller(ConversationCanceller canceller) {
		canceller.setConversation(this);
		cancellers.add(canceller);
	}

	public void addConversationAbandonedListener(ConversationAbandonedListener listener) {
		abandonedListeners.add(listener);
	}

	public void begin() {
		if (currentPrompt == null && !over) {
			currentPrompt = firstPrompt;
			forWhom.beginConversation(this);
		}
	}

	public void acceptInput(String input) {
		// Bukkit first echoes the input back with the prefix while local echo is on, which is the
		// default; this stub sends no echo.
		if (currentPrompt == null) return;
		for (ConversationCanceller c : cancellers) {
			if (c.cancelBasedOnInput(context, input)) {
				abandon(new ConversationAbandonedEvent(this, c));
				return;
			}
		}
		currentPrompt = currentPrompt.acceptInput(context, input);
		outputNextPrompt();
	}

	public void outputNextPrompt() {
		if (currentPrompt == null) {
			abandon(new ConversationAbandonedEvent(this));
			return;
		}
		forWhom.sendRawMessage((prefix == null ? "" : prefix.getPrefix(context)) + currentPrompt.getPromptText(context));
		if (!currentPrompt.blocksForInput(context)) {
			currentPrompt = currentPrompt.acceptInput(context, null);
			outputNextPrompt();
		}
	}

	public void abandon(ConversationAbandonedEvent details) {
		if (over) return;
		over = true;
		currentPrompt = null;
		forWhom.abandonConversation(this, details);
		for (ConversationCanceller c : cancellers) {
			if (c instanceof InactivityConversationCanceller) ((InactivityConversationCanceller) c).stopTimer();
		}
		for (ConversationAbandonedListener l : abandonedListeners) l.conversationAbandoned(details);
	}
}
