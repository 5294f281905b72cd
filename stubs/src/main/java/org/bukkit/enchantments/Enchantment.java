// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.enchantments;

public enum Enchantment {
	ARROW_DAMAGE
}
