// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/** A FileConfiguration stored as YAML (block style, 2-space indent, header as "# " lines). */
public class YamlConfiguration extends FileConfiguration {

	@Override
	public String saveToString() {
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		dumper.setIndent(2);
		String body = new Yaml(dumper).dump(toYaml(this));
		if (body.equals("{}\n")) {
			body = "";
		}
		StringBuilder out = new StringBuilder();
		String header = options().header();
		if (header != null && !header.isEmpty()) {
			for (String line : header.split("\r?\n", -1)) {
				out.append(line.isEmpty() ? "#" : "# " + line).append('\n');
			}
			out.append('\n');
		}
		return out.append(body).toString();
	}

	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		Object input;
		try {
			input = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e);
		}
		if (input != null && !(input instanceof Map)) {
			throw new InvalidConfigurationException("Top level is not a Map.");
		}
		for (String key : getKeys(false)) {
			set(key, null);
		}
		String header = parseHeader(contents);
		if (header != null) {
			options().header(header);
		}
		if (input != null) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) input).entrySet()) {
				set(String.valueOf(e.getKey()), e.getValue());
			}
		}
	}

	/** Loads file; a missing or bad file gives an empty configuration. Never throws. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file == null || !file.isFile()) {
			return config;
		}
		try {
			config.load(file);
		} catch (Exception e) {
			System.err.println("Cannot load " + file + ": " + e);
		}
		return config;
	}

	/** Loads stream (and closes it); a missing or bad stream gives an empty configuration. Never throws. */
	public static YamlConfiguration loadConfiguration(InputStream stream) {
		YamlConfiguration config = new YamlConfiguration();
		if (stream == null) {
			return config;
		}
		try {
			config.load(stream);
		} catch (Exception e) {
			System.err.println("Cannot load configuration from stream: " + e);
		}
		return config;
	}

	/** The leading "#" lines up to the first blank or other line, without "# "; null if none. */
	private static String parseHeader(String contents) {
		StringBuilder header = new StringBuilder();
		boolean found = false;
		for (String line : contents.split("\r?\n", -1)) {
			if (!line.startsWith("#")) {
				break;
			}
			if (found) {
				header.append('\n');
			}
			header.append(line.startsWith("# ") ? line.substring(2) : line.substring(1));
			found = true;
		}
		return found ? header.toString() : null;
	}

	/** Turns sections into maps and arrays into lists, recursively, for dumping. */
	private static Object toYaml(Object value) {
		if (value instanceof ConfigurationSection) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : ((ConfigurationSection) value).getValues(false).entrySet()) {
				map.put(e.getKey(), toYaml(e.getValue()));
			}
			return map;
		}
		if (value instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				map.put(String.valueOf(e.getKey()), toYaml(e.getValue()));
			}
			return map;
		}
		if (value instanceof Object[]) {
			value = Arrays.asList((Object[]) value);
		}
		if (value instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object o : (List<?>) value) {
				list.add(toYaml(o));
			}
			return list;
		}
		return value;
	}
}
