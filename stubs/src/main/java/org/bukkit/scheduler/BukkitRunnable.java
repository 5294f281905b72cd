// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	private BukkitScheduler scheduler;
	private int taskId = -1;

	public synchronized int runTaskTimer(Plugin plugin, long delay, long period) {
		scheduler = plugin.getServer().getScheduler();
		taskId = scheduler.scheduleSyncRepeatingTask(plugin, this, delay, period);
		return taskId;
	}

	public synchronized void cancel() {
		// Unscheduled, this does nothing; Bukkit throws IllegalStateException.
		if (scheduler != null) scheduler.cancelTask(taskId);
	}
}
