/*
 * In a pvp world, the dead player keeps their level and no experience orbs drop. The victim's name
 * in the death message, and the killer's name when a player did the killing, is wrapped in that
 * player's team prefix and a reset code.
 */
package me.belviria.pvputil.listeners;

import me.belviria.pvputil.PvpUtilWorld;
import me.belviria.pvputil.PvpUtility;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.scoreboard.Team;

public class PlayerDeathListener implements Listener {
    private PvpUtility p;
    private PvpUtilWorld pvpW;
    
    public PlayerDeathListener(PvpUtility plugin, PvpUtilWorld pvpWorld) {
        p = plugin;
        pvpW = pvpWorld;
    }
    
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerDeath(PlayerDeathEvent e) {
        // This runs before the world check, so deaths in every world show up in debug output.
        p.debug("player death in " + e.getEntity().getWorld().getName());
        if (!pvpW.isPvpWorld(e.getEntity().getWorld()))
            return;
        
        p.debug("World is pvp world");
        //Prevent exp drop completely
        e.setKeepLevel(true);
        e.setDroppedExp(0);
        
        
        //give the killed player's name the appropriate team color if he is on one
        Team killedTeam = pvpW.getTeams().getPlayersTeam(e.getEntity());
        // A player on no team gets a reset code where the prefix would go.
        String killedColor = (killedTeam == null) ? ChatColor.RESET.toString() : killedTeam.getPrefix();
        e.setDeathMessage(e.getDeathMessage().replace(e.getEntity().getDisplayName(), killedColor + e.getEntity().getDisplayName() + ChatColor.RESET));
        
        // getKiller gives null when no player caused the death, and instanceof is false for null,
        // so those deaths skip the killer colouring.
        if (e.getEntity().getKiller() instanceof Player) {
            //give the killer's name the appropriate team color if he is on one
            Player killer= e.getEntity().getKiller();
            Team killerTeam = pvpW.getTeams().getPlayersTeam(killer);
            String killerColor = (killerTeam == null) ? ChatColor.RESET.toString() : killerTeam.getPrefix();
            e.setDeathMessage(e.getDeathMessage().replace(killer.getDisplayName(), killerColor + killer.getDisplayName() + ChatColor.RESET));
        }
    }
}
