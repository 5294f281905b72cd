// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/** A scoreboard team: members by name, display name, prefix, suffix and friendly fire. */
public class Team {
	private final Scoreboard board;
	private final String name;
	private String displayName, prefix = "", suffix = "";
	private boolean friendlyFire = true;
	private final Set<String> members = new LinkedHashSet<String>();

	Team(Scoreboard board, String name) {
		this.board = board;
		this.name = name;
		this.displayName = name;
	}

	public String getName() { return name; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	public String getPrefix() { return prefix; }
	public void setPrefix(String prefix) { this.prefix = prefix; }
	public void setSuffix(String suffix) { this.suffix = suffix; }
	public boolean allowFriendlyFire() { return friendlyFire; }
	public void setAllowFriendlyFire(boolean enabled) { friendlyFire = enabled; }

	/** Adds the player, taking him off any other team of the scoreboard. */
	public void addPlayer(OfflinePlayer player) {
		Team old = board.getPlayerTeam(player);
		if (old != null) old.removePlayer(player);
		members.add(player.getName());
	}

	public boolean removePlayer(OfflinePlayer player) { return members.remove(player.getName()); }

	public boolean hasPlayer(OfflinePlayer player) { return members.contains(player.getName()); }

	public Set<OfflinePlayer> getPlayers() {
		Set<OfflinePlayer> set = new HashSet<OfflinePlayer>();
		for (String n : members) set.add(Bukkit.getServer().getPlayer(n));
		set.remove(null);
		return set;
	}
}
