// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity implements InventoryHolder {
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory(this);
	private ItemStack cursor;
	private GameMode gameMode = GameMode.SURVIVAL;

	public HumanEntity(String name, Location location) {
		super(location);
		this.name = name;
	}

	public String getName() { return name; }

	public PlayerInventory getInventory() { return inventory; }

	public ItemStack getItemInHand() { return inventory.getItemInHand(); }

	public void setItemInHand(ItemStack item) { inventory.setItemInHand(item); }

	/** The stack held on the mouse cursor while the inventory is open (null if none). */
	public ItemStack getItemOnCursor() { return cursor; }

	public GameMode getGameMode() { return gameMode; }

	public void setGameMode(GameMode mode) { gameMode = mode; }
}
