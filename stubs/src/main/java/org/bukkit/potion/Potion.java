// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.potion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * A potion as read from a Minecraft 1.6 damage value: bits 0-3 type, 0x20 level II,
 * 0x40 extended duration, 0x2000 drinkable, 0x4000 splash.
 */
public class Potion {
	private static final int TYPE_BITS = 0xF;
	private static final int LEVEL_BIT = 0x20;
	private static final int EXTENDED_BIT = 0x40;
	private static final int SPLASH_BIT = 0x4000;

	private final PotionType type;
	/** Bits 0-3 as read, kept when they name no known type. */
	private final int typeBits;
	private final int level;
	private boolean splash;
	private boolean extended;

	public Potion(PotionType type, int level) {
		this(type, level, false);
	}

	public Potion(PotionType type, int level, boolean splash) {
		this(type, type == null ? 0 : type.getDamageValue(), level, splash);
	}

	private Potion(PotionType type, int typeBits, int level, boolean splash) {
		if (level < 1 || level > 2) {
			throw new IllegalArgumentException("potion level must be 1 or 2, not " + level);
		}
		this.type = type;
		this.typeBits = typeBits;
		this.level = level;
		this.splash = splash;
	}

	/** Reads a potion item's damage value; the type is null when bits 0-3 name none. */
	public static Potion fromDamage(int damage) {
		int bits = damage & TYPE_BITS;
		Potion potion = new Potion(PotionType.getByDamageValue(bits), bits,
				(damage & LEVEL_BIT) != 0 ? 2 : 1, (damage & SPLASH_BIT) != 0);
		potion.extended = (damage & EXTENDED_BIT) != 0;
		return potion;
	}

	/** The damage value of this potion, without the drinkable bit. */
	public int toDamageValue() {
		int damage = typeBits;
		if (level == 2) {
			damage |= LEVEL_BIT;
		}
		if (extended) {
			damage |= EXTENDED_BIT;
		}
		if (splash) {
			damage |= SPLASH_BIT;
		}
		return damage;
	}

	public boolean isSplash() {
		return splash;
	}

	public int getLevel() {
		return level;
	}

	/** The type, or null when the damage value named no known type. */
	public PotionType getType() {
		return type;
	}

	/** The effect this potion gives (none for water or an unknown type). */
	public Collection<PotionEffect> getEffects() {
		List<PotionEffect> effects = new ArrayList<PotionEffect>();
		if (type == null || type.getEffectType() == null) {
			return effects;
		}
		PotionEffectType effect = type.getEffectType();
		int duration;
		if (effect.isInstant()) {
			duration = 1;
		} else {
			duration = 3600;
			if (extended) {
				duration = duration * 8 / 3;
			}
			if (level == 2) {
				duration = duration / 2;
			}
			if (splash) {
				duration = duration * 3 / 4;
			}
		}
		effects.add(new PotionEffect(effect, duration, level - 1));
		return effects;
	}
}
