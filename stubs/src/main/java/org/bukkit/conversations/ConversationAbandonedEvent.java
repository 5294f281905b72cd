// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.conversations;

public class ConversationAbandonedEvent {
	private final ConversationContext context;
	private final ConversationCanceller canceller;

	public ConversationAbandonedEvent(Conversation conversation) { this(conversation, null); }

	public ConversationAbandonedEvent(Conversation conversation, ConversationCanceller canceller) {
		this.context = conversation.getContext();
		this.canceller = canceller;
	}

	public ConversationContext getContext() { return context; }

	public ConversationCanceller getCanceller() { return canceller; }

	/** True when the conversation ended by itself, not by a canceller. */
	public boolean gracefulExit() { return canceller == null; }
}
