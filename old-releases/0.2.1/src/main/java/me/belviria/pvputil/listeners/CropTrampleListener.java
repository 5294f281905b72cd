/*
 * Stops players from trampling farmland by cancelling physical interactions while the block under
 * the player's feet is soil.
 */
package me.belviria.pvputil.listeners;

import me.belviria.pvputil.PvpUtility;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class CropTrampleListener implements Listener {

	private PvpUtility p;

	public CropTrampleListener(PvpUtility plugin) {
		p = plugin;
	}

	@EventHandler
	public void cropsBreak(PlayerInteractEvent e) {
		if (e.getAction() == Action.PHYSICAL) {
			// The block one unit below the player's own position is checked, not the event's
			// block.
			Material below = e
					.getPlayer()
					.getWorld()
					.getBlockAt(
							e.getPlayer().getLocation()
									.subtract(0, 1, 0)).getType();
			if (below == Material.SOIL) {
				p.debug("Crop trampling cancelled");
				e.setCancelled(true);
			}
		}
	}

}
