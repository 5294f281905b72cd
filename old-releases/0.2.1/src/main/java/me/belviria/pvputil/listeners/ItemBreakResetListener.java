/*
 * When a player's item breaks, sets the broken item stack's amount to that item's maximum stack
 * size.
 */
package me.belviria.pvputil.listeners;

import me.belviria.pvputil.PvpUtility;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemBreakEvent;

public class ItemBreakResetListener implements Listener {

	PvpUtility p;

	public ItemBreakResetListener(PvpUtility plugin) {
		p = plugin;
	}

	@EventHandler
	public void onItemBreak(PlayerItemBreakEvent e) {
		p.debug("Item resets");
		e.getBrokenItem().setAmount(e.getBrokenItem().getMaxStackSize());
	}

}
