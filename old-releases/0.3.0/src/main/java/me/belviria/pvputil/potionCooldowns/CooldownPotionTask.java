/*
 * Shows a splash potion's remaining cooldown in the names of matching stacks in one player's
 * inventory and on their cursor, then restores the names when the cooldown ends. The constructor
 * copies the item and picks a base name: the stack's display name if it has one, otherwise the
 * server's own name for that item. The scheduler calls run repeatedly, and each call rewrites the
 * names until the end time passes; cancel then puts the saved display name back. Stacks match by
 * type id and normalized potion damage, so every stack of that potion is renamed, not only the
 * thrown one.
 */
package me.belviria.pvputil.potionCooldowns;

import java.lang.reflect.Constructor;
import java.text.DecimalFormat;

import me.belviria.pvputil.PotionNormalizer;
import me.belviria.pvputil.PvpUtility;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class CooldownPotionTask extends BukkitRunnable {

	private final PvpUtility p;
	private Player player;
	private ItemStack originalItem;
	/**
	 * Guards cancel so that names are restored and the scheduler is stopped only once, even when
	 * cancel is reached from several paths.
	 */
	private boolean isTaskActive;
	private long endTime;
	private String customName;
	private String baseName;
	private DecimalFormat numberFormat = new DecimalFormat("#.00");
	
	public CooldownPotionTask(PvpUtility plugin, Player player, ItemStack item, long coolDownEndTime)
	{
		this.p = plugin;
		this.player = player;
		
		if(item == null)
		{
			p.error("Potion in cooldown task is null");
			super.cancel();
			return;
		}
		// A clone keeps the type and damage used for matching fixed, even if the passed stack
		// changes later.
		originalItem = item.clone();
		endTime = coolDownEndTime;
		String itemName = "";
		try
		{
			// Builds a server-internal stack from the running server's package, with the same type
			// and damage and an amount of one, and asks it for its name; on failure itemName stays
			// empty.
			Class itemStackClass = Class.forName("net.minecraft.server." + p.bukkitVersion + ".ItemStack");
			Class[] types = new Class[3];
			types[0] = int.class;
			types[1] = int.class;
			types[2] = int.class;
			Constructor constructor = itemStackClass.getConstructor(types);
			Object instanceOfStack = constructor.newInstance(item.getTypeId(), 1, item.getDurability());
			itemName = (String)itemStackClass.getDeclaredMethod("getName").invoke(instanceOfStack);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			p.error("There was an error determining the correct minecraft version!");
			p.error("Please report here: " + p.getDescription().getWebsite());
		}
		if(item.getItemMeta().hasDisplayName())
			baseName = item.getItemMeta().getDisplayName();
		else
			baseName = itemName;
		
		// Saved so that cancel and the drop handler can restore the exact display name the stack
		// had before renaming.
		customName = item.getItemMeta().getDisplayName();
		
		isTaskActive = true;
	}
	
	@Override
	public void run()
	{
		if(System.currentTimeMillis() >= endTime)
			cancel();
		else
		{
			String time = p.colorScheme.getHighlightColor() + "(" 
					+ numberFormat.format((endTime - System.currentTimeMillis())/ 1000.0) + " sec)"; 
			renameAll(originalItem, baseName + " " + time);
		}
	}
	
	public boolean resetItemName(ItemStack i)
	{
		if(isItemMatching(i))
		{
			setItemName(i, customName);
			return true;
		}
		else
			return false;
	}
	
	private void setItemName(ItemStack i, String name)
	{
		ItemMeta data = i.getItemMeta();
		if(data == null)
		{
			p.console(i.toString());
		}
		
		data.setDisplayName(name);
		
		i.setItemMeta(data);
	}
	
	private void resetAllItemNames()
	{
		for(ItemStack i : player.getInventory().getContents())
		{
			resetItemName(i);
		}
		resetItemName(player.getItemOnCursor());
	}
	
	private void renameAll(ItemStack base, String name)
	{
		for(ItemStack i : player.getInventory().getContents())
		{
			if(isItemMatching(i))
				setItemName(i, name);
		}
		
		ItemStack i = player.getItemOnCursor();
		if(isItemMatching(i))
			setItemName(i, name);
	}
	
	@Override
	public void cancel()
	{
		if(!isTaskActive)
			return;
		
		isTaskActive = false;
		resetAllItemNames();
		p.console("Task done");
		player.updateInventory();
		super.cancel();
	}
	
	/**
	 * True for any stack with the same type id and normalized potion damage as the saved item; a
	 * null slot never matches.
	 */
	private boolean isItemMatching(ItemStack i)
	{
		if(i == null)
			return false;
		if(i.getTypeId() != originalItem.getTypeId())
			return false;
		if(PotionNormalizer.getNormalizedPotionDamage(originalItem.getDurability()) == PotionNormalizer.getNormalizedPotionDamage(i.getDurability()))
			return true;
		
		return false;
	}
}
