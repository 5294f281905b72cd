// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.Potion;
import org.bukkit.potion.PotionEffect;

public class ThrownPotion extends Projectile {
	private final ItemStack item;

	public ThrownPotion(Location location, LivingEntity shooter, ItemStack item) {
		super(location, shooter);
		this.item = item;
	}

	public ItemStack getItem() { return item; }

	public Collection<PotionEffect> getEffects() { return Potion.fromDamage(item.getDurability()).getEffects(); }
}
