package me.belviria.pvputil.team;

import me.belviria.pvputil.PvpUtility;

import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.scoreboard.Team;

/*
 * This class removes a player from their team when they leave a PvP world
 * in which they were on a team.
 */
public class TeamMemberUpdateListener implements Listener {

    PvpUtility p;

    public TeamMemberUpdateListener(PvpUtility plugin) {
        p = plugin;
    }

    /**
     * This fires after the move, so getWorld() is the destination and getFrom() is the world left.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerWorldChange(PlayerChangedWorldEvent e) {

        World from = e.getFrom();
        World to = e.getPlayer().getWorld();
        p.debug("World change");
        p.debug("Is from pvpWorld: " + p.pvpWorlds.isPvpWorld(from));
        p.debug("Is to pvpWorld: " + p.pvpWorlds.isPvpWorld(to));
        
        //if from was a pvp world and they were on a team...
        if (p.pvpWorlds.isPvpWorld(from)
                && p.pvpWorlds.getPvpWorld(from).getTeams().isPlayerOnTeam(e.getPlayer())) {
            p.debug("Player is on a team");
            Team playersTeam = p.pvpWorlds.getPvpWorld(from).getTeams().getPlayersTeam(e.getPlayer());
            playersTeam.removePlayer(e.getPlayer());
            p.debug(e.getPlayer().getName()+"left team do to world change.");
        }
    }
}
