// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.OfflinePlayer;

/** Teams by name; a player is on at most one of them. */
public class Scoreboard {
	private final Map<String, Team> teams = new LinkedHashMap<String, Team>();

	/**
	 * A null name gives null here; Bukkit throws IllegalArgumentException.
	 */
	public Team getTeam(String name) { return teams.get(name); }

	public Team registerNewTeam(String name) {
		if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
		Team t = new Team(this, name);
		teams.put(name, t);
		return t;
	}

	public Set<Team> getTeams() { return new HashSet<Team>(teams.values()); }

	public Team getPlayerTeam(OfflinePlayer player) {
		for (Team t : teams.values()) {
			if (t.hasPlayer(player)) return t;
		}
		return null;
	}
}
