/*
 * Keeps the set of main-scoreboard teams that belong to one PvP world, keyed by upper-cased name
 * so that name lookups ignore case. loadFromConfig fills the map from a string list in the config.
 * It creates scoreboard teams that don't exist yet and skips any team another world already uses.
 * The membership queries ask the main scoreboard for a player's team and accept it only if it is
 * in this map, so a player on another world's team counts as teamless here.
 */
package me.belviria.pvputil.team;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import me.belviria.pvputil.EasyConfig;
import me.belviria.pvputil.PvpUtilWorld;
import me.belviria.pvputil.PvpUtility;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Class for storing the list of teams for a world. Teams can be retrieved by
 * name.
 *
 */
public class Teams {

  // the map is keyed by uppercase team name
  private HashMap<String, Team> teamByName = new HashMap<>();
  private PvpUtility p;
  private PvpUtilWorld pvpWorld;
  private Scoreboard scoreboard;

  public Teams(PvpUtility plugin, PvpUtilWorld world) {
    p = plugin;
    pvpWorld = world;
    // All worlds share the server's main scoreboard, so teams are kept apart per world only
    // through teamByName.
    scoreboard = p.getServer().getScoreboardManager().getMainScoreboard();
  }

  public void addTeam(Team team) {
    // Upper-casing the key makes "Red" and "RED" the same entry, and adding a second team with an
    // equal upper-cased name replaces the first.
    teamByName.put(team.getName().toUpperCase(), team);
  }

  public Team getPlayersTeam(Player player) {
    Team t = scoreboard.getPlayerTeam(player);
    return teamByName.containsValue(t) ? t : null; // only this world's teams
  }

  public Team getTeamByName(String teamName) {
    return teamByName.get(teamName.toUpperCase());
  }

  public Collection<Team> getAllTeams() {
    return teamByName.values();
  }

  public boolean isOnSameTeam(Player p1, Player p2) {

    if (isPlayerOnTeam(p1) && isPlayerOnTeam(p2)) {

      // Reference comparison works because both calls return the same Team object from the map.
      // The isPlayerOnTeam checks above rule out the null == null case, where two teamless players
      // would otherwise match.
      if (getPlayersTeam(p1) == getPlayersTeam(p2)) {
        return true;
      }
    }
    return false;
  }

  public boolean isPlayerOnTeam(Player player) {

    if (getPlayersTeam(player) != null)
      return true;
    return false;
  }

  public boolean loadFromConfig(String path, EasyConfig config) {

    // Returns false without touching the map when the key is absent.
    if (!config.isSet(path))
      return false;

    List<String> teamNames = config.getStringList(path);

    // add the teams to the list
    for (String tName : teamNames) {

      Team t = scoreboard.getTeam(tName);

      if (t == null) { // scoreboard team dne
        p.console("There is was scoreboard team called " + tName + ". Creating a new one.");
        addTeam(scoreboard.registerNewTeam(tName));
      }
      // the team already exists, but is used in another world
      else if (p.pvpWorlds.isTeamUsed(t)) {

        // The clashing team is logged and left out, and loading continues with the remaining
        // names.
        p.error("Can't load team: "
                + p.colorScheme.getHighlightColor() + t.getDisplayName()
                + ChatColor.RESET
                + " because it is already in use in another world. Check you config");
      } else {
        addTeam(t);
      }
    }

    // True when the map holds at least one team, which includes teams added by earlier calls and
    // not only by this one.
    if (teamByName.size() > 0) {
      return true;
    }
    return false;
  }

  public PvpUtilWorld getPvpWorld() {
    return pvpWorld;
  }
}
