package me.belviria.pvputil.listeners;

import me.belviria.pvputil.PvpUtilWorld;
import me.belviria.pvputil.PvpUtility;

import org.bukkit.GameMode;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Listener for item dropping
 *
 * Main function is to prevent items from dropping on the floor, and instead
 * adds them back into the inventory
 *
 * The event only gets cancelled if no matching stack has room for the items
 */
public class ItemDropListener implements Listener {
	PvpUtility p;
	PvpUtilWorld pvpW;
	
	public ItemDropListener(PvpUtility plugin, PvpUtilWorld pvpWorld) {
		p = plugin;
		pvpW = pvpWorld;
	}
	
	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void onItemDrop(PlayerDropItemEvent e) {
	    if (!pvpW.isPvpWorld(e.getPlayer().getWorld()))
	        return;
	    
		//If the player is in creative mode or op'd then just let them drop all they want
		if (e.getPlayer().getGameMode() == GameMode.CREATIVE || e.getPlayer().isOp())
			return;
		
		//Get the item
		ItemStack item = e.getItemDrop().getItemStack();
		//delete from world
		e.getItemDrop().remove();
		
		//Look for a matching stack in the main inventory to merge the dropped items into
		ItemStack[] inv = e.getPlayer().getInventory().getContents();
		// Only indices 0 to 35 are scanned, so the contents array must hold at least 36 slots.
		for (int i = 0; i <= 35; i++) {
			if (inv[i] == null) //continue if this is an empty slot
				continue;
            // A drop merges only into a stack of the same type id and durability that holds more
            // than one item and has room for all of it. Merging 5 into a stack of 10 with a max of
            // 64 fits; merging 5 into a stack of 60 does not.
            if (inv[i].getTypeId() == item.getTypeId()
                && inv[i].getDurability() == item.getDurability()
                && inv[i].getAmount() > 1
                && inv[i].getAmount() + item.getAmount() <= inv[i].getMaxStackSize()) {
        			//If the item is the same type and the stack size is big enough, then add the new stack to the old one
        			inv[i].setAmount(inv[i].getAmount() + item.getAmount());
        			// The event stays uncancelled here, but the dropped entity was already
        			// removed, so nothing lands on the floor.
        			return;
                }
        }
		
		//If we didn't find any free slots then we haven't returned yet and it is cancelled
		e.setCancelled(true);
	}
}
