/*
 * Handles an operator-only command whose one working form, set resetloc, stores the sending
 * player's position as the reset location and saves the locations config. Any other input gets a
 * help or usage message instead. Each path returns true, so the server never prints the command's
 * usage text.
 */
package me.belviria.pvputil.executors;

import me.belviria.pvputil.PvpUtility;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PvpUtilityExecutor implements CommandExecutor {

	PvpUtility p;

	public PvpUtilityExecutor(PvpUtility plugin) {
		p = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String alias, String[] args) {

		if (!sender.isOp()) {
			sender.sendMessage(ChatColor.RED
					+ "You must be OP to execute this command.");
			return true;
		}

		if (args.length < 1) {
			sender.sendMessage("Will display help information");
			return true;
		}

		// Both words match case-insensitively, and the key resetLocation is the one
		// LocationResetListener later teleports players to.
		if (args.length > 1 && args[0].equalsIgnoreCase("set")
				&& args[1].equalsIgnoreCase("resetloc")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED
						+ "You can only use this command in game. Or I won't know where you are.");
			} else {
				Player player = (Player) sender;
				p.locationsConfig.setLocation("resetLocation",
						player.getLocation());
				p.locationsConfig.save();
				player.sendMessage(ChatColor.GREEN
						+ "Reset location has been set");
			}
			return true;
		}

		sender.sendMessage(ChatColor.RED
				+ "Try \"/" + alias + " set resetLoc\" to set reset location");

		return true;
	}
}
