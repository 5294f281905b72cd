/*
 * Handles the plugin's operator command: non-ops are refused, no arguments gives a placeholder
 * help line, and "setResetLoc" stores the player's current position as the reset location. Every
 * path returns true, so Bukkit never prints the command's usage text.
 */
package me.belviria.pvputil.executors;

import me.belviria.pvputil.PvpUtility;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PvpUtilityExecutor implements CommandExecutor {
	
	/**
	 * Its locationsConfig holds the saved locations.
	 */
	PvpUtility plugin;
	public PvpUtilityExecutor(PvpUtility plugin) {
		this.plugin=plugin;
	}

	public boolean onCommand(CommandSender sender, Command command,
			String alias, String[] args) {
		// The op check runs first, so non-ops do not even see the help line.
		if (!sender.isOp()){
			sender.sendMessage(ChatColor.RED+"You must be OP to execute any commands.");
			return true;
		}
		
		if (args.length<1){
			sender.sendMessage("Will display help information");
			return true;
		}
		
		if (args[0].equalsIgnoreCase("setResetLoc")){
			// A console sender has no position to record.
			if (!(sender instanceof Player)){
				sender.sendMessage(ChatColor.RED+"You can only use this command in game. Or I won't know where you are.");
			} else {
				Player player = (Player)sender;
				plugin.locationsConfig.setLocation("resetLocation", player.getLocation());
				// Saving right after setting keeps the new location even if the server stops
				// before any later save.
				plugin.locationsConfig.save();
				
				player.sendMessage(ChatColor.GREEN+"Reset location has been set");
			}
			
			return true;
		}

		// Any unknown subcommand lands here, and the hint echoes the label the user typed.
		sender.sendMessage(ChatColor.RED+"Try \"/"+alias+" setResetLoc\" to set reset location");
		
		return true;
	}

}
