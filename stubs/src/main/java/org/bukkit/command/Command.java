// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.command;

public abstract class Command {
	private final String name;

	protected Command(String name) { this.name = name; }

	public String getName() { return name; }

	public abstract boolean execute(CommandSender sender, String label, String[] args);
}
