/*
 * Cancels item drops for each player who is neither in creative mode nor an operator, so only
 * those two groups can drop items.
 */
package me.belviria.pvputil.listeners;

import me.belviria.pvputil.PvpUtility;

import org.bukkit.GameMode;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;

public class ItemDropListener implements Listener {
	
	PvpUtility p;
	
	public ItemDropListener(PvpUtility plugin) {
		p = plugin;
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onItemDrop(PlayerDropItemEvent e) {
		if (e.getPlayer().getGameMode() != GameMode.CREATIVE && !e.getPlayer().isOp()) {
			e.setCancelled(true);
		}
	}
}
