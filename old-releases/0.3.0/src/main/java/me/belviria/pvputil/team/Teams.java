/*
 * Holds one PvP world's teams, keyed both by the experience level that identifies each team and by
 * upper-cased name. A player's team is found from their current level, while updatePlayerTeams
 * moves them between the member sets of the teams at two level ids, logging only real changes.
 * Teams are read from and written to a config section in which each team name holds a level id and
 * a ChatColor name.
 */
package me.belviria.pvputil.team;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import me.belviria.pvputil.EasyConfig;
import me.belviria.pvputil.PvpUtilWorld;
import me.belviria.pvputil.PvpUtility;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Creates and updates the teams.
 * 
 */
public class Teams {
	private static final String LEVEL_ID_PATH = "levelId";
	private static final String COLOR_PATH = "textColor";
	public static final int NO_TEAM = 0;
	

	
	/**
	 * Both maps are filled together by addTeam; a later team with an equal level id, or an equal
	 * upper-cased name, replaces the earlier one in that map only.
	 */
	private HashMap<Integer, PvpUtilTeam> teamByLevel = new HashMap<Integer, PvpUtilTeam>();
	private HashMap<String, PvpUtilTeam> teamByName = new HashMap<String, PvpUtilTeam>();
	private PvpUtility p;
	private PvpUtilWorld pvpWorld;

	public Teams(PvpUtility plugin, PvpUtilWorld world) {
		p = plugin;
		pvpWorld = world;
	}

	public Teams(Collection<PvpUtilTeam> teams, PvpUtility plugin, PvpUtilWorld world) {
		this(plugin, world);
		
		for (PvpUtilTeam team : teams) {
			this.teamByLevel.put(team.getLevelId(), team);
			this.teamByName.put(team.getName().toUpperCase(), team);
		}
	}

	public void addTeam(PvpUtilTeam team) {
		this.teamByLevel.put(team.getLevelId(), team);
		this.teamByName.put(team.getName().toUpperCase(), team);
	}

	/**
	 * Uses the player's current level rather than the member sets, returning null when no team has
	 * that level id.
	 */
	public PvpUtilTeam getPlayersTeam(Player player) {
		return this.teamByLevel.get(player.getLevel());
	}
	
	/**
	 * Keys are stored upper-cased, so lookup ignores case, e.g. "red" finds a team named "Red".
	 */
	public PvpUtilTeam getTeamByName(String teamName){
		return this.teamByName.get(teamName.toUpperCase());
	}

	public Collection<PvpUtilTeam> getAllTeams() {
		return this.teamByLevel.values();
	}

	/**
	 * Teams are compared by identity; two players who both lack a team are not treated as
	 * team-mates.
	 */
	public boolean isOnSameTeam(Player p1, Player p2) {
		if (this.isPlayerOnTeam(p1) && this.isPlayerOnTeam(p2)) {
			if (this.getPlayersTeam(p1) == this.getPlayersTeam(p2)) {
				return true;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}

	public boolean isPlayerOnTeam(Player player) {
		if (this.getPlayersTeam(player) != null) {
			return true;
		} else {
			return false;
		}
	}

	public static void saveToConfig(String path, EasyConfig config, Collection<PvpUtilTeam> teams) {
		for (PvpUtilTeam team : teams) {
			// For path "teams" and a team "Red" with level 5 and colour RED, this writes
			// teams.Red.levelId = 5 and teams.Red.textColor = "RED"; the config is saved once
			// after the loop.
			String subPath = path + "." + team.getName() + ".";
			config.set(subPath + LEVEL_ID_PATH, team.getLevelId());
			config.set(subPath + COLOR_PATH, team.getColor().name());
		}
		config.save();
	}

	public void saveToConfig(String path, EasyConfig config) {
		saveToConfig(path, config, this.teamByLevel.values());
	}

	public boolean loadFromConfig(String path, EasyConfig config) {
		ConfigurationSection section = config.getConfigurationSection(path);
		if (section == null)
			return false;

		for (String key : section.getKeys(false)) {
			// A missing levelId reads as 0; a missing colour defaults to RESET and is upper-cased
			// so lower-case names still match a ChatColor constant.
			int levelId = section.getInt(key + "." + LEVEL_ID_PATH);
			String textColor = section.getString(key + "." + COLOR_PATH, "RESET").toUpperCase();

			this.addTeam(new PvpUtilTeam(key, levelId, textColor));
		}
		// Counts every held team, including any added before this call.
		if (this.teamByLevel.size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Leave runs before join, so equal ids leave the player on the same team; an id with no team
	 * skips that half, and the log lines print only when the member set actually changed.
	 */
	protected void updatePlayerTeams(Player player, int joinId, int leaveId) {
		PvpUtilTeam team = this.teamByLevel.get(leaveId);
		if (team != null) {
			if (team.isMemeber(player))
				p.debug("Player is member of " + team.getName());
			if (team.removeMember(player)) {
				p.console(player.getName() + " has left " + team.getColor() + team.getName() + ChatColor.RESET + " in " + this.pvpWorld.getName());
			}
		}

		team = this.teamByLevel.get(joinId);
		if (team != null) {
			if (team.addMember(player)) {
				p.console(player.getName() + " has joined " + team.getColor() + team.getName() + ChatColor.RESET + " in " + this.pvpWorld.getName());
			}
		}
	}

	/**
	 * The leave id comes from the first team whose member set holds the player, or stays NO_TEAM
	 * when none does.
	 */
	protected void updatePlayerTeams(Player player, int joinId) {
		int leaveId = NO_TEAM;
		for (PvpUtilTeam team : this.teamByLevel.values()) {
			if (team.isMemeber(player)) {
				leaveId = team.getLevelId();
				break;
			}
		}
		this.updatePlayerTeams(player, joinId, leaveId);
	}

	/**
	 * Only adds members by current level; nobody is removed here.
	 */
	public void updateMembers(List<Player> players) {
		p.debug("Member update for " + this.getPvpWorld().getName() + " teams");
		for (Player player : players) {
			p.debug("   " + player.getName());
			PvpUtilTeam team = this.teamByLevel.get(player.getLevel());
			if (team != null) {
				p.debug("Is on team: " + team.getName());
				team.addMember(player);
			}
		}
	}

	public PvpUtilWorld getPvpWorld() {
		return this.pvpWorld;
	}
}
