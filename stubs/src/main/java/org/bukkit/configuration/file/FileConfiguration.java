// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;

/** A root section that can be saved to and loaded from text. */
public abstract class FileConfiguration extends MemorySection {
	private FileConfigurationOptions options;

	public FileConfiguration() {
		super();
	}

	public FileConfigurationOptions options() {
		if (options == null) {
			options = new FileConfigurationOptions();
		}
		return options;
	}

	/** Writes saveToString() to file as UTF-8, creating parent folders. */
	public void save(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		try {
			writer.write(saveToString());
		} finally {
			writer.close();
		}
	}

	public abstract String saveToString();

	public void load(File file) throws IOException, InvalidConfigurationException {
		load(new FileInputStream(file));
	}

	/** Reads the stream as UTF-8 and closes it. */
	public void load(InputStream stream) throws IOException, InvalidConfigurationException {
		load(new InputStreamReader(stream, StandardCharsets.UTF_8));
	}

	/** Reads everything from reader, closes it, then calls loadFromString. */
	public void load(Reader reader) throws IOException, InvalidConfigurationException {
		StringBuilder text = new StringBuilder();
		BufferedReader in = new BufferedReader(reader);
		try {
			char[] buffer = new char[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				text.append(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		loadFromString(text.toString());
	}

	/** Replaces all keys (and the header, if the text has one) with those parsed from contents. */
	public abstract void loadFromString(String contents) throws InvalidConfigurationException;
}
