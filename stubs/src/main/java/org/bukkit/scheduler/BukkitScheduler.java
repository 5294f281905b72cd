// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks by server ticks (20 a second). The stand-in server ticks once after each console line and
 * 20 times a second during "wait".
 */
public class BukkitScheduler {
	private static class Task {
		Plugin plugin;
		Runnable runnable;
		long nextTick, period;
	}

	private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	private long currentTick;
	private int nextId = 1;

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		Task t = new Task();
		t.plugin = plugin;
		t.runnable = task;
		t.nextTick = currentTick + Math.max(delay, 1);
		t.period = period;
		tasks.put(nextId, t);
		return nextId++;
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return scheduleSyncRepeatingTask(plugin, task, delay, -1);
	}

	public void cancelTask(int taskId) { tasks.remove(taskId); }

	public void cancelTasks(Plugin plugin) {
		for (Iterator<Task> it = tasks.values().iterator(); it.hasNext();) {
			if (it.next().plugin == plugin) it.remove();
		}
	}

	/** One server tick: runs every task that is due. */
	public void tick() {
		currentTick++;
		for (Map.Entry<Integer, Task> e : new ArrayList<Map.Entry<Integer, Task>>(tasks.entrySet())) {
			Task t = e.getValue();
			if (t.nextTick > currentTick || !tasks.containsKey(e.getKey())) continue;
			// A period of 0 runs once here; a Bukkit server repeats it every tick.
			if (t.period > 0) t.nextTick = currentTick + t.period;
			else tasks.remove(e.getKey());
			t.runnable.run();
		}
	}
}
