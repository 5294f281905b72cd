// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
	List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
