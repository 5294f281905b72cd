// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.command;

import org.bukkit.block.Block;

/** A command block running a command (the stand-in has none; the plugin checks for it). */
public interface BlockCommandSender extends CommandSender {
	Block getBlock();
}
