// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.potion;

/** The Minecraft 1.6 potion types, by bits 0-3 of the potion's damage value. */
public enum PotionType {
	WATER(0, null, 1),
	REGEN(1, PotionEffectType.REGENERATION, 2),
	SPEED(2, PotionEffectType.SPEED, 2),
	FIRE_RESISTANCE(3, PotionEffectType.FIRE_RESISTANCE, 1),
	POISON(4, PotionEffectType.POISON, 2),
	INSTANT_HEAL(5, PotionEffectType.HEAL, 2),
	NIGHT_VISION(6, PotionEffectType.NIGHT_VISION, 1),
	WEAKNESS(8, PotionEffectType.WEAKNESS, 1),
	STRENGTH(9, PotionEffectType.INCREASE_DAMAGE, 2),
	SLOWNESS(10, PotionEffectType.SLOW, 1),
	INSTANT_DAMAGE(12, PotionEffectType.HARM, 2),
	INVISIBILITY(14, PotionEffectType.INVISIBILITY, 1);

	private final int damageValue;
	private final PotionEffectType effect;
	private final int maxLevel;

	private PotionType(int damageValue, PotionEffectType effect, int maxLevel) {
		this.damageValue = damageValue;
		this.effect = effect;
		this.maxLevel = maxLevel;
	}

	public int getDamageValue() {
		return damageValue;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public boolean isInstant() {
		return effect != null && effect.isInstant();
	}

	/** The effect this potion gives, or null for water. */
	public PotionEffectType getEffectType() {
		return effect;
	}

	/** The type whose value is exactly this (bits 0-3 only), or null if none. */
	public static PotionType getByDamageValue(int damage) {
		for (PotionType type : values()) {
			if (type.damageValue == damage) {
				return type;
			}
		}
		return null;
	}
}
