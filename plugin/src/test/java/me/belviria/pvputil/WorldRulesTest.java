/*
 * Checks per-world rules end to end: each test builds a temporary server whose "arena" world gets
 * its rule section from the console command, edits the plugin's YAML files while the server is
 * stopped, then starts it and drives players with console lines. Assertions read the text printed
 * since the last call, and most rules are checked once in arena and once in world.
 */
package me.belviria.pvputil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The rules of config.yml, each acting in its own pvp world only ("arena" has them all on, "world" has none of them). */
public class WorldRulesTest {
	/** A stopped server whose world "arena" got the default section (all rules on) by "pvputil addWorld". */
	private static TestServer arena() throws Exception {
		// No world names means the default pair "world" and "arena".
		TestServer s = new TestServer();
		s.start();
		s.run("pvputil addWorld arena");
		// Returned stopped, so each test can edit files before its own start().
		s.stop();
		return s;
	}

	@Test
	public void brokenItemComesBackWholeInItsWorldOnly() throws Exception {
		TestServer s = arena();
		s.start();
		// Wearing out the held sword in arena leaves a whole one in hand.
		String out = s.run("join Bob arena", "Bob hold 276", "Bob wear");
		assertTrue(out, out.contains("Bob's item broke; in hand: 276:0 x1 DIAMOND_SWORD"));

		out = s.run("Bob goto world", "Bob hold 276", "Bob wear");
		assertTrue(out, out.contains("Bob's item broke; in hand: nothing"));
		s.stop();
	}

	@Test
	public void infiniteItemsRefillBelowTwoAndSkipBlockAndRecordIds() throws Exception {
		TestServer s = arena();
		// 1 is a block id (below 256) and 2256 a record id (2256 to 2267), so both are expected to
		// be warned about at start.
		s.edit("config.yml", "arena.infinite.items", Arrays.asList(260, 1, 2256));
		// The world section lists only 373, so the apple thrown there at 132 is not refilled.
		s.edit("config.yml", "world.infinite.items", Arrays.asList(373));
		String out = s.start();
		assertTrue(out, out.contains("[WARNING] [PvpUtility] 1 (STONE) is not a legal item!"));
		assertTrue(out, out.contains("[WARNING] [PvpUtility] 2256 (GOLD_RECORD) is not a legal item!"));

		// A stack of 1 apple is refilled to 64, its maximum stack size.
		out = s.run("join Bob arena", "Bob hold 260 1", "Bob throw");
		assertTrue(out, out.contains("Bob right-clicks; in hand: 260:0 x64 APPLE"));
		// A stack of 2 is left alone, so only a last item is refilled.
		out = s.run("Bob hold 260 2", "Bob throw");
		assertTrue(out, out.contains("Bob right-clicks; in hand: 260:0 x2 APPLE"));
		// Stone was rejected at start, so it is not refilled.
		out = s.run("Bob hold 1 1", "Bob throw");
		assertTrue(out, out.contains("Bob right-clicks; in hand: 1:0 x1 STONE"));

		out = s.run("Bob goto world", "Bob hold 260 1", "Bob throw");
		assertTrue(out, out.contains("Bob right-clicks; in hand: 260:0 x1 APPLE"));
		s.stop();
	}

	@Test
	public void survivalNonOpsCannotDropButOpsAndCreativePlayersCan() throws Exception {
		TestServer s = arena();
		s.start();
		// A survival non-op dropping in arena is cancelled and keeps the item.
		String out = s.run("join Bob arena", "Bob hold 276", "Bob drop");
		assertTrue(out, out.contains("Bob drop 276:0 x1 DIAMOND_SWORD: cancelled; in hand: 276:0 x1"));
		out = s.run("Bob hold 260 5", "Bob drop");
		assertTrue(out, out.contains("the dropped item was removed; in hand: 260:0 x5 APPLE"));

		// Each allowed drop takes one apple, so the count goes 5, 4, 3, 2 through creative mode,
		// op status and then the world without the rule.
		out = s.run("Bob mode creative", "Bob drop");
		assertTrue(out, out.contains("Bob drops 260:0 x1 APPLE on the ground; in hand: 260:0 x4"));
		out = s.run("Bob mode survival", "op Bob", "Bob drop");
		assertTrue(out, out.contains("Bob drops 260:0 x1 APPLE on the ground; in hand: 260:0 x3"));
		out = s.run("deop Bob", "Bob goto world", "Bob drop");
		assertTrue(out, out.contains("Bob drops 260:0 x1 APPLE on the ground; in hand: 260:0 x2"));
		s.stop();
	}

	@Test
	public void returningNonOpIsSentToResetLocationAfterTheTime() throws Exception {
		TestServer s = arena();
		// With a 1-second limit, the wait of 1.2 seconds at 167 exceeds it.
		s.edit("config.yml", "arena.locationReset.time", "1s");
		// x 7.0 tells the reset target apart from the world spawn (0, 64, 0).
		s.edit("locations.dat", "arena.resetLocation.x", 7.0);
		s.start();
		String out = s.run("join Bob arena", "join Alice arena", "op Alice", "join Carl world");
		assertFalse("new players stay where they are: " + out, out.contains("reset"));

		// "join Bob" without a world rejoins at once, inside the time.
		out = s.run("Bob tp 5 64 5", "Alice tp 5 64 5", "quit Bob", "join Bob");
		assertFalse("back within the time: " + out, out.contains("reset"));

		out = s.run("quit Bob", "quit Alice", "quit Carl", "wait 1.2", "join Bob", "join Alice", "join Carl");
		assertTrue(out, out.contains("[to Bob] &3Your location has been reset, because you were logged out for more than &61s"));
		assertTrue(out, out.contains("Bob is now at arena 7.0 64.0 0.0"));
		// Alice is op and Carl is in world, so neither is moved.
		assertFalse("ops and other worlds keep their place: " + out, out.contains("Alice is now") || out.contains("Carl is now"));
		s.stop();
	}

	@Test
	public void badResetTimeIsLoggedAsConfigError() throws Exception {
		TestServer s = arena();
		// The unit "x" cannot be parsed; the rejoin at 179 shows the error is logged and no reset
		// follows.
		s.edit("config.yml", "arena.locationReset.time", "5x");
		s.start();
		String out = s.run("join Bob arena", "quit Bob", "join Bob");
		assertTrue(out, out.contains("[SEVERE] [PvpUtility] &cError in config file:"));
		assertTrue(out, out.contains("Unknown unit identifier( x )"));
		assertFalse(out, out.contains("reset"));
		s.stop();
	}

	@Test
	public void cropOnSoilIsNotTrampledInItsWorldOnly() throws Exception {
		TestServer s = arena();
		s.start();
		// Soil (60) at y 63 with crops (59) above it at Bob's spot; the crop survives his walk.
		String out = s.run("block arena 0 63 0 60", "block arena 0 64 0 59", "join Bob arena", "Bob walk");
		assertTrue(out, out.contains("trampling cancelled, 59 (CROPS) at arena 0 64 0 stays"));
		// Soil with nothing on it can still be trampled.
		out = s.run("block arena 1 63 0 60", "Bob tp 1 64 0", "Bob walk");
		assertTrue("bare soil: " + out, out.contains("Bob tramples the soil"));

		out = s.run("block world 0 63 0 60", "block world 0 64 0 59", "Bob goto world", "Bob walk");
		assertTrue(out, out.contains("Bob tramples the soil"));
		s.stop();
	}

	@Test
	public void blockBreakingFollowsAllowOrDenyListExceptInCreative() throws Exception {
		// Stone with leaves above, placed again after the restart at 218.
		String[] blocks = {"block arena 3 3 3 1", "block arena 3 4 3 18", "join Bob arena"};
		TestServer s = arena();
		s.start();
		s.run(blocks);
		String out = s.run("Bob break 3 3 3", "Bob break 3 4 3");
		// The default blocks.yml from addWorld lets leaves break but not stone.
		assertTrue(out, out.contains("Bob break 1 (STONE) at arena 3 3 3: cancelled"));
		assertTrue(out, out.contains("Bob breaks 18 (LEAVES) at arena 3 4 3"));
		out = s.run("Bob mode creative", "Bob break 3 3 3");
		assertTrue(out, out.contains("Bob breaks 1 (STONE) at arena 3 3 3"));
		out = s.run("block world 3 3 3 1", "Bob mode survival", "Bob goto world", "Bob break 3 3 3");
		assertTrue(out, out.contains("Bob breaks 1 (STONE) at world 3 3 3"));
		s.stop();

		// Setting null removes the allow list; a deny list holding only stone gives the same
		// results.
		s.edit("blocks.yml", "arena.blockBreaking.allow", null);
		s.edit("blocks.yml", "arena.blockBreaking.deny", Arrays.asList(1));
		s.start();
		s.run(blocks);
		out = s.run("Bob break 3 3 3", "Bob break 3 4 3");
		assertTrue(out, out.contains("Bob break 1 (STONE) at arena 3 3 3: cancelled"));
		assertTrue(out, out.contains("Bob breaks 18 (LEAVES) at arena 3 4 3"));
		s.stop();
	}
}
