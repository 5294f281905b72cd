// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.conversations;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Builds conversations that share a first prompt, prefix, cancellers and abandon listeners. */
public class ConversationFactory {
	private final Plugin plugin;
	/**
	 * Null until withFirstPrompt is called, where Bukkit starts with Prompt.END_OF_CONVERSATION.
	 */
	private Prompt firstPrompt;
	private ConversationPrefix prefix;
	private final List<ConversationCanceller> cancellers = new ArrayList<ConversationCanceller>();
	private final List<ConversationAbandonedListener> abandonedListeners = new ArrayList<ConversationAbandonedListener>();

	public ConversationFactory(Plugin plugin) { this.plugin = plugin; }

	public ConversationFactory withFirstPrompt(Prompt firstPrompt) {
		this.firstPrompt = firstPrompt;
		return this;
	}

	public ConversationFactory withPrefix(ConversationPrefix prefix) {
		this.prefix = prefix;
		return this;
	}

	public ConversationFactory withEscapeSequence(String escapeSequence) {
		cancellers.add(new ExactMatchConversationCanceller(escapeSequence));
		return this;
	}

	public ConversationFactory withTimeout(int timeoutSeconds) {
		cancellers.add(new InactivityConversationCanceller(plugin, timeoutSeconds));
		return this;
	}

	public ConversationFactory addConversationAbandonedListener(ConversationAbandonedListener listener) {
		abandonedListeners.add(listener);
		return this;
	}

	public Conversation buildConversation(Conversable forWhom) {
		Conversation c = new Conversation(plugin, forWhom, firstPrompt);
		c.setPrefix(prefix);
		for (ConversationCanceller canceller : cancellers) c.addConversationCanceller(canceller.clone());
		for (ConversationAbandonedListener l : abandonedListeners) c.addConversationAbandonedListener(l);
		return c;
	}
}
