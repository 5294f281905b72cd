/*
 * Writes config files by hand into a TestServer's data folder before it starts, then checks how
 * the plugin's EasyConfig loading treats them. Files stamped with an older configVersion are
 * upgraded and restamped. A file that is not valid YAML is left byte-for-byte untouched. A version
 * the updater cannot upgrade falls back to the start values. Files under the old names are taken
 * in and then deleted.
 */
package me.belviria.pvputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

public class ConfigUpgradeTest {
	private static void write(TestServer s, String name, String text) throws Exception {
		File f = s.file(name);
		// The data folder does not exist before the first start, so it is created before writing.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void release021FilesAreMovedUnderTheMainWorldAndUpgraded() throws Exception {
		TestServer s = new TestServer();
		// This is the old flat layout with no world key. After the start every setting is expected
		// under world, the teams become a list of their names, and configVersion is stamped again.
		write(s, "config.yml", "teams:\n  RED:\n    levelId: 1\n    color: RED\n  BLUE:\n    levelId: 3\n    color: BLUE\n"
				+ "disableTeamPvP: true\nsplashPotionCooldown: true\ninfinite:\n  itemDurability: false\n  items:\n  - 373\n"
				+ "disableItemDrops: true\nlocationReset:\n  enabled: false\n  time: 5m\n"
				+ "worldProtection:\n  limitBlockBreaking: true\n  disableCropTrampling: false\nconfigVersion: 0.2.1\n");
		write(s, "potions.yml", "cooldownTimes:\n  '16428': 3s\nconfigVersion: 0.2.1\n");
		write(s, "locations.dat", "resetLocation:\n  world: world\n  x: 10.0\n  y: 70.0\n  z: -4.0\nconfigVersion: 0.2.1\n");
		write(s, "blocks.yml", "blockBreaking:\n  deny:\n  - 1\nconfigVersion: 0.2.1\n");
		// start returns the log text. The server is stopped before the files are read back.
		String out = s.start();
		s.stop();
		assertTrue(out, out.contains("RED&r is loaded") && out.contains("BLUE&r is loaded"));
		assertTrue(out, out.contains("Block team pvp: &2enabled!") && out.contains("Splash potion cool downs: &2enabled!"));
		assertTrue(out, out.contains("Infinite Durability: &edisabled!") && out.contains("Location reset: &edisabled!"));
		assertTrue(out, out.contains("Block player item drops: &2enabled!") && out.contains("Protect blocks: &2enabled!"));

		YamlConfiguration config = s.config("config.yml");
		assertEquals("0.5.1", config.getString("configVersion"));
		assertEquals(Arrays.asList("RED", "BLUE"), config.getStringList("world.teams"));
		assertEquals("5m", config.getString("world.locationReset.time"));
		// The top-level key is gone, so the upgrade moved the setting rather than copying it.
		assertFalse(config.isSet("disableTeamPvP"));
		assertEquals("3s", s.config("potions.yml").getString("world.cooldownTimes.16428"));
		assertEquals(-4.0, s.config("locations.dat").getDouble("world.resetLocation.z"), 0);
		assertEquals(Arrays.asList(1), s.config("blocks.yml").getIntegerList("world.blockBreaking.deny"));
		assertEquals("0.5.1", s.config("blocks.yml").getString("configVersion"));
	}

	@Test
	public void fileThatIsNoYamlIsNotSavedOver() throws Exception {
		TestServer s = new TestServer();
		// The bracket is never closed, so load throws InvalidConfigurationException. reload then
		// sets loadFailed, and every later save returns before writing.
		String broken = "world:\n  cooldownTimes: ['16417': 1s\n";
		write(s, "potions.yml", broken);
		String out = s.start();
		s.stop();
		assertTrue(out, out.contains("Could not load potions.yml"));
		// Getting the same text back shows the file was never saved over.
		assertEquals(broken, new String(Files.readAllBytes(s.file("potions.yml").toPath()), "UTF-8"));
	}

	@Test
	public void unknownVersionGetsStartValuesAndOldPotionFileIsTakenIn() throws Exception {
		TestServer s = new TestServer();
		// isOlder("0.0.0", "0.5.1") finds 0 = 0 in the first part, then 0 < 5 in the second, so it
		// returns true. The updater cannot take this version, so every top-level key is cleared
		// and setStartValues runs, which turns team pvp blocking back off.
		write(s, "config.yml", "world:\n  disableTeamPvP: true\nconfigVersion: 0.0.0\n");
		// potion.yml and location.yml are older file names. The cool-down entry is expected to end
		// up in potions.yml, and both old files to be deleted.
		write(s, "potion.yml", "cooldownTimes:\n  '16392': 9s\n");
		write(s, "location.yml", "resetLocation: old\n");
		String out = s.start();
		s.stop();
		assertTrue(out, out.contains("config.yml of version 0.0.0 could not be updated"));
		assertTrue(out, out.contains("Block team pvp: &edisabled!"));
		YamlConfiguration config = s.config("config.yml");
		assertEquals(Arrays.asList(373, 260), config.getIntegerList("world.infinite.items"));
		assertEquals("0.5.1", config.getString("configVersion"));
		assertEquals("9s", s.config("potions.yml").getString("world.cooldownTimes.16392"));
		assertFalse(s.file("potion.yml").exists());
		assertFalse(s.file("location.yml").exists());
	}
}
