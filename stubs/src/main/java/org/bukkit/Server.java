// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server {
	/** The server's version string with its build number, as CraftBukkit gives it. */
	String getVersion();

	World getWorld(String name);

	/** A new list of the loaded worlds, the main world first. */
	List<World> getWorlds();

	Player getPlayer(String name);

	Player[] getOnlinePlayers();

	PluginManager getPluginManager();

	ScoreboardManager getScoreboardManager();

	BukkitScheduler getScheduler();

	ConsoleCommandSender getConsoleSender();

	Logger getLogger();
}
