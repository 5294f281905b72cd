// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.configuration.file;

/** Options of a FileConfiguration: only the header. */
public class FileConfigurationOptions {
	private String header;

	protected FileConfigurationOptions() {
	}

	/** The header written at the top of the file, or null. */
	public String header() {
		return header;
	}

	public FileConfigurationOptions header(String value) {
		this.header = value;
		return this;
	}
}
