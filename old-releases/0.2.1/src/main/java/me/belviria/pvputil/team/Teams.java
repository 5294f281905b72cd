/*
 * Registry of teams, indexed both by level id and by upper-cased name, and used by the listeners
 * to decide team membership from a player's level. Teams can be added directly or loaded from a
 * config section, and their level and color can be saved back to a config. updatePlayerTeams and
 * updateMembers keep each team's cached member set in step with player levels.
 */
package me.belviria.pvputil.team;

import java.util.Collection;
import java.util.HashMap;

import me.belviria.pvputil.EasyConfig;
import me.belviria.pvputil.PvpUtility;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class Teams {
    
    // Configuration file locations
    private static final String LEVEL_ID_PATH = "levelId";
    private static final String COLOR_PATH = "textColor";
    
    /**
     * Adding a second team with the same level id replaces the first here, while both can stay in
     * teamByName if their names differ.
     */
    private HashMap<Integer,PvpUtilTeam> teamByLevel = new HashMap<Integer,PvpUtilTeam>();
    /**
     * Keys are upper-cased, so name lookups ignore case.
     */
    private HashMap<String,PvpUtilTeam> teamByName = new HashMap<String,PvpUtilTeam>();
    private PvpUtility p;
    
    public Teams(PvpUtility plugin){
        p = plugin;
    }
    
    public Teams(Collection<PvpUtilTeam> teams, PvpUtility plugin){
        this(plugin);
        for (PvpUtilTeam team : teams){
            teamByLevel.put(team.getLevelId(), team);
            teamByName.put(team.getName().toUpperCase(), team);
        }
    }
    
    public void addTeam(PvpUtilTeam team){
        teamByLevel.put(team.getLevelId(),team);
        teamByName.put(team.getName().toUpperCase(),team);
    }
    
    /**
     * Returns null when no team uses the player's current level.
     */
    public PvpUtilTeam getPlayersTeam(Player player){
        return teamByLevel.get(player.getLevel());
    }
    
    public PvpUtilTeam getTeamByName(String teamName){
        return teamByName.get(teamName.toUpperCase());
    }
    
    public Collection<PvpUtilTeam> getAllTeams(){
        // Built from the level index, so a team displaced by a duplicate level is not included.
        return teamByLevel.values();
    }
    
    public boolean isOnSameTeam(Player p1, Player p2){
        if(isPlayerOnTeam(p1) && isPlayerOnTeam(p2)){
            // Compares by identity, which works because each level maps to exactly one team
            // object.
            if (getPlayersTeam(p1) == getPlayersTeam(p2)){
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    public boolean isPlayerOnTeam(Player player){
        if(getPlayersTeam(player) != null){
            return true;
        }else {
            return false;
        }
    }
    
    public void saveToConfig(String path, EasyConfig config){
        for(String name : teamByName.keySet()){
            // Names are the upper-cased keys. For example, path "teams" and team RED write
            // teams.RED.levelId and teams.RED.textColor.
            String subPath = path + "." + name + ".";
            config.set(subPath + LEVEL_ID_PATH, teamByName.get(name).getLevelId());
            config.set(subPath + COLOR_PATH, teamByName.get(name).getColor().name());
        }
        config.save();
    }
    
    /**
     * Each direct child key of the section becomes a team with that key as its name. The color is
     * upper-cased so that "red" still maps to a ChatColor constant, and a missing color defaults
     * to RESET.
     */
    public void loadFromConfig(String path, EasyConfig config){
        ConfigurationSection section = config.getConfigurationSection(path);
        for (String key : section.getKeys(false)){
            int levelId = section.getInt(key + "." + LEVEL_ID_PATH);
            String textColor = section.getString(key + "." + COLOR_PATH, "RESET").toUpperCase();
            addTeam( new PvpUtilTeam(key, levelId, textColor) );
        }
    }
    
    /**
     * Leave is handled before join. Example: a level change from 3 to 5 removes the player from
     * team 3's set, then adds them to team 5's. Levels with no team are skipped.
     */
    protected void updatePlayerTeams(Player player, int joinId, int leaveId){
        PvpUtilTeam team;
        // Check and see what our player left
        if((team = teamByLevel.get(leaveId)) != null){
            team.removeMember(player);
            p.console(player.getName()+" has left "+team.getColor()+team.getName());
        }
        // Check and see what our player has joined
        if((team = teamByLevel.get(joinId)) != null){
            team.addMember(player);
            p.console(player.getName()+" has joined "+team.getColor()+team.getName());
        }
    }
    
    /**
     * Only adds players to the team of their current level. It never removes stale members.
     */
    public void updateMembers(Player[] players){
        for(Player player : players){
            PvpUtilTeam team;
            if((team = teamByLevel.get(player.getLevel())) != null){
                team.addMember(player);
            }
        }
    }
}
