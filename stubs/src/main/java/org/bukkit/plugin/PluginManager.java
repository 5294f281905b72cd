// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.plugin;

import java.lang.reflect.Method;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class PluginManager {
	/** Registers every @EventHandler method of the listener (and of its super classes). */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				EventHandler h = m.getAnnotation(EventHandler.class);
				if (h == null || m.isBridge() || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
				HandlerList.register(new RegisteredListener(listener, m, h.priority(), plugin, h.ignoreCancelled()));
			}
		}
	}

	/** Runs the event's handlers in priority order; ignoreCancelled handlers skip it once it is cancelled. */
	public void callEvent(Event event) {
		for (RegisteredListener l : HandlerList.getHandlers(event)) l.callEvent(event);
	}
}
