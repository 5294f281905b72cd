/*
 * Sets a broken item's amount to its maximum stack size when it breaks in a pvp world; other
 * worlds are left untouched.
 */
package me.belviria.pvputil.listeners;

import me.belviria.pvputil.PvpUtilWorld;
import me.belviria.pvputil.PvpUtility;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemBreakEvent;

public class ItemBreakResetListener implements Listener {
	PvpUtility p;
	PvpUtilWorld pvpW;
	
	public ItemBreakResetListener(PvpUtility plugin, PvpUtilWorld pvpWorld) {
		p = plugin;
		pvpW = pvpWorld;
	}
	
	@EventHandler(priority = EventPriority.LOW)
	public void onItemBreak(PlayerItemBreakEvent e) {
	    if (pvpW.isPvpWorld(e.getPlayer().getWorld())) {
	        p.debug("Item resets");
	        // For a tool or armour piece that cannot stack, the maximum stack size is 1, so the
	        // amount becomes 1.
	        e.getBrokenItem().setAmount(e.getBrokenItem().getMaxStackSize());
	    }
	}
}
