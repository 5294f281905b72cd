package me.belviria.pvputil.potionCooldowns;

import java.lang.reflect.Method;
import java.text.DecimalFormat;

import me.belviria.pvputil.PotionNormalizer;
import me.belviria.pvputil.PvpUtility;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * A repeating task that shows the remaining cooldown in the name of every matching potion in the
 * player's inventory and on their cursor. When the time ends or the task is cancelled, the names
 * are restored.
 */
public class CooldownPotionTask extends BukkitRunnable {
	
	private final PvpUtility p;
	
	private Player player;
	
	private ItemStack originalItem;
	
	private boolean isTaskActive;
	private long endTime;	
	private String customName; // name that was initially set by the player (unrelated to this plugin)	
	private String baseName; // base name for this task

	private DecimalFormat numberFormat = new DecimalFormat("#.00");
	
	public CooldownPotionTask(PvpUtility plugin, Player player, ItemStack item, long coolDownEndTime) {
		this.p = plugin;
		this.player = player;
		
		// With a null item, isTaskActive stays false, so the overridden cancel returns early.
		if (item == null) {
			p.error("Potion in cooldown task is null");
			super.cancel();
			return;
		}
		
		// A copy keeps the reference used for matching apart from the live stack, which this task
		// renames.
		this.originalItem = item.clone();
		
		this.endTime = coolDownEndTime;
		
		String itemName = "";
		// The class names are built from p.bukkitVersion. Any failure is logged, and the task is
		// still built.
		try {
			// We need the Minecraft version of the item to get the default item name in vanilla minecraft
			Class<?> itemStackClass = Class.forName("net.minecraft.server." + p.bukkitVersion + ".ItemStack");
			Class<?> bukkitCraftStackClass = Class.forName("org.bukkit.craftbukkit." + p.bukkitVersion + ".inventory.CraftItemStack");
			Method getMinecraftStackMedthod = bukkitCraftStackClass.getDeclaredMethod("asNMSCopy", ItemStack.class);
			Object instanceOfStack = getMinecraftStackMedthod.invoke(bukkitCraftStackClass, item);
			itemName = (String) itemStackClass.getDeclaredMethod("getName").invoke(instanceOfStack);
		} catch (Exception e) {
			e.printStackTrace();
			p.error("There was an error determining the correct minecraft version!");
			p.error("Please report here: " + p.getDescription().getWebsite());
		}
		
		// The player's own display name is preferred as the base, and the vanilla name is used
		// otherwise. customName is kept separately so a reset restores exactly what was there.
		if (item.getItemMeta().hasDisplayName()) {
			this.baseName = item.getItemMeta().getDisplayName();
		} else {
			this.baseName = itemName;
		}
		
		this.customName = item.getItemMeta().getDisplayName();
				
		this.isTaskActive = true;
	}
	
	@Override
	public void run() {
		// Once the end time has passed, cancel restores the original names.
		if (System.currentTimeMillis() >= endTime) {
			// The cool down is over
			this.cancel();
			return;
		}
		
		// Display current time remaining
		String time = p.colorScheme.getHighlightColor() + "(" + numberFormat.format((endTime - System.currentTimeMillis()) / 1000.0) + " sec" + ")";
		renameAll(originalItem, baseName + " " + time);
	}
	
	/**
	 * 
	 * @param i Item to be reset
	 * @return false if the item did not match
	 */
	public boolean resetItemName(ItemStack i) {
		// An item that does not match is left unchanged.
		if (isItemMatching(i)) {
			setItemName(i, customName);
			p.debug("Name reset to: " + customName);
			return true;
		}
		return false;
	}
	
	private void setItemName(ItemStack i, String name) {
		ItemMeta data = i.getItemMeta();
		// Items with no meta are skipped.
		if (data != null) {
			data.setDisplayName(name);
			i.setItemMeta(data);
		} else {
			p.debug("Name setting error in setItemName");
		}
	}
	
	private void resetAllItemNames() {
		// Empty slots come back as null, and isItemMatching rejects them.
		for (ItemStack i : player.getInventory().getContents()) {
			resetItemName(i);
		}
		
		// If the player has cursor items, handle those
		resetItemName(player.getItemOnCursor());
	}
	
	private void renameAll(ItemStack base, String name) {
		for (ItemStack i : player.getInventory().getContents()) {
			
			// Only the exact same potion matches
			if (isItemMatching(i)) {
				setItemName(i, name);
			}
		}
		
		// If the player has cursor items, handle those
		ItemStack i = player.getItemOnCursor();
		if (isItemMatching(i)) {
			setItemName(i, name);
		}
	}

	@Override
	public void cancel() {
		// This guard makes cancel safe to call twice, for example from run() when the time ends
		// and again from the listener on quit.
		if (!isTaskActive)
			return;
		isTaskActive = false;
		// Names are restored before updateInventory, so the client sees the restored names.
		this.resetAllItemNames();
		p.console("Task done");
		player.updateInventory();
		super.cancel();
	}
	
	private boolean isItemMatching(ItemStack i) {
		// Items match on type and normalized damage only. Every stack of the same potion is
		// renamed, not just the one that was thrown.
		if (i != null && i.getTypeId() == originalItem.getTypeId() && PotionNormalizer.getNormalizedPotionDamage(originalItem.getDurability()) 
			== PotionNormalizer.getNormalizedPotionDamage(i.getDurability())) {
			// The item matches
			return true;
		}
		return false;
	}
	
	public boolean isActive() {
		return isTaskActive;
	}
}
