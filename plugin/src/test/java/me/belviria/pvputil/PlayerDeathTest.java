/*
 * Checks what the plugin does when players hurt and kill each other, comparing a world that has
 * teams with team pvp off against arena, a pvp world without teams. It covers the death message
 * with team colours and keeping levels on death, and it fires damage events by hand to see which
 * hits the plugin itself cancels.
 */
package me.belviria.pvputil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.Test;

/** world: Red:RED, Blue:BLUE, no team pvp; arena: a pvp world without teams. */
public class PlayerDeathTest {
	private TestServer s;

	/**
	 * The server starts once so arena can be added, then stops so the team settings can be written
	 * into config.yml. The second start loads those settings. Bob, as an op, puts himself on Red
	 * and Cid on Blue.
	 */
	private void start() throws Exception {
		s = new TestServer("world", "arena");
		s.start();
		s.run("pvputil addWorld arena");
		s.stop();
		s.edit("config.yml", "world.teams", Arrays.asList("Red:RED", "Blue:BLUE"));
		s.edit("config.yml", "world.disableTeamPvP", true);
		s.start();
		s.run("join Bob", "join Cid", "join Eve arena", "op Bob", "Bob: /team join Red Bob", "Bob: /team join Blue Cid");
	}

	@Test
	public void deathInTeamWorldColoursNamesAndKeepsLevelElsewhereNot() throws Exception {
		start();
		String out = s.run("Bob level 7", "Cid attack Bob", "Bob die");
		assertTrue(out, out.contains("Cid hits Bob"));
		assertTrue(out, out.contains("&cBob&r was slain by &9Cid&r\n"));
		// In the team world Bob keeps level 7 and drops no experience. In arena Eve ends at level
		// 0 and drops 35 from level 5.
		assertTrue(out, out.contains("Bob: level kept (now 7), 0 exp dropped"));

		out = s.run("Eve level 5", "Eve die");
		assertTrue(out, out.contains("Eve died\n"));
		assertTrue(out, out.contains("Eve: level not kept (now 0), 35 exp dropped"));
	}

	@Test
	public void hitBetweenTeamMatesThatTheScoreboardLetsThroughIsCancelled() throws Exception {
		start();
		s.run("join Dan", "Bob: /team join Red Dan");
		Player bob = s.server.getPlayer("Bob"), dan = s.server.getPlayer("Dan"), cid = s.server.getPlayer("Cid");
		// The events are fired straight at the plugin manager, so the plugin's listener alone
		// decides. The projectile is shot by Dan, Bob's team-mate, so the hit counts as Dan's.
		EntityDamageByEntityEvent mates = new EntityDamageByEntityEvent(new Projectile(dan.getLocation(), dan), bob, DamageCause.PROJECTILE, 6);
		EntityDamageByEntityEvent foes = new EntityDamageByEntityEvent(cid, bob, DamageCause.ENTITY_ATTACK, 1);
		s.server.getPluginManager().callEvent(mates);
		s.server.getPluginManager().callEvent(foes);
		// run with no lines only collects the messages the events produced.
		String out = s.run();
		assertTrue(mates.isCancelled());
		assertTrue(out, out.contains("[to Dan] &3You can't hurt &cBob"));
		assertFalse(foes.isCancelled());
	}
}
