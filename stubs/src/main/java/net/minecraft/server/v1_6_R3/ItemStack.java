// Stand-in for the Minecraft server's internal item stack (no registry serves it): written for PvP Utility from the plugin's calls, not the server's code.
package net.minecraft.server.v1_6_R3;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.potion.Potion;
import org.bukkit.potion.PotionType;

/** The server's copy of an item stack; only its plain game name is offered. */
public class ItemStack {
	private final int id;
	private final int count;
	private final int damage;

	public ItemStack(int id, int count, int damage) {
		this.id = id;
		this.count = count;
		this.damage = damage;
	}

	/** The item's plain game name, ignoring any display name. */
	public String getName() {
		Material type = Material.getMaterial(id);
		if (type == null) {
			return "Item #" + id;
		}
		if (type == Material.POTION) {
			return potionName();
		}
		return words(type.name());
	}

	private String potionName() {
		if (damage == 0) {
			return "Water Bottle";
		}
		Potion potion = Potion.fromDamage(damage);
		PotionType type = potion.getType();
		if (type == null || type == PotionType.WATER) {
			return "Potion";
		}
		return (potion.isSplash() ? "Splash Potion of " : "Potion of ") + effectName(type);
	}

	private static String effectName(PotionType type) {
		switch (type) {
		case REGEN:
			return "Regeneration";
		case SPEED:
			return "Swiftness";
		case INSTANT_HEAL:
			return "Healing";
		case STRENGTH:
			return "Strength";
		case INSTANT_DAMAGE:
			return "Harming";
		default:
			return words(type.name());
		}
	}

	/** "IRON_SWORD" -> "Iron Sword". */
	private static String words(String constant) {
		StringBuilder sb = new StringBuilder();
		for (String word : constant.toLowerCase(Locale.ROOT).split("_")) {
			if (word.isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return sb.toString();
	}
}
