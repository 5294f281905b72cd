/*
 * Stops crop trampling in a pvp world by cancelling the physical interaction when the player
 * stands in a non-air block that sits directly on farmland.
 */
package me.belviria.pvputil.listeners;

import me.belviria.pvputil.PvpUtilWorld;
import me.belviria.pvputil.PvpUtility;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class CropTrampleListener implements Listener {
	private PvpUtility p;
	private PvpUtilWorld pvpW;
	
	public CropTrampleListener(PvpUtility plugin, PvpUtilWorld pvpWorld) {
		p = plugin;
		pvpW = pvpWorld;
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void cropsBreak(PlayerInteractEvent e) {	
	    if (!pvpW.isPvpWorld(e.getPlayer().getWorld()))
            return;
	    
		// Bukkit reports stepping on farmland as a PHYSICAL action, so only that action is tested.
		if (e.getAction() == Action.PHYSICAL) {
			Block crop = e.getPlayer().getWorld().getBlockAt(e.getPlayer().getLocation());
			Material below = e.getPlayer().getWorld().getBlockAt(e.getPlayer().getLocation().subtract(0,1,0)).getType();
			// The crop is the block at the player's own position and SOIL is farmland, so bare
			// farmland with air above it is left alone.
			if (crop.getType() != Material.AIR && below == Material.SOIL) {
				p.debug("Crop trampling cancelled");
				e.setCancelled(true);
			}
		}
	}
}
