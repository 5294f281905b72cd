// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/** A stack of items: type id, amount, damage value and meta. */
public class ItemStack implements Cloneable {
	private int typeId;
	private int amount;
	private short durability;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this(type.getId(), amount, damage);
	}

	public ItemStack(int typeId, int amount) {
		this(typeId, amount, (short) 0);
	}

	public ItemStack(int typeId, int amount, short damage) {
		this.typeId = typeId;
		this.amount = amount;
		this.durability = damage;
	}

	/** The type, or null if the id is not a known material. */
	public Material getType() {
		return Material.getMaterial(typeId);
	}

	public int getTypeId() {
		return typeId;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	/** The material's stack size, or -1 for an unknown id. */
	public int getMaxStackSize() {
		Material type = getType();
		return type == null ? -1 : type.getMaxStackSize();
	}

	/** A copy of the meta; null only for air. */
	/** No console line enchants an item, so the stand-in's stacks have no enchantments. */
	public boolean containsEnchantment(Enchantment ench) { return false; }

	public int getEnchantmentLevel(Enchantment ench) { return 0; }

	public ItemMeta getItemMeta() {
		if (typeId == 0) {
			return null;
		}
		return meta == null ? new SimpleItemMeta() : meta.clone();
	}

	/** Stores a copy of the meta (null clears it). */
	public boolean setItemMeta(ItemMeta meta) {
		if (meta == null || !meta.hasDisplayName()) {
			this.meta = null;
		} else {
			SimpleItemMeta copy = new SimpleItemMeta();
			copy.setDisplayName(meta.getDisplayName());
			this.meta = copy;
		}
		return true;
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack copy = (ItemStack) super.clone();
			copy.meta = meta == null ? null : meta.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/** Same type, damage value and meta; the amount is ignored. */
	public boolean isSimilar(ItemStack other) {
		if (other == null) {
			return false;
		}
		if (other == this) {
			return true;
		}
		return typeId == other.typeId && durability == other.durability
				&& Objects.equals(displayName(meta), displayName(other.meta));
	}

	private static String displayName(ItemMeta meta) {
		return meta == null ? null : meta.getDisplayName();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ItemStack)) {
			return false;
		}
		ItemStack other = (ItemStack) obj;
		return amount == other.amount && isSimilar(other);
	}

	@Override
	public int hashCode() {
		return Objects.hash(typeId, amount, durability, displayName(meta));
	}

	@Override
	public String toString() {
		Material type = getType();
		StringBuilder sb = new StringBuilder("ItemStack{");
		sb.append(type == null ? String.valueOf(typeId) : type.name());
		sb.append(" x ").append(amount);
		sb.append(", damage ").append(durability);
		String name = displayName(meta);
		if (name != null) {
			sb.append(", name ").append(name);
		}
		return sb.append('}').toString();
	}
}

/** The meta kept by the stand-in ItemStack. */
class SimpleItemMeta implements ItemMeta {
	private String displayName;

	public boolean hasDisplayName() {
		return displayName != null;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name == null || name.isEmpty() ? null : name;
	}

	@Override
	public SimpleItemMeta clone() {
		try {
			return (SimpleItemMeta) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ItemMeta)) {
			return false;
		}
		return Objects.equals(displayName, ((ItemMeta) obj).getDisplayName());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(displayName);
	}

	@Override
	public String toString() {
		return "ItemMeta{name " + displayName + "}";
	}
}
