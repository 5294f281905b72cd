// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.conversations;

import org.bukkit.plugin.Plugin;

/** Abandons the conversation after the given seconds without input (server ticks, 20 a second). */
public class InactivityConversationCanceller implements ConversationCanceller {
	private final Plugin plugin;
	private final int timeoutSeconds;
	private Conversation conversation;
	private int taskId = -1;

	public InactivityConversationCanceller(Plugin plugin, int timeoutSeconds) {
		this.plugin = plugin;
		this.timeoutSeconds = timeoutSeconds;
	}

	public void setConversation(Conversation conversation) {
		this.conversation = conversation;
		startTimer();
	}

	public boolean cancelBasedOnInput(ConversationContext context, String input) {
		stopTimer();
		startTimer();
		return false;
	}

	public ConversationCanceller clone() { return new InactivityConversationCanceller(plugin, timeoutSeconds); }

	private void startTimer() {
		final InactivityConversationCanceller self = this;
		taskId = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			public void run() {
				taskId = -1;
				// Abandons whatever the conversation's state; Bukkit restarts the timer while it
				// is unstarted.
				conversation.abandon(new ConversationAbandonedEvent(conversation, self));
			}
		}, timeoutSeconds * 20L);
	}

	void stopTimer() {
		if (taskId != -1) plugin.getServer().getScheduler().cancelTask(taskId);
		taskId = -1;
	}
}
