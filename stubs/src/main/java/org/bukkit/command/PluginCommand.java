// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** A command of plugin.yml: runs its executor and asks it for completions when it is a TabCompleter. */
public class PluginCommand extends Command {
	private final Plugin owner;
	private CommandExecutor executor;

	public PluginCommand(String name, Plugin owner) {
		super(name);
		this.owner = owner;
	}

	public Plugin getPlugin() { return owner; }

	public void setExecutor(CommandExecutor executor) { this.executor = executor; }

	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (executor == null) return false;
		return executor.onCommand(sender, this, label, args);
	}

	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		TabCompleter c = executor instanceof TabCompleter ? (TabCompleter) executor : null;
		List<String> list = c == null ? null : c.onTabComplete(sender, this, alias, args);
		return list == null ? new ArrayList<String>() : list;
	}
}
