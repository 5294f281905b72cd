/*
 * Checks a plain first start: the start values written to each config file, and that a later start
 * keeps a value edited in between. It also checks that enabling still works with server version
 * strings whose CraftBukkit build number has an unexpected form or is missing.
 */
package me.belviria.pvputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

public class StartTest {
	@Test
	public void firstStartWritesStartValuesAndSecondStartKeepsEdits() throws Exception {
		TestServer s = new TestServer();
		String out = s.start();
		assertTrue(out, out.contains("Version codename: &3Honey Pie"));
		assertTrue(out, out.contains("Infinite Items: &2enabled!"));
		assertTrue(out, out.contains("Block team pvp: &edisabled!"));
		assertTrue(out, out.contains("Enabled for world: &6[world]"));
		s.stop();

		YamlConfiguration config = s.config("config.yml");
		assertEquals("0.5.1", config.getString("configVersion"));
		assertEquals(Arrays.asList(373, 260), config.getIntegerList("world.infinite.items"));
		assertEquals("1s", s.config("potions.yml").getString("world.cooldownTimes.16417"));
		assertEquals("world", s.config("locations.dat").getString("world.resetLocation.world"));
		assertEquals(Arrays.asList(50, 31, 18), s.config("blocks.yml").getIntegerList("world.blockBreaking.allow"));

		// The file is edited while stopped. On the next start the file exists and its
		// configVersion is not older, so loadAndVersionCheck returns right after reload and keeps
		// the edit.
		s.edit("config.yml", "world.disableItemDrops", true);
		out = s.start();
		assertTrue(out, out.contains("Block player item drops: &2enabled!"));
		s.stop();
		assertTrue(s.config("config.yml").getBoolean("world.disableItemDrops"));
	}

	@Test
	public void buildNumberOfOtherLengthOrNoneInTheServerVersionStillEnables() throws Exception {
		TestServer s = new TestServer();
		// A build number followed by letters must neither stop enabling nor log a build-number
		// error. A version string with no CraftBukkit build number logs the error, but the plugin
		// still enables.
		s.version = "git-Bukkit-1.6.4-R2.0-b999jnks (MC: 1.6.4)";
		String out = s.start();
		s.stop();
		assertFalse(out, out.contains("Error while enabling") || out.contains("build number"));

		s.version = "git-Spigot-1141 (MC: 1.6.4)";
		out = s.start();
		s.stop();
		assertFalse(out, out.contains("Error while enabling"));
		assertTrue(out, out.contains("[&cERROR&r] Could not find the CraftBukkit build number in: git-Spigot-1141 (MC: 1.6.4)"));
	}
}
