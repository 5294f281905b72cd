// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Map;

/** The kinds of status effect, by their Minecraft 1.6 effect ids. */
public final class PotionEffectType {
	/**
	 * The constructor fills both maps, yet nothing here reads them: Bukkit's getById, getByName
	 * and registerPotionEffectType are absent, and this final class cannot gain new types.
	 */
	private static final Map<Integer, PotionEffectType> BY_ID = new LinkedHashMap<Integer, PotionEffectType>();
	private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<String, PotionEffectType>();

	public static final PotionEffectType SPEED = new PotionEffectType(1, "SPEED", false);
	public static final PotionEffectType SLOW = new PotionEffectType(2, "SLOW", false);
	public static final PotionEffectType FAST_DIGGING = new PotionEffectType(3, "FAST_DIGGING", false);
	public static final PotionEffectType SLOW_DIGGING = new PotionEffectType(4, "SLOW_DIGGING", false);
	public static final PotionEffectType INCREASE_DAMAGE = new PotionEffectType(5, "INCREASE_DAMAGE", false);
	public static final PotionEffectType HEAL = new PotionEffectType(6, "HEAL", true);
	public static final PotionEffectType HARM = new PotionEffectType(7, "HARM", true);
	public static final PotionEffectType JUMP = new PotionEffectType(8, "JUMP", false);
	public static final PotionEffectType CONFUSION = new PotionEffectType(9, "CONFUSION", false);
	public static final PotionEffectType REGENERATION = new PotionEffectType(10, "REGENERATION", false);
	public static final PotionEffectType DAMAGE_RESISTANCE = new PotionEffectType(11, "DAMAGE_RESISTANCE", false);
	public static final PotionEffectType FIRE_RESISTANCE = new PotionEffectType(12, "FIRE_RESISTANCE", false);
	public static final PotionEffectType WATER_BREATHING = new PotionEffectType(13, "WATER_BREATHING", false);
	public static final PotionEffectType INVISIBILITY = new PotionEffectType(14, "INVISIBILITY", false);
	public static final PotionEffectType BLINDNESS = new PotionEffectType(15, "BLINDNESS", false);
	public static final PotionEffectType NIGHT_VISION = new PotionEffectType(16, "NIGHT_VISION", false);
	public static final PotionEffectType HUNGER = new PotionEffectType(17, "HUNGER", false);
	public static final PotionEffectType WEAKNESS = new PotionEffectType(18, "WEAKNESS", false);
	public static final PotionEffectType POISON = new PotionEffectType(19, "POISON", false);
	/**
	 * Bukkit also defines effect types after WITHER, such as HEALTH_BOOST and ABSORPTION, but this
	 * stub stops here.
	 */
	public static final PotionEffectType WITHER = new PotionEffectType(20, "WITHER", false);

	private final int id;
	private final String name;
	private final boolean instant;

	private PotionEffectType(int id, String name, boolean instant) {
		this.id = id;
		this.name = name;
		this.instant = instant;
		BY_ID.put(id, this);
		BY_NAME.put(name, this);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isInstant() {
		return instant;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PotionEffectType && ((PotionEffectType) obj).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return "PotionEffectType[" + id + ", " + name + "]";
	}
}
