// Stand-in for CraftBukkit's item stack bridge (no registry serves it): written for PvP Utility from the plugin's calls, not CraftBukkit's code.
package org.bukkit.craftbukkit.v1_6_R3.inventory;

import org.bukkit.inventory.ItemStack;

/** Bridges Bukkit item stacks to the server's own. */
public class CraftItemStack {
	private CraftItemStack() {
	}

	/** The server's copy of the stack, or null for null or air. */
	public static net.minecraft.server.v1_6_R3.ItemStack asNMSCopy(ItemStack original) {
		if (original == null || original.getTypeId() == 0) {
			return null;
		}
		return new net.minecraft.server.v1_6_R3.ItemStack(original.getTypeId(), original.getAmount(), original.getDurability());
	}
}
