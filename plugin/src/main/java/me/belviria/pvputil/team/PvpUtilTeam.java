/*
 * One team: a name, the level id that identifies it, a chat colour and a set of member players.
 * join and leave also set the player's level, to the team id or to 0, so that level-based lookups
 * agree with membership. The protected add and remove touch only the set and report whether it
 * changed.
 */
package me.belviria.pvputil.team;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class PvpUtilTeam {
	private String teamName;
	private int levelId;
	private ChatColor teamColor;

	/**
	 * Being a set, it ignores duplicates; getMembers returns this same set, so changes made
	 * through it change the team.
	 */
	private Set<Player> teamMembers = new HashSet<Player>();

	public PvpUtilTeam(String teamName, int teamLevelId, String color) {
		this.teamName = teamName;
		this.levelId = teamLevelId;

		// valueOf needs an exact constant name such as "RED" and throws IllegalArgumentException
		// for any other string.
		teamColor = ChatColor.valueOf(color);
	}

	public PvpUtilTeam(String teamName, int teamLevelId) {
		this(teamName, teamLevelId, "RESET");
	}

	public String getName() {
		return this.teamName;
	}

	public ChatColor getColor() {
		return this.teamColor;
	}

	public int getLevelId() {
		return this.levelId;
	}

	public Collection<Player> getMembers() {
		return this.teamMembers;
	}
	
	public int size(){
		return this.getMembers().size();
	}

	public boolean isMemeber(Player player) {
		return this.teamMembers.contains(player);
	}

	public void join(Player player) {
		player.setLevel(this.levelId);
		this.addMember(player);
	}

	public void leave(Player player) {
		// Level 0 equals Teams.NO_TEAM.
		player.setLevel(0);
		this.removeMember(player);
	}

	protected boolean addMember(Player player) {
		return this.teamMembers.add(player);
	}

	protected boolean removeMember(Player player) {
		return this.teamMembers.remove(player);
	}
}
