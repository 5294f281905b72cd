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
 * This class is responsible for adding dropped items back to the player's
 * inventroy. Well, at least kind-of it is responsible for making it look like
 * dropped items are added back to the player's inventory. The items are
 * immediately removed from the scene on the dropped item event. And if there is
 * room on a matching stack in the player inventory, the items are added back to
 * that stack. Otherwise the item drop event is cancelled.
 *
 */
public class ItemDropListener implements Listener {

    PvpUtility p;
    PvpUtilWorld pvpW;
    static final int SIZE_OF_INVENTORY = 35;

    public ItemDropListener(PvpUtility plugin, PvpUtilWorld pvpWorld) {
        p = plugin;
        pvpW = pvpWorld;
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onItemDrop(PlayerDropItemEvent e) {

        if (!pvpW.isPvpWorld(e.getPlayer().getWorld())) {
            return;
        }

        // Players in creative mode and ops drop items as usual and are not affected by this
        // listener.
        if (e.getPlayer().getGameMode() != GameMode.CREATIVE
                && !e.getPlayer().isOp()) {

            ItemStack item = e.getItemDrop().getItemStack();

            // The dropped entity is removed before the inventory is searched, so no item stays on
            // the ground whichever way this ends.
            e.getItemDrop().remove();

            ItemStack[] inv = e.getPlayer().getInventory().getContents();
            // The bound is inclusive, so this visits slots 0 to 35, which is 36 slots.
            for (int i = 0; i <= SIZE_OF_INVENTORY; i++) {
                if (inv[i] == null) {
                    continue;
                }
                // A stack only takes the drop if it holds more than one item and has room for the
                // whole dropped amount. For example, a stack of 50 with a maximum of 64 cannot
                // take a drop of 20, so it is skipped.
                if (inv[i].getTypeId() == item.getTypeId() && inv[i].getDurability() == item.getDurability() //durability is a kind of get-all for various item data
                        && inv[i].getAmount() > 1 && inv[i].getAmount() + item.getAmount() <= inv[i].getMaxStackSize()) {
                    //exit with out making this event get cancelled
                    inv[i].setAmount(inv[i].getAmount() + item.getAmount());
                    // The event stays uncancelled and the entity is already gone, so the items end
                    // up only on the matched stack.
                    return;
                }
            }
            //if we reach here then there was not room in the player's inventory.
            e.setCancelled(true);
        }
    }
}
