/*
 * Keeps the teams' cached member sets in step with player levels. Each level change, join and quit
 * is passed to Teams.updatePlayerTeams as a new level and an old level, and that method removes
 * the player from the old level's team and adds them to the new one's.
 */
package me.belviria.pvputil.team;

import me.belviria.pvputil.PvpUtility;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class TeamMemberUpdateListener implements Listener {
    Teams teams;
    PvpUtility p;
    public TeamMemberUpdateListener(final PvpUtility plugin){
        p = plugin;
    }
    
    @EventHandler
    public void onPlayerLevelChange(PlayerLevelChangeEvent e){
        p.debug("Player level change!");
        p.teams.updatePlayerTeams(e.getPlayer(),e.getNewLevel(),e.getOldLevel());
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e){
        p.debug("Player joined!");
        // An old level of 0 means that, unless some team uses level 0, the player is only added to
        // the team matching their current level.
        p.teams.updatePlayerTeams(e.getPlayer(), e.getPlayer().getLevel(), 0);
    }
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e){
        p.debug("Player quit!");
        // A new level of 0 removes the quitting player from their current team's set.
        p.teams.updatePlayerTeams(e.getPlayer(), 0, e.getPlayer().getLevel());
    }

}
