// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** The plugin.yml of a plugin jar: name, main class, version, website and commands. */
public class PluginDescriptionFile {
	private final String name, main, version, website;
	private final Map<String, Object> commands;

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream) {
		Map<String, Object> map = new Yaml().load(stream);
		name = String.valueOf(map.get("name"));
		main = String.valueOf(map.get("main"));
		version = String.valueOf(map.get("version"));
		website = map.get("website") == null ? null : String.valueOf(map.get("website"));
		Object cmds = map.get("commands");
		commands = cmds instanceof Map ? (Map<String, Object>) cmds : new LinkedHashMap<String, Object>();
	}

	public String getName() { return name; }
	public String getMain() { return main; }
	public String getVersion() { return version; }
	public String getWebsite() { return website; }
	public Map<String, Object> getCommands() { return commands; }
}
