// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/** One @EventHandler method of a listener. */
public class RegisteredListener {
	private final Listener listener;
	private final Method method;
	private final EventPriority priority;
	private final Plugin plugin;
	private final boolean ignoreCancelled;

	public RegisteredListener(Listener listener, Method method, EventPriority priority, Plugin plugin, boolean ignoreCancelled) {
		this.listener = listener;
		this.method = method;
		this.priority = priority;
		this.plugin = plugin;
		this.ignoreCancelled = ignoreCancelled;
		method.setAccessible(true);
	}

	public Listener getListener() { return listener; }

	public Plugin getPlugin() { return plugin; }

	public EventPriority getPriority() { return priority; }

	public boolean handles(Event event) { return method.getParameterTypes()[0].isInstance(event); }

	/**
	 * Bukkit's callEvent throws EventException for the plugin manager to log, while this stub logs
	 * the handler's exception itself and returns, so callers never see it.
	 */
	public void callEvent(Event event) {
		if (ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) return;
		try {
			method.invoke(listener, event);
		} catch (InvocationTargetException e) {
			plugin.getLogger().severe("Could not pass event " + event.getEventName() + " to " + plugin.getName() + ": " + e.getCause());
			e.getCause().printStackTrace();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
