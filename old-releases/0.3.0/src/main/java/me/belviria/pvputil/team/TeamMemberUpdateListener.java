/*
 * Keeps each PvP world's team membership in step with players' experience levels, since a player's
 * level picks their team. On a world change it drops the player from whatever team they hold in
 * the old world and files them by level in the new one. A level change moves them from the old
 * level's team to the new one, a join adds them and a quit removes them. Each handler acts only
 * when the world involved is a PvP world, and hands the work to that world's Teams.
 */
package me.belviria.pvputil.team;

import me.belviria.pvputil.PvpUtility;

import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class TeamMemberUpdateListener implements Listener {
	PvpUtility p;

	public TeamMemberUpdateListener(PvpUtility plugin) {
		p = plugin;
	}

	/**
	 * LOW priority makes this run before handlers at normal or higher priority for the same event.
	 */
	@EventHandler(priority = EventPriority.LOW)
	public void onPlayerWorldChange(PlayerChangedWorldEvent e) {
		World from = e.getFrom();
		World to = e.getPlayer().getWorld();
		p.debug("World change from: " + from.getName() + " to " + to.getName());
		p.debug("Reported level: " + e.getPlayer().getLevel());
		if (p.pvpWorlds.isPvpWorld(from)) {
			// The two-argument overload finds the leave team by searching member sets, so it works
			// even though the level no longer matches the team being left.
			p.pvpWorlds.getPvpWorld(from).getTeams().updatePlayerTeams(e.getPlayer(), Teams.NO_TEAM);
		}
		if (p.pvpWorlds.isPvpWorld(to)) {
			p.pvpWorlds.getPvpWorld(to).getTeams().updatePlayerTeams(e.getPlayer(), e.getPlayer().getLevel(), Teams.NO_TEAM);
		}
	}

	@EventHandler
	public void onPlayerLevelChange(PlayerLevelChangeEvent e) {
		if (p.pvpWorlds.isPvpWorld(e.getPlayer().getWorld())) {
			p.debug("Player level change! In world: " + e.getPlayer().getWorld().getName());
			p.pvpWorlds.getPvpWorld(e.getPlayer().getWorld()).getTeams()
				.updatePlayerTeams(e.getPlayer(), e.getNewLevel(), e.getOldLevel());
		}
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		if (p.pvpWorlds.isPvpWorld(e.getPlayer().getWorld())) {
			p.debug("Player joined!");
			p.pvpWorlds.getPvpWorld(e.getPlayer().getWorld()).getTeams().updatePlayerTeams(e.getPlayer(), e.getPlayer().getLevel(), Teams.NO_TEAM);
		}
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		if (p.pvpWorlds.isPvpWorld(e.getPlayer().getWorld())) {
			p.debug("Player quit!");
			// Join and leave ids are swapped relative to onPlayerJoin, which undoes that join.
			p.pvpWorlds.getPvpWorld(e.getPlayer().getWorld()).getTeams().updatePlayerTeams(e.getPlayer(), Teams.NO_TEAM, e.getPlayer().getLevel());
		}
	}
}
