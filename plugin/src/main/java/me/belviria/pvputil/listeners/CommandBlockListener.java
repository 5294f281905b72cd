/*
 * Logs a debug line for each player command before it runs, each console command and each remote
 * console command, without changing or cancelling any of these events.
 */
package me.belviria.pvputil.listeners;

import me.belviria.pvputil.PvpUtility;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.RemoteServerCommandEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class CommandBlockListener implements Listener {
    private PvpUtility p;
    
    public CommandBlockListener(PvpUtility plugin) {
        p = plugin;
    }
    
    /**
     * No world check is made here, so player commands in every world are logged.
     */
    @EventHandler
    public void preprocessEvent(PlayerCommandPreprocessEvent e) {
        p.debug("Command pre process");
    }
    
    @EventHandler
    public void onServerCommand(ServerCommandEvent e) {
        p.debug("Server command");
    }
    
    @EventHandler
    public void onRemoteSeverCommand(RemoteServerCommandEvent e) {
        p.debug("remote command");
    }
}
