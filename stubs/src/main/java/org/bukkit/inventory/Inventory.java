// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.inventory;

/** Slots of item stacks (null is an empty slot); getContents hands out the stacks themselves. */
public class Inventory {
	private final ItemStack[] slots;
	private final InventoryHolder holder;

	public Inventory(InventoryHolder holder, int size) {
		this.holder = holder;
		this.slots = new ItemStack[size];
	}

	public InventoryHolder getHolder() { return holder; }

	public ItemStack[] getContents() { return slots.clone(); }

	public ItemStack getItem(int index) { return slots[index]; }

	public void setItem(int index, ItemStack item) { slots[index] = item; }

	/** Puts the stack in the first empty slot; false if there is none. */
	public boolean addItem(ItemStack item) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null) {
				slots[i] = item;
				return true;
			}
		}
		return false;
	}
}
