// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit;

/** Chat colours and formats with their codes; toString gives the section sign and the code. */
public enum ChatColor {
	BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
	DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
	MAGIC('k', false), BOLD('l', false), STRIKETHROUGH('m', false), UNDERLINE('n', false), ITALIC('o', false), RESET('r', false);

	public static final char COLOR_CHAR = '\u00A7';
	private final char code;
	private final boolean color;

	ChatColor(char code) { this(code, true); }

	ChatColor(char code, boolean color) {
		this.code = code;
		this.color = color;
	}

	public boolean isColor() { return color; }

	public static ChatColor getByChar(char code) {
		for (ChatColor c : values()) {
			if (c.code == Character.toLowerCase(code)) return c;
		}
		return null;
	}

	public static ChatColor getByChar(String code) {
		return code == null || code.isEmpty() ? null : getByChar(code.charAt(0));
	}

	@Override
	public String toString() { return "" + COLOR_CHAR + code; }
}
