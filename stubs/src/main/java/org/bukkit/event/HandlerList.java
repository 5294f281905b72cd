// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/** All registered handlers of the server, one RegisteredListener for each handler method. */
public class HandlerList {
	private static final List<RegisteredListener> handlers = new ArrayList<RegisteredListener>();

	public static synchronized void register(RegisteredListener listener) { handlers.add(listener); }

	public static synchronized ArrayList<RegisteredListener> getRegisteredListeners(Plugin plugin) {
		ArrayList<RegisteredListener> list = new ArrayList<RegisteredListener>();
		for (RegisteredListener l : handlers) {
			if (l.getPlugin() == plugin) list.add(l);
		}
		return list;
	}

	public static synchronized void unregisterAll(Plugin plugin) { handlers.removeAll(getRegisteredListeners(plugin)); }

	public static synchronized void unregisterAll() { handlers.clear(); }

	/** The handlers that take this event, in priority order (LOWEST first). */
	public static synchronized List<RegisteredListener> getHandlers(Event event) {
		List<RegisteredListener> list = new ArrayList<RegisteredListener>();
		for (RegisteredListener l : handlers) {
			if (l.handles(event)) list.add(l);
		}
		list.sort(Comparator.comparing(RegisteredListener::getPriority));
		return list;
	}
}
