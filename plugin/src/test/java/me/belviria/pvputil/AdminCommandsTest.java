/*
 * Drives the /pvputil admin commands through a TestServer by feeding it script lines and checking
 * the text it sends back, then reading the config files back to see what each command stored. Each
 * test gets a fresh server with Bob as a plain player and Ann as an op, so every permission check
 * can be tried from both sides. Lines that start with a player name and a colon are sent as that
 * player. Bare lines such as "pvputil addWorld" have no player behind them, which is why
 * in-game-only commands refuse them.
 */
package me.belviria.pvputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class AdminCommandsTest {
	private TestServer s;

	@Before
	public void startWithAnOp() throws Exception {
		s = new TestServer();
		s.start();
		// Only Ann gets op, so the refusals for Bob and the successes for Ann come from the same
		// server.
		s.run("join Bob", "join Ann", "op Ann");
	}

	@Test
	public void helpShowsOpCommandsToOpsOnly() {
		String bob = s.run("Bob: /pvputil");
		assertTrue(bob, bob.contains("/pvputil help"));
		assertFalse(bob, bob.contains("/pvputil reload"));
		String ann = s.run("Ann: /pvputil help 1");
		assertTrue(ann, ann.contains("/pvputil reload"));
		// With the one page of help there is here, asking for page 2 gets an error instead of an
		// empty page.
		assertTrue(s.run("Ann: /pvputil help 2").contains("There is no page 2"));
		// A question mark after a sub-command asks for its usage example instead of running it.
		// Bob may read the addWorld example even though he is refused when he runs it.
		String example = s.run("Bob: /pvputil addWorld ?");
		assertTrue(example, example.contains("Example: \n/pvputil addWorld &6myWorld"));
	}

	@Test
	public void setResetLocStoresThePlayersLocation() {
		assertTrue(s.run("Bob: /pvputil setresetloc").contains("You have to be an OP"));
		assertTrue(s.run("pvputil setresetloc").contains("only use this command in game"));
		// Each way of being refused is tried on its own: not an op, not in game, and standing in a
		// world that is not yet a pvp world (arena).
		assertTrue(s.run("Ann goto arena", "Ann: /pvputil setresetloc").contains("This world is not a pvp world"));
		String out = s.run("Ann goto world", "Ann tp 5 70 -3", "Ann: /pvputil setresetloc");
		assertTrue(out, out.contains("Reset location has been set"));
		// The -3 from the teleport is read from locations.dat under the world's own name.
		assertEquals(-3.0, s.config("locations.dat").getDouble("world.resetLocation.z"), 0);
	}

	@Test
	public void addWorldAddsItsSectionsAndReloadEnablesIt() {
		assertTrue(s.run("pvputil addWorld").contains("What world should be added?"));
		assertTrue(s.run("pvputil addWorld nowhere").contains("There is no world called &6nowhere"));
		assertTrue(s.run("pvputil addWorld world").contains("&6world&c is already a pvp world"));
		assertTrue(s.run("Bob: /pvputil addWorld arena").contains("You have to be an OP"));
		// Adding arena writes a section under its name in all four config files, which the next
		// asserts check one by one. The world is only enabled once the reload has run.
		assertTrue(s.run("pvputil addWorld arena").contains("Added section for &6arena"));
		assertTrue(s.config("config.yml").getBoolean("arena.disableTeamPvP"));
		assertEquals("1s", s.config("potions.yml").getString("arena.cooldownTimes.16417"));
		assertEquals("arena", s.config("locations.dat").getString("arena.resetLocation.world"));
		assertTrue(s.config("blocks.yml").isSet("arena.blockBreaking.allow"));
		String out = s.run("Ann: /pvputil reload");
		assertTrue(out, out.contains("&2arena:") && out.contains("All configs have been reloaded!"));
		// After the reload arena counts as a pvp world, so adding it again is refused.
		assertTrue(s.run("Ann: /pvputil addWorld arena").contains("&6arena&c is already a pvp world"));
	}

	@Test
	public void removeWorldAsksAndOnlyYesRemoves() {
		s.run("pvputil addWorld arena", "pvputil reload");
		// The removal waits for a chat answer. "maybe" only restates that yes or no is needed and
		// keeps the question open, which is why the later "no" is still taken as the answer.
		String out = s.run("Ann: /pvputil removeWorld arena", "Ann: maybe");
		assertTrue(out, out.contains("Are you sure you want to remove the configuration for &6arena"));
		assertTrue(out, out.contains("You must answer yes or no!"));
		assertTrue(s.run("Ann: no").contains("/pvputil removeWorld was canceled"));
		// rmWorld works the same as removeWorld, and /exit ends the question the same way "no"
		// does.
		assertTrue(s.run("Ann: /pvputil rmWorld arena", "Ann: /exit").contains("&cThe command was canceled\n"));
		// Neither "no" nor /exit removed anything, so the section is still there.
		assertTrue(s.config("config.yml").isSet("arena"));
		out = s.run("Ann: /pvputil rmWorld arena", "Ann: yes");
		assertTrue(out, out.contains("&6arena&2 was remove from the config."));
		// After "yes" the plugin lists the worlds it is still enabled for, which is now just
		// world.
		assertTrue(out, out.contains("Enabled for world: &6[world]"));
		for (String file : new String[] {"config.yml", "potions.yml", "locations.dat", "blocks.yml"}) {
			assertFalse(file, s.config(file).isSet("arena"));
		}
		assertTrue(s.run("Ann: /pvputil rmWorld arena").contains("&6arena&c is not a pvp world"));
	}

	@Test
	public void removeWorldIsCanceledAfter15SecondsWithoutAnswer() {
		// Waiting 15.5 seconds goes past the 15-second limit, so the later "yes" finds no open
		// question and the section for world stays.
		String out = s.run("Ann: /pvputil removeWorld world", "wait 15.5", "Ann: yes");
		assertTrue(out, out.contains("The command was canceled because you didn't respond"));
		assertTrue(s.config("config.yml").isSet("world"));
	}

	@Test
	public void unknownCommandsAndTabCompletion() {
		assertTrue(s.run("Bob: /pvputil foo").contains("There is no command called &6/pvputil foo"));
		// Completion offers only the sub-commands the sender may use: Bob gets just help, Ann gets
		// all five. addWorld offers arena, here the one world that is not a pvp world, and rmWorld
		// filters the pvp worlds by the typed prefix.
		assertTrue(s.run("Bob tab pvputil ").contains("Completions for Bob: [help]"));
		assertTrue(s.run("Ann tab pvputil ").contains("[help, setResetLoc, addWorld, reload, removeWorld]"));
		assertTrue(s.run("Ann tab pvputil addWorld ").contains("Completions for Ann: [arena]"));
		assertTrue(s.run("Ann tab pvputil rmWorld w").contains("Completions for Ann: [world]"));
	}
}
