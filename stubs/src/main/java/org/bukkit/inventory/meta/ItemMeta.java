// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.inventory.meta;

/** Extra data of an item stack; only the display name is kept here. */
public interface ItemMeta extends Cloneable {
	boolean hasDisplayName();

	/** The display name, or null when there is none. */
	String getDisplayName();

	/** Sets the display name; null or "" clears it. */
	void setDisplayName(String name);

	ItemMeta clone();
}
