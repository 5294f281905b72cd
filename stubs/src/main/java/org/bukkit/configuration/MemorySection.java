// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A ConfigurationSection kept in memory; nested sections are MemorySections too. */
public class MemorySection implements ConfigurationSection {
	private final Map<String, Object> map = new LinkedHashMap<String, Object>();
	// Own fields, never getName(): subclasses may override it on the root.
	private final String key;
	private final String fullPath;

	/** Creates a root section. */
	protected MemorySection() {
		this.key = "";
		this.fullPath = "";
	}

	/** Creates a section named key below parent. */
	protected MemorySection(MemorySection parent, String key) {
		this.key = key;
		this.fullPath = parent.fullPath.isEmpty() ? key : parent.fullPath + "." + key;
	}

	@Override
	public void set(String path, Object value) {
		// An empty or null path is silently ignored in this stub, where Bukkit rejects it with an
		// IllegalArgumentException.
		if (path == null || path.isEmpty()) {
			return;
		}
		int dot = path.indexOf('.');
		if (dot >= 0) {
			String head = path.substring(0, dot);
			Object child = map.get(head);
			if (!(child instanceof ConfigurationSection)) {
				if (value == null) {
					return;
				}
				child = createSection(head);
			}
			((ConfigurationSection) child).set(path.substring(dot + 1), value);
			return;
		}
		if (value == null) {
			map.remove(path);
		} else if (value instanceof ConfigurationSection) {
			// Snapshot first: the section may live inside this very tree.
			createSection(path, toMap((ConfigurationSection) value));
		} else if (value instanceof Map) {
			// A Map value becomes a nested section in this stub; Bukkit's set stores the value as
			// given, and maps turn into sections only when YAML is loaded.
			createSection(path, (Map<?, ?>) value);
		} else {
			map.put(path, value);
		}
	}

	@Override
	public Object get(String path) {
		return get(path, null);
	}

	@Override
	public Object get(String path, Object def) {
		// A null path gives def in this stub, where Bukkit throws.
		if (path == null) {
			return def;
		}
		if (path.isEmpty()) {
			return this;
		}
		int dot = path.indexOf('.');
		if (dot >= 0) {
			Object child = map.get(path.substring(0, dot));
			if (child instanceof ConfigurationSection) {
				return ((ConfigurationSection) child).get(path.substring(dot + 1), def);
			}
			return def;
		}
		Object value = map.get(path);
		return value == null ? def : value;
	}

	/**
	 * This stub has no default section, so isSet and contains always agree; in Bukkit, contains
	 * also counts a value found only in the defaults.
	 */
	@Override
	public boolean isSet(String path) {
		return get(path) != null;
	}

	@Override
	public boolean contains(String path) {
		return get(path) != null;
	}

	@Override
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<String>();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			keys.add(e.getKey());
			if (deep && e.getValue() instanceof ConfigurationSection) {
				for (String sub : ((ConfigurationSection) e.getValue()).getKeys(true)) {
					keys.add(e.getKey() + "." + sub);
				}
			}
		}
		return keys;
	}

	@Override
	public Map<String, Object> getValues(boolean deep) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			values.put(e.getKey(), e.getValue());
			if (deep && e.getValue() instanceof ConfigurationSection) {
				for (Map.Entry<String, Object> sub : ((ConfigurationSection) e.getValue()).getValues(true).entrySet()) {
					values.put(e.getKey() + "." + sub.getKey(), sub.getValue());
				}
			}
		}
		return values;
	}

	@Override
	public String getString(String path) {
		return getString(path, null);
	}

	@Override
	public String getString(String path, String def) {
		Object value = get(path);
		return value == null ? def : value.toString();
	}

	@Override
	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}

	@Override
	public boolean getBoolean(String path, boolean def) {
		Object value = get(path);
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : def;
	}

	@Override
	public int getInt(String path) {
		return getInt(path, 0);
	}

	@Override
	public int getInt(String path, int def) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	@Override
	public double getDouble(String path) {
		return getDouble(path, 0.0);
	}

	@Override
	public double getDouble(String path, double def) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : def;
	}

	@Override
	public long getLong(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).longValue() : 0L;
	}

	@Override
	public List<?> getList(String path) {
		Object value = get(path);
		if (value instanceof List) {
			return (List<?>) value;
		}
		// Arrays count as lists in this stub; Bukkit's getList gives no list for them.
		if (value instanceof Object[]) {
			return new ArrayList<Object>(Arrays.asList((Object[]) value));
		}
		return null;
	}

	@Override
	public List<String> getStringList(String path) {
		List<String> result = new ArrayList<String>();
		List<?> list = getList(path);
		if (list != null) {
			for (Object o : list) {
				// Any non-null element is kept through toString in this stub, where Bukkit keeps
				// only strings and primitive wrappers.
				if (o != null) {
					result.add(o.toString());
				}
			}
		}
		return result;
	}

	@Override
	public List<Integer> getIntegerList(String path) {
		List<Integer> result = new ArrayList<Integer>();
		List<?> list = getList(path);
		if (list != null) {
			for (Object o : list) {
				if (o instanceof Number) {
					result.add(((Number) o).intValue());
				} else if (o instanceof String) {
					try {
						result.add(Integer.valueOf(((String) o).trim()));
					} catch (NumberFormatException e) {
						// not a number: skipped
					}
				}
			}
		}
		return result;
	}

	@Override
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	@Override
	public boolean isConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection;
	}

	@Override
	public ConfigurationSection createSection(String path) {
		int dot = path.indexOf('.');
		if (dot >= 0) {
			String head = path.substring(0, dot);
			Object child = map.get(head);
			if (!(child instanceof ConfigurationSection)) {
				child = createSection(head);
			}
			return ((ConfigurationSection) child).createSection(path.substring(dot + 1));
		}
		MemorySection section = new MemorySection(this, path);
		map.put(path, section);
		return section;
	}

	@Override
	public ConfigurationSection createSection(String path, Map<?, ?> values) {
		ConfigurationSection section = createSection(path);
		for (Map.Entry<?, ?> e : values.entrySet()) {
			section.set(String.valueOf(e.getKey()), e.getValue());
		}
		return section;
	}

	@Override
	public String getName() {
		return key;
	}

	@Override
	public String getCurrentPath() {
		return fullPath;
	}

	/** A deep copy of a section as nested LinkedHashMaps. */
	private static Map<String, Object> toMap(ConfigurationSection section) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : section.getValues(false).entrySet()) {
			Object value = e.getValue();
			copy.put(e.getKey(), value instanceof ConfigurationSection ? toMap((ConfigurationSection) value) : value);
		}
		return copy;
	}
}
