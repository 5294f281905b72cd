// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.event.inventory;

import java.util.Map;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** The cursor stack is spread over slots: new items by raw slot (top inventory slots come first). */
public class InventoryDragEvent extends Event implements Cancellable {
	private final HumanEntity who;
	private final Inventory inventory;
	private final ItemStack oldCursor;
	private ItemStack cursor;
	private final Map<Integer, ItemStack> newItems;
	private boolean cancelled;

	public InventoryDragEvent(HumanEntity who, Inventory inventory, ItemStack oldCursor, ItemStack cursor, Map<Integer, ItemStack> newItems) {
		this.who = who;
		this.inventory = inventory;
		this.oldCursor = oldCursor;
		this.cursor = cursor;
		this.newItems = newItems;
	}

	public HumanEntity getWhoClicked() { return who; }
	public Inventory getInventory() { return inventory; }
	public ItemStack getOldCursor() { return oldCursor; }
	public ItemStack getCursor() { return cursor; }
	public void setCursor(ItemStack cursor) { this.cursor = cursor; }
	public Map<Integer, ItemStack> getNewItems() { return newItems; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}
