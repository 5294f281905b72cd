/*
 * A team whose membership is defined by player experience level: a player belongs when their level
 * equals the team's levelId. It also keeps a set of member players, seeded from online players
 * when the team is built. That set is then kept in step through join, leave and the protected add
 * and remove methods, which the team package calls as levels change.
 */
package me.belviria.pvputil.team;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class PvpUtilTeam {
    
    private String teamName;
    private int levelId;
    private ChatColor teamColor;
    private Set<Player> teamMembers = new HashSet<Player>();
    
    public PvpUtilTeam(String teamName, int teamLevelId, String color){
        this.teamName = teamName;
        this.levelId = teamLevelId;
        try {
            // valueOf is case-sensitive, so the name must already match a ChatColor constant.
            // Anything else falls back to RESET.
            this.teamColor = ChatColor.valueOf(color);
        } catch (IllegalArgumentException e) {
            this.teamColor = ChatColor.RESET; // not a colour name: no colour, and the other teams still load
        }
        // Check to see who is already part of the team when loaded
        for(Player p : Bukkit.getServer().getOnlinePlayers()){
            if(p.getLevel() == levelId){
                teamMembers.add(p);
            }
        }
    }
    
    public PvpUtilTeam(String teamName, int teamLevelId){
        this(teamName, teamLevelId, "RESET");
    }
    
    public String getName(){
        return teamName;
    }
    
    public ChatColor getColor(){
        return teamColor;
    }
    
    public int getLevelId(){
        return levelId;
    }
    
    /**
     * Returns the backing set itself, so changes made through it alter the team's member set.
     */
    public Collection<Player> getMembers(){
        return teamMembers;
    }
    
    public int size(){
        return getMembers().size();
    }
    
    /**
     * Reads the player's current level, not the cached member set, so it can disagree with
     * getMembers until that set is updated.
     */
    public boolean isMemeber(Player player){
        if(player.getLevel() == getLevelId()){
          return true;
        } else {
          return false;
        }
    }
    
    public void join(Player player){
        player.setLevel(levelId);
        addMember(player);
    }
    
    public void leave(Player player){
        // Leaving sets the level to 0, so this clears team membership only while no team uses
        // levelId 0.
        player.setLevel(0);
        removeMember(player);
    }
    
    protected void addMember(Player player){
        teamMembers.add(player);
    }
    
    protected void removeMember(Player player){
        teamMembers.remove(player);
    }
}
