// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.inventory;

/** A player's 36 slots; the held item is in the selected hot-bar slot. */
public class PlayerInventory extends Inventory {
	private int heldItemSlot;

	public PlayerInventory(InventoryHolder holder) { super(holder, 36); }

	/**
	 * Always 0 in this stub; Bukkit follows the selected slot.
	 */
	public int getHeldItemSlot() { return heldItemSlot; }

	public ItemStack getItemInHand() { return getItem(heldItemSlot); }

	public void setItemInHand(ItemStack item) { setItem(heldItemSlot, item); }
}
