/*
 * Tests the /team commands, team chat and team pvp rules on three worlds: world and arena are pvp
 * worlds with their own team lists, and lobby is not. start() writes the team settings into
 * config.yml while the server is stopped and returns the log of the start that loads them, so
 * tests can check both the load messages and later behaviour. Players are placed with join and
 * goto. Op status decides who may name teams or players in a command. count() gives how many times
 * a message appears exactly, for refusals that must come a set number of times.
 */
package me.belviria.pvputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.Test;

public class TeamsTest {
	private TestServer s;

	/** world: Red:RED, Blue:BLUE, no team pvp; arena: Red again and a bad colour, team pvp allowed; lobby: no pvp world. */
	private String start() throws Exception {
		// The first start writes start values for world only. arena needs addWorld and a stop
		// before its section can be edited.
		s = new TestServer("world", "arena", "lobby");
		s.start();
		s.run("pvputil addWorld arena");
		s.stop();
		s.edit("config.yml", "world.teams", Arrays.asList("Red:RED", "Blue:BLUE"));
		s.edit("config.yml", "world.disableTeamPvP", true);
		// Red in arena clashes with world's Red, and LIME is not a legal chat colour, so both are
		// logged as errors at load. Team pvp stays allowed in arena.
		s.edit("config.yml", "arena.teams", Arrays.asList("Red:GREEN", "Green Team:LIME"));
		s.edit("config.yml", "arena.disableTeamPvP", false);
		return s.start();
	}

	private static int count(String out, String part) {
		// Pattern.quote keeps brackets and other regex characters in the text literal. The -1
		// limit keeps trailing empty pieces: "aXbX" split on X gives [a, b, ""] and a count of 3 -
		// 1 = 2, where the default limit would drop the empty piece and count 1.
		return out.split(Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void configTeamsGetColourPrefixBadColourIsResetAndTeamOfOtherWorldIsSkipped() throws Exception {
		String out = start();
		assertTrue(out, out.contains("&cRed&r is loaded"));
		assertTrue(out, out.contains("&9Blue&r is loaded"));
		assertTrue(out, out.contains("[&cERROR&r] LIME is NOT a legal chat color."));
		// The space in the team name becomes an underscore. With its bad colour reset, the name
		// carries no colour code.
		assertTrue(out, out.contains("[PvpUtility]     Green_Team&r is loaded"));
		assertTrue(out, out.contains("[&cERROR&r] Can't load team: &6Red&r because it is already in use in another world"));

		// Red is world's team, so Dan cannot join it from arena. Green_Team is joined by its
		// underscored name but announced with a space.
		out = s.run("join Ann", "join Dan arena", "op Dan", "Dan: /team join Red", "Dan: /team join Green_Team", "Ann: /team list");
		assertTrue(out, out.contains("[to Dan] &cThere is no team called &6Red"));
		assertTrue(out, out.contains("[to Dan] Dan&r has joined Green Team"));
		assertTrue(out, out.contains("[to Ann] &cRed: "));
	}

	@Test
	public void joinPicksTeamWithFewestMembersAndOpsNameTeamsAndPlayers() throws Exception {
		start();
		// With Ann on Red, Bob joining without naming a team goes to Blue, the team with fewer
		// members. Dan in arena hears none of it.
		String out = s.run("join Ann", "join Bob", "join Cid", "join Dan arena", "op Ann", "Ann: /team join Red", "Bob: /team join");
		assertTrue(out, out.contains("[to Cid] &9Bob&r has joined &9Blue"));
		assertFalse(out, out.contains("[to Dan]"));

		// An op can use * for the players, which moves Bob and Cid onto Red.
		out = s.run("Ann: /team join Red *");
		assertTrue(out, out.contains("[to Ann] &cBob&r has joined &cRed"));
		assertTrue(out, out.contains("[to Ann] &cCid&r has joined &cRed"));

		// Teams and players are comma-separated lists. The unknown team is reported, and so is
		// Dan, who is not in this world and whose name appears in lower case. Cid still lands on
		// Blue.
		out = s.run("Ann: /team join Nope,* Cid,Dan");
		assertTrue(out, out.contains("[to Ann] &cThere is no team called &6Nope"));
		assertTrue(out, out.contains("[to Ann] &cThere is no player in this world called &6dan"));
		assertTrue(out, out.contains("[to Ann] &9Cid&r has joined &9Blue"));
	}

	@Test
	public void listShowsTeamsAndMembersToSenderOrNamedPlayers() throws Exception {
		start();
		s.run("join Ann", "join Bob", "join Dan arena", "op Ann", "Ann: /team join Red");
		// Without arguments the list goes to the sender, with each team's member count and its
		// members, or a note that it has none.
		String out = s.run("Bob: /team list");
		assertTrue(out, out.contains("&cRed [1] "));
		assertTrue(out, out.contains("&9Blue [0] "));
		assertTrue(out, out.contains("[to Bob] Ann"));
		assertTrue(out, out.contains("[to Bob] Has no members"));

		// The named player receives the list, not the op who asked. Blue was not named, so it does
		// not show. Nope and Zed are reported in lower case.
		out = s.run("Ann: /team list Red,Nope Bob,Zed");
		assertTrue(out, out.contains("[to Ann] &cThere is no team called &6nope"));
		assertTrue(out, out.contains("[to Ann] &cThere is no online player called: &6zed"));
		assertTrue(out, out.contains("[to Bob] &cRed: "));
		assertFalse(out, out.contains("[to Ann] &cRed: "));
		assertFalse(out, out.contains("Blue"));

		// With *, the list goes to every player in this world but not to Dan in arena.
		out = s.run("Ann: /team list Red *");
		assertTrue(out, out.contains("[to Ann] &cRed: "));
		assertTrue(out, out.contains("[to Bob] &cRed: "));
		assertFalse(out, out.contains("[to Dan]"));
	}

	@Test
	public void leaveTakesSenderOrNamedPlayersOffTheirTeam() throws Exception {
		start();
		s.run("join Ann", "join Bob", "join Cid", "op Ann", "Ann: /team join Red Ann,Bob", "Ann: /team join Blue Cid");
		// The second leave finds Bob on no team.
		String out = s.run("Bob: /team leave", "Bob: /team leave");
		assertTrue(out, out.contains("[to Cid] &cBob&r has left &cRed"));
		assertTrue(out, out.contains("[to Bob] &6Bob&c is not on any team."));

		// The unknown Zed is reported. * makes every player leave, Ann included.
		out = s.run("Ann: /team leave Cid,Zed", "Ann: /team leave *");
		assertTrue(out, out.contains("[to Ann] &9Cid&r has left &9Blue"));
		assertTrue(out, out.contains("[to Ann] &cThere is no player called &6zed"));
		assertTrue(out, out.contains("[to Bob] &cAnn&r has left &cRed"));
	}

	@Test
	public void teamOfAnotherWorldIsNotThisWorldsTeam() throws Exception {
		start();
		s.run("join Ann", "op Ann", "Ann: /team join Red");
		// Ann stays on Red while world's list drops it. After the reload Red loads as arena's team
		// and no longer counts as Ann's team in world.
		s.edit("config.yml", "world.teams", Arrays.asList("Blue:BLUE"));
		String out = s.run("pvputil reload", "Ann: /team leave", "Ann: /team chat");
		assertTrue(out, out.contains("[PvpUtility]     &aRed&r is loaded"));
		assertTrue(out, out.contains("[to Ann] &6Ann&c is not on any team."));
		assertTrue(out, out.contains("[to Ann] &cPlease join a team first!"));
	}

	@Test
	public void teamChatToggleTellsMatesAndKeepsChatInTheTeam() throws Exception {
		start();
		s.run("join Ann", "join Bob", "join Cid", "op Ann", "Ann: /team join Red", "Ann: /team join Blue Bob,Cid", "deop Ann");
		// Turning team chat on tells team-mates they can join it too. Cid's next message goes only
		// to Blue, with the team prefix, and not to Ann.
		String out = s.run("Cid: /team chat", "Cid: go left");
		assertTrue(out, out.contains("[to Cid] &9Team&2 chat enabled!"));
		assertTrue(out, out.contains("[to Bob] &9Cid&2 has joined team chat, you can too: &6/team chat"));
		assertTrue(out, out.contains("[to Bob] <&9Cid&r> [&9Blue&r] go left"));
		assertFalse(out, out.contains("[to Ann] <&9Cid&r>"));

		// A mate already in team chat gets the shorter notice when Bob joins. Cid's second toggle
		// switches back to global chat, so his message reaches Ann.
		out = s.run("Bob: /team chat", "Cid: /team chat", "Cid: hello all");
		assertTrue(out, out.contains("[to Cid] &9Bob&2 has joined team chat"));
		assertFalse(out, out.contains("[to Cid] &9Bob&2 has joined team chat, you can too"));
		assertTrue(out, out.contains("[to Cid] &6Global&2 chat enabled!"));
		assertTrue(out, out.contains("[to Ann] <&9Cid&r> hello all"));

		out = s.run("Ann: /team leave", "Ann: /team chat");
		assertTrue(out, out.contains("[to Ann] &cPlease join a team first!"));
	}

	@Test
	public void hashMessageGoesToMatesAndOpsWithTeamPrefix() throws Exception {
		start();
		s.run("join Ann", "join Bob", "join Cid", "join Eve lobby", "op Ann", "Ann: /team join Red", "Ann: /team join Blue Bob,Cid", "deop Ann", "op Eve");
		// A message starting with # goes to team-mates and to ops, including Eve in lobby, without
		// the #. Ann is no longer an op and is on Red, so she gets only the plain chat.
		String out = s.run("Bob: #flank", "Bob: hi");
		assertTrue(out, out.contains("[to Cid] <&9Bob&r> [&9Blue&r] flank"));
		assertTrue(out, out.contains("[to Eve] <&9Bob&r> [&9Blue&r] flank"));
		assertFalse(out, out.contains("[to Ann] <&9Bob&r> [&9Blue&r]"));
		assertTrue(out, out.contains("[to Ann] <&9Bob&r> hi"));
	}

	@Test
	public void helpUnknownSubCommandAndTabCompletion() throws Exception {
		start();
		// Completing team list offers this world's teams plus *. Arena's team is not offered.
		String out = s.run("join Ann", "Ann: /team help", "Ann: /team foo bar", "Ann tab team ", "Ann tab team list ");
		assertTrue(out, out.contains("[to Ann] &3/team join &6[TEAM1,TEAM2 | *] &6[PLAYER1,PLAYER2 | *]"));
		assertTrue(out, out.contains("[to Ann] &cThere is no command called &6/team foo bar"));
		assertTrue(out, out.contains("Completions for Ann: [help, chat, list, join, leave]"));
		assertTrue(out, out.contains("Completions for Ann: [Red, Blue, *]"));
	}

	@Test
	public void nonOpsCannotNameTeamsOrPlayers() throws Exception {
		start();
		s.run("join Ann", "join Bob", "op Ann", "Ann: /team join Red");
		String out = s.run("Bob: /team join Red", "Bob: /team list Red Ann", "Bob: /team leave Ann", "Bob tab team join ");
		// Two of the three commands give the general op refusal, and leave has its own message.
		// The tab list for naming a team comes back empty.
		assertEquals(out, 2, count(out, "[to Bob] &cYou have to be an OP to do that!"));
		assertTrue(out, out.contains("[to Bob] &cUse &6/team join &cto auto join a team."));
		assertTrue(out, out.contains("[to Bob] &cYou must be an OP to make people leave their team."));
		assertTrue(out, out.contains("Completions for Bob: []"));
		assertFalse(out, out.contains("has joined") || out.contains("has left") || out.contains("[to Ann]"));
	}

	@Test
	public void outsidePvpWorldEveryTeamCommandIsRefused() throws Exception {
		start();
		// All five sub-commands and the tab list are refused in lobby. #hi is not treated as team
		// chat and goes out as normal chat with the # kept.
		String out = s.run("join Eve lobby", "op Eve", "Eve: /team join", "Eve: /team list", "Eve: /team leave", "Eve: /team chat", "Eve: /team help",
				"Eve tab team list ", "Eve: #hi");
		assertEquals(out, 5, count(out, "[to Eve] &cYou have to be in a pvp world to execute team management commands."));
		assertTrue(out, out.contains("Completions for Eve: []"));
		assertTrue(out, out.contains("[chat] <Eve> #hi"));
	}

	@Test
	public void leavingPvpWorldTakesPlayerOffItsTeam() throws Exception {
		start();
		s.run("join Ann", "join Bob", "op Ann", "Ann: /team join Red Ann,Bob");
		// Going to lobby or arena takes each player off world's Red, and coming back to world does
		// not put them back on it.
		s.run("Bob goto lobby", "Ann goto arena", "Bob goto world", "Ann goto world");
		String out = s.run("Ann: /team list Red");
		assertTrue(out, out.contains("[to Ann] Has no members"));
	}

	@Test
	public void disabledTeamPvpBlocksHitsAndSetsPotionIntensityOnlyWhereConfigured() throws Exception {
		start();
		s.run("join Ann", "join Bob", "join Cid", "join Dan arena", "join Fay arena", "op Ann", "Ann: /team join Red", "Ann: /team join Blue Bob,Cid",
				"Dan: /team join", "Fay: /team join");
		// Team pvp is off in world, so Blue mates Bob and Cid cannot hit or shoot each other,
		// while Bob can still hit Ann of Red. In arena team pvp is on, so Dan hits Fay.
		String out = s.run("Bob attack Cid", "Cid shoot Bob", "Bob attack Ann", "Dan attack Fay");
		assertTrue(out, out.contains("Bob attack Cid: blocked"));
		assertTrue(out, out.contains("Cid shoot Bob: blocked"));
		assertTrue(out, out.contains("Bob hits Ann"));
		assertTrue(out, out.contains("Dan hits Fay"));

		// One splash gives intensity 0 on the mate and 1 on the foe. With 373:16421 the two are
		// swapped. In arena Fay gets full intensity.
		out = s.run("Bob hold 373:16428", "Bob throw Cid,Ann", "Dan hold 373:16428", "Dan throw Fay");
		assertTrue(out, out.contains("splash on Cid: intensity 0.0"));
		assertTrue(out, out.contains("splash on Ann: intensity 1.0"));
		assertTrue(out, out.contains("splash on Fay: intensity 1.0"));

		out = s.run("Bob hold 373:16421", "Bob throw Cid,Ann");
		assertTrue(out, out.contains("splash on Cid: intensity 1.0"));
		assertTrue(out, out.contains("splash on Ann: intensity 0.0"));
	}
}
