// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** The base of a plugin jar's main class; the server hands it its description, data folder and loader. */
public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private URLClassLoader loader;
	private Logger logger;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	/** Called by the server once, right after it created the plugin. */
	public final void init(Server server, PluginDescriptionFile description, File dataFolder, URLClassLoader loader, Handler logHandler) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.loader = loader;
		logger = Logger.getLogger(description.getName() + "@" + System.identityHashCode(this));
		logger.setUseParentHandlers(false);
		logger.addHandler(logHandler);
		for (Map.Entry<String, Object> e : description.getCommands().entrySet()) {
			PluginCommand command = new PluginCommand(e.getKey(), this);
			commands.put(e.getKey().toLowerCase(), command);
			Object aliases = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get("aliases") : null;
			if (aliases instanceof List) {
				for (Object alias : (List<?>) aliases) commands.put(alias.toString().toLowerCase(), command);
			}
		}
	}

	public String getName() { return description.getName(); }

	public File getDataFolder() { return dataFolder; }

	public PluginDescriptionFile getDescription() { return description; }

	public Server getServer() { return server; }

	public Logger getLogger() { return logger; }

	/** A file of the plugin jar, null if it has none. */
	public InputStream getResource(String filename) {
		try {
			URL url = loader.findResource(filename);
			return url == null ? null : url.openStream();
		} catch (IOException e) {
			return null;
		}
	}

	public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }

	public void onEnable() {}

	public void onDisable() {}
}
