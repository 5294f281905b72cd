// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit;

import java.util.logging.Logger;

/** Static access to the one running server. */
public final class Bukkit {
	private static Server server;

	private Bukkit() {}

	public static Server getServer() { return server; }

	/** Set by the server stand-in when it starts (each start replaces the last one). */
	public static void setServer(Server s) { server = s; }

	public static Logger getLogger() { return server.getLogger(); }

	public static World getWorld(String name) { return server.getWorld(name); }
}
