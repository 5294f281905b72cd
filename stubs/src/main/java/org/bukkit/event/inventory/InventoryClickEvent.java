// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** A click in an open inventory window; getInventory is the window's (top) inventory. */
public class InventoryClickEvent extends Event implements Cancellable {
	private final HumanEntity who;
	private final Inventory inventory;
	private final InventoryAction action;
	private final ItemStack current, cursor;
	private boolean cancelled;

	public InventoryClickEvent(HumanEntity who, Inventory inventory, InventoryAction action, ItemStack current, ItemStack cursor) {
		this.who = who;
		this.inventory = inventory;
		this.action = action;
		this.current = current;
		this.cursor = cursor;
	}

	public HumanEntity getWhoClicked() { return who; }
	public Inventory getInventory() { return inventory; }
	public InventoryAction getAction() { return action; }
	public ItemStack getCurrentItem() { return current; }
	public ItemStack getCursor() { return cursor; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}
