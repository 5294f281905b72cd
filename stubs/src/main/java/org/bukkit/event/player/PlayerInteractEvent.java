// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.event.player;

import org.bukkit.event.block.Action;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

/** A click with (or without) an item, or a step on a block (PHYSICAL). Cancelling denies both the block and the item use. */
public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
	private final Action action;
	private final ItemStack item;
	private final Block block;
	private Result useBlock = Result.DEFAULT, useItem = Result.DEFAULT;

	public PlayerInteractEvent(Player player, Action action, ItemStack item, Block block) {
		super(player);
		this.action = action;
		this.item = item;
		this.block = block;
	}

	public Action getAction() { return action; }
	public ItemStack getItem() { return item; }
	public boolean hasItem() { return item != null; }
	public Result useItemInHand() { return useItem; }
	public void setUseItemInHand(Result result) { useItem = result; }

	public boolean isCancelled() { return useBlock == Result.DENY; }

	public void setCancelled(boolean cancel) {
		useBlock = cancel ? Result.DENY : Result.DEFAULT;
		useItem = cancel ? Result.DENY : Result.DEFAULT;
	}
}
