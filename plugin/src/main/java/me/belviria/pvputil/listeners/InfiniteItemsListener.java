package me.belviria.pvputil.listeners;

import java.util.HashSet;
import java.util.Set;

import me.belviria.pvputil.PvpUtilWorld;
import me.belviria.pvputil.PvpUtility;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Class for players with infinite items
 *
 * Makes it so that players can never run out of certain items if the items amount is set to 1
 * and then right clicked
 *
 */
public class InfiniteItemsListener implements Listener {
	
	private PvpUtility p;
	private PvpUtilWorld pvpW;
	private Set<Integer> infiniteItems;
	
	public InfiniteItemsListener(PvpUtility plugin, PvpUtilWorld pvpWorld) {
		p = plugin;
		pvpW = pvpWorld;
		
		//Read the list of items
		infiniteItems = new HashSet<Integer>();
		// The list is read once, when the listener is built. IDs that are not a known material, or
		// that name a block or a record, are logged and left out.
		for (int id : p.config.getIntegerList(pvpW.getWorldConfigPath("infinite.items"))) {
			Material mat = Material.getMaterial(id);
			//Skip the block and record items
			if (mat == null || mat.isBlock() || mat.isRecord()) {
				p.getLogger().warning(id + " (" + mat + ") is not a legal item!");
				continue;
			}
			infiniteItems.add(id);
		}	
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerInteract(PlayerInteractEvent e) {
		//Just ignore wrong worlds
	    if (!pvpW.isPvpWorld(e.getPlayer().getWorld()))
            return;
	    
		//Do this on any right click
		if (e.getAction() == Action.RIGHT_CLICK_AIR
		        || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if (e.hasItem() && infiniteItems.contains(e.getItem().getTypeId())) {
				ItemStack item = e.getItem();
				int stackSize = item.getAmount();
				// Only a stack down to its last item is refilled, so the stack never runs out.
				// Larger stacks count down as normal.
				if (stackSize < 2) {
					//Refill the stack to 64 once it drops below 2
					p.debug("Stack updated");
					item.setAmount(64);
				}
			}
		}
	}
}
