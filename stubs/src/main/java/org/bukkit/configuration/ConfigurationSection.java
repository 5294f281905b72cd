// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** A tree of values addressed by dotted paths such as "a.b.c". */
public interface ConfigurationSection {
	/** Sets a value; null removes it, a Map or a ConfigurationSection becomes a nested section. */
	void set(String path, Object value);

	Object get(String path);

	Object get(String path, Object def);

	boolean isSet(String path);

	boolean contains(String path);

	/** Keys in insertion order; deep gives the full dotted paths of all nested keys. */
	Set<String> getKeys(boolean deep);

	Map<String, Object> getValues(boolean deep);

	String getString(String path);

	String getString(String path, String def);

	boolean getBoolean(String path);

	boolean getBoolean(String path, boolean def);

	int getInt(String path);

	int getInt(String path, int def);

	double getDouble(String path);

	double getDouble(String path, double def);

	long getLong(String path);

	List<?> getList(String path);

	List<String> getStringList(String path);

	List<Integer> getIntegerList(String path);

	ConfigurationSection getConfigurationSection(String path);

	boolean isConfigurationSection(String path);

	ConfigurationSection createSection(String path);

	ConfigurationSection createSection(String path, Map<?, ?> map);

	/** The key of this section, "" for the root. */
	String getName();

	/** The full path of this section from the root, "" for the root. */
	String getCurrentPath();
}
