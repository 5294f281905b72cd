// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/** Item and block types with their Minecraft 1.6 numeric ids. */
public enum Material {
	AIR(0),
	STONE(1),
	GRASS(2),
	DIRT(3),
	COBBLESTONE(4),
	WOOD(5),
	SAND(12),
	GRAVEL(13),
	LOG(17),
	LEAVES(18),
	GLASS(20),
	LONG_GRASS(31),
	WOOL(35),
	TORCH(50),
	CROPS(59),
	SOIL(60),
	CARROT(141),
	POTATO(142),
	IRON_SPADE(256, 1, 250),
	FLINT_AND_STEEL(259, 1, 64),
	APPLE(260),
	BOW(261, 1, 384),
	ARROW(262),
	IRON_SWORD(267, 1, 250),
	WOOD_SWORD(268, 1, 59),
	STONE_SWORD(272, 1, 131),
	DIAMOND_SWORD(276, 1, 1561),
	MUSHROOM_SOUP(282, 1),
	BREAD(297),
	IRON_HELMET(306, 1, 165),
	IRON_CHESTPLATE(307, 1, 240),
	IRON_LEGGINGS(308, 1, 225),
	IRON_BOOTS(309, 1, 195),
	DIAMOND_CHESTPLATE(311, 1, 528),
	SNOW_BALL(332, 16),
	EGG(344, 16),
	COOKED_BEEF(364),
	ENDER_PEARL(368, 16),
	POTION(373, 1),
	GLASS_BOTTLE(374),
	EXP_BOTTLE(384),
	GOLD_RECORD(2256, 1),
	GREEN_RECORD(2257, 1),
	RECORD_3(2258, 1),
	RECORD_4(2259, 1),
	RECORD_5(2260, 1),
	RECORD_6(2261, 1),
	RECORD_7(2262, 1),
	RECORD_8(2263, 1),
	RECORD_9(2264, 1),
	RECORD_10(2265, 1),
	RECORD_11(2266, 1),
	RECORD_12(2267, 1);

	private static final Map<Integer, Material> BY_ID = new HashMap<Integer, Material>();
	private static final Map<String, Material> BY_NAME = new HashMap<String, Material>();

	static {
		for (Material m : values()) {
			BY_ID.put(m.id, m);
			BY_NAME.put(m.name(), m);
		}
	}

	private final int id;
	private final int maxStack;
	private final short maxDurability;

	private Material(int id) {
		this(id, 64, 0);
	}

	private Material(int id, int maxStack) {
		this(id, maxStack, 0);
	}

	private Material(int id, int maxStack, int maxDurability) {
		this.id = id;
		this.maxStack = maxStack;
		this.maxDurability = (short) maxDurability;
	}

	public int getId() {
		return id;
	}

	public int getMaxStackSize() {
		return maxStack;
	}

	public boolean isBlock() {
		return id < 256;
	}

	public boolean isRecord() {
		return id >= 2256 && id <= 2267;
	}

	/** The material with this id, or null if none. */
	public static Material getMaterial(int id) {
		return BY_ID.get(id);
	}

	/** The material with exactly this constant name, or null if none. */
	public static Material getMaterial(String name) {
		return name == null ? null : BY_NAME.get(name);
	}
}
