package me.belviria.pvputil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_6_R3.CraftServer;

/** A server folder with the plugin jar (made from target/classes) in plugins/, run through the server stand-in. */
public class TestServer {
	public final File dir;
	private final String[] worlds;
	private ByteArrayOutputStream bytes;
	public CraftServer server;
	/** The server version string, if not the stand-in's own. */
	public String version;

	public TestServer(String... worlds) throws IOException {
		// No names gives the two worlds the tests rely on: "world" and "arena".
		this.worlds = worlds.length == 0 ? new String[] {"world", "arena"} : worlds;
		dir = Files.createTempDirectory("pvputil").toFile();
		File plugins = new File(dir, "plugins");
		plugins.mkdirs();
		// The path is relative, so tests must run from the plugin module after its classes are
		// compiled.
		Path classes = Paths.get("target/classes");
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(plugins, "PvpUtility.jar")));
				Stream<Path> files = Files.walk(classes)) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				// Jar entry names need '/', so a Windows path like me\belviria\X.class becomes
				// me/belviria/X.class.
				jar.putNextEntry(new JarEntry(classes.relativize(f).toString().replace(File.separatorChar, '/')));
				jar.write(Files.readAllBytes(f));
			}
		}
	}

	/** Starts the server; returns what it printed. */
	public String start() {
		bytes = new ByteArrayOutputStream();
		// The subclass reads the version field on each call, so setting version after start still
		// changes what it returns.
		server = version == null ? new CraftServer(dir, new PrintStream(bytes, true), worlds) : new CraftServer(dir, new PrintStream(bytes, true), worlds) {
			@Override
			public String getVersion() { return version; }
		};
		server.start();
		return take();
	}

	/** Runs console lines; returns what they printed. */
	public String run(String... lines) {
		for (String line : lines) server.execute(line);
		return take();
	}

	public String stop() {
		server.stop();
		return take();
	}

	/**
	 * Empties the buffer, so each call returns only what was printed since the previous one.
	 */
	private String take() {
		String s = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		bytes.reset();
		return s;
	}

	public File file(String name) { return new File(dir, "plugins/PvpUtility/" + name); }

	public YamlConfiguration config(String name) { return YamlConfiguration.loadConfiguration(file(name)); }

	/** Changes one value of a config file, as an admin editing it would. */
	public void edit(String name, String path, Object value) throws IOException {
		YamlConfiguration c = config(name);
		c.set(path, value);
		c.save(file(name));
	}
}
