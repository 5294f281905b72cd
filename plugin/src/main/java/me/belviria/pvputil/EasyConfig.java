package me.belviria.pvputil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A yaml config of one file in the plugin's data folder.<br />
 * It knows which plugin version wrote the file (configVersion) and hands
 * new and older files to its ConfigUpdater.
 *
 */
public class EasyConfig extends YamlConfiguration {
	private static final String VERSION_PATH = "configVersion";
	private String name;
	private File file;
	private PvpUtility plugin;
	private ConfigUpdater updater;
	private boolean loadFailed; // a file that could not be read is not written over

	/**
	 * Sets the start values of new files and updates files written by older versions of the plugin.
	 */
	public interface ConfigUpdater {
		/**
		 * @return true if the config reached the plugin's current version.
		 */
		public boolean updateConfig(String configVersion, EasyConfig config);

		public void setStartValues(EasyConfig config);
	}

	public EasyConfig(String name, PvpUtility plugin, ConfigUpdater updater) {
		this.name = name;
		this.plugin = plugin;
		this.updater = updater;
		this.file = new File(plugin.getDataFolder(), name);
	}

	/**
	 * Loads the file. A new file gets the start values, a file of an older version
	 * is updated (or gets the start values if that fails). Both are then stamped with the
	 * plugin's version and saved (a file that could not be read is not saved over).
	 */
	public void loadAndVersionCheck() {
		if (!file.exists()) {
			updater.setStartValues(this);
		} else {
			reload();
			String version = getString(VERSION_PATH, "");
			// A file of the current or a newer version is neither stamped nor saved.
			if (!isOlder(version, plugin.getDescription().getVersion())) {
				return;
			}
			if (!updater.updateConfig(version, this)) {
				plugin.error(name + " of version " + version + " could not be updated. The start values are used.");
				// Top-level keys are removed first so nothing of the older layout remains under
				// the start values.
				for (String key : getKeys(false)) {
					set(key, null);
				}
				updater.setStartValues(this);
			}
		}
		versionStamp();
		save();
	}

	/**
	 * Compares dotted versions part by part, over the parts of current only. Stored parts that are
	 * missing or not digits count as 0, so "1.2" is older than "1.2.1", while "1.2.1" is not older
	 * than "1.2". Every part of current must be digits, or parseInt throws.
	 */
	private static boolean isOlder(String version, String current) {
		String[] v = version.split("\\."), c = current.split("\\.");
		for (int i = 0; i < c.length; i++) {
			int a = i < v.length && v[i].matches("\\d+") ? Integer.parseInt(v[i]) : 0;
			int b = Integer.parseInt(c[i]);
			if (a != b) {
				return a < b;
			}
		}
		return false;
	}

	public void save() {
		// The flag is never cleared, so after one failed read this object never saves, setAndSave
		// included.
		if (loadFailed) {
			return;
		}
		try {
			save(file);
		} catch (IOException e) {
			plugin.error("Could not save " + name + ": " + e.getMessage());
		}
	}

	public void reload() {
		try {
			load(file);
		} catch (IOException | InvalidConfigurationException e) {
			loadFailed = true;
			plugin.error("Could not load " + name + ", so it is not saved over: " + e.getMessage());
		}
	}

	/** Stamps the config with the plugin's version. */
	public void versionStamp() {
		set(VERSION_PATH, plugin.getDescription().getVersion());
	}

	public void setHeader(String line) {
		options().header(line);
	}

	public void addHeader(String line) {
		String header = options().header();
		// A null header is replaced by the line; otherwise the line is added after a newline.
		options().header(header == null ? line : header + "\n" + line);
	}

	public void setLocation(String path, Location l) {
		set(path + ".world", l.getWorld().getName());
		set(path + ".x", l.getX());
		set(path + ".y", l.getY());
		set(path + ".z", l.getZ());
		set(path + ".yaw", (double) l.getYaw());
		set(path + ".pitch", (double) l.getPitch());
	}

	/** @return the location stored at path, null if there is none. */
	public Location getLocation(String path) {
		if (!isSet(path + ".world")) {
			return null;
		}
		// The world is null if no loaded world has the stored name.
		return new Location(plugin.getServer().getWorld(getString(path + ".world")), getDouble(path + ".x"), getDouble(path + ".y"),
				getDouble(path + ".z"), (float) getDouble(path + ".yaw"), (float) getDouble(path + ".pitch"));
	}

	public void setMap(String path, Map<String, ?> map) {
		createSection(path, map);
	}

	/** @return the keys and values of the section at path, empty if there is none. */
	public Map<String, ?> getMap(String path) {
		ConfigurationSection section = getConfigurationSection(path);
		// A missing section gives a new map each call. Nested sections come back as section
		// objects, not maps.
		return section == null ? new HashMap<String, Object>() : section.getValues(false);
	}

	public void setAndSave(String path, Object value) {
		set(path, value);
		save();
	}

	/** @return the file name of this config. */
	@Override
	public String getName() {
		return name;
	}
}
