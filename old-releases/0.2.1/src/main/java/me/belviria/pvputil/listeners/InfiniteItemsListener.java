/*
 * Keeps configured items from running out. Valid item IDs from infinite.items are loaded once at
 * construction, and right-clicking with one of them tops its stack back up to 64 once it is down
 * to one item.
 */
package me.belviria.pvputil.listeners;

import java.util.HashSet;
import java.util.Set;

import me.belviria.pvputil.PvpUtility;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class InfiniteItemsListener implements Listener {

	private PvpUtility p;
	private Set<Integer> infiniteItems;

	public InfiniteItemsListener(PvpUtility plugin) {
		p = plugin;
		infiniteItems = new HashSet<Integer>();
		p.console("Infinite Item list:");
		for (int id : p.config.getIntegerList("infinite.items")) {
			Material mat = Material.getMaterial(id);
			// IDs with no material, and blocks or records, are logged as warnings and left off the
			// list.
			if (mat == null || mat.isBlock() || mat.isRecord()) {
				p.getLogger().warning(id + " ("+ mat + ") is not a legal item!");
			} else {
				p.console("    " + id + " (" + Material.getMaterial(id).toString()
						+ ")");
				infiniteItems.add(id);
			}
		}
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerInteract(PlayerInteractEvent e) {
		if (e.getAction() == Action.RIGHT_CLICK_AIR
				|| e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if (e.hasItem()
					&& infiniteItems.contains(e.getItem().getTypeId())) {
				ItemStack item = e.getItem();
				int stackSize = item.getAmount();
				// Only a stack of one or fewer is refilled, so a stack of 5 is left alone until it
				// falls to 1.
				if (stackSize < 2) {
					p.debug("Stack updated");
					item.setAmount(64);
				}
				
			}
		}
	}
}
