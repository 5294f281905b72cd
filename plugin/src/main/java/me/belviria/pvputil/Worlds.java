package me.belviria.pvputil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.scoreboard.Team;

public class Worlds {

	private PvpUtility p;
	/**
	 * Keys are lowercased, so lookups ignore case. Two worlds whose names differ only in case
	 * share one entry, and the later one wins.
	 */
	private Map<String, PvpUtilWorld> worldsByName;// key is in lower case

	public Worlds(PvpUtility plugin) {
		p = plugin;
		worldsByName = new HashMap<String, PvpUtilWorld>();
	}

	/**
	 * Will replace any other world that shares the same name.
	 * 
	 * @param world
	 */
	public void addWorld(PvpUtilWorld world) {
		worldsByName.put(world.getName().toLowerCase(), world);
	}

	public PvpUtilWorld getPvpWorld(String worldName) {
		// A null name throws NullPointerException here.
		return worldsByName.get(worldName.toLowerCase());
	}

	public PvpUtilWorld getPvpWorld(World w) {
		return getPvpWorld(w.getName());
	}

	public Collection<PvpUtilWorld> getAllPvpWorlds() {
		// This is the map's live values view, so later addWorld calls show through it. Iteration
		// order is not defined.
		return worldsByName.values();
	}

	public boolean isPvpWorld(String worldName) {
		if (getPvpWorld(worldName) != null) {
			return true;
		}

		return false;
	}

	public boolean isPvpWorld(World w) {
		return isPvpWorld(w.getName());
	}

	/**
	 * Used to verify if the team is used by any pvp world.
	 * @param t The team to check if it is used
	 * @return If its used then return true
	 */
	public boolean isTeamUsed(Team t) {
		// A null team counts as unused. The String overload relies on this when no team has the
		// given name.
		if (t == null)
			return false;

		for (PvpUtilWorld w : getAllPvpWorlds()) {

			if (w.getTeams().getAllTeams().contains(t)) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Used to verify if the team is used by any pvp world.
	 * @param teamName The name of the team to check if it is used
	 * @return If its used then return true
	 */
	public boolean isTeamUsed(String teamName) {
		// The name is resolved on the main scoreboard only, so teams on other scoreboards are
		// never matched.
		return isTeamUsed(p.getServer().getScoreboardManager().getMainScoreboard().getTeam(teamName));
	}
}
