/*
 * Handles /pvputil and its tab completion. onCommand checks the first argument case-insensitively
 * against setresetloc, addWorld and removeWorld/rmWorld, then help, and falls back to an
 * unknown-command message. Every branch returns true. Each op subcommand checks op status first,
 * shows its own help when the last argument is "?", and otherwise uses the world named in args[1]
 * or the sender's current world. addWorld and removeWorld only change the config files through
 * PvpUtility. Removal waits for a yes answer in a confirmation conversation built by the base
 * class.
 */
package me.belviria.pvputil.executors;

import java.util.ArrayList;
import java.util.List;

import me.belviria.pvputil.PvpUtilWorld;
import me.belviria.pvputil.PvpUtility;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.conversations.Conversable;
import org.bukkit.entity.Player;

public class MainExecutor extends PvpUtilExecutor {

	/**
	 * Tab completion offers these names to everyone, and opSubCommands only to ops.
	 */
	private static final String[] subCommands = new String[] { "help" };
	private static final String[] opSubCommands = new String[] { "setResetLoc", "addWorld", "removeWorld" };

	public MainExecutor(PvpUtility plugin, String baseCommand) {
		super(plugin, plugin.colorScheme);
		setUpHelpCommands(baseCommand);
	}

	private void setUpHelpCommands(String baseCommand) {
		CommandDescription cmd = new CommandDescription(baseCommand,
				"Used for configuration of " + p.getName());
		// Help entries are all registered once, here in the constructor. The last entry points
		// users to the separate team command.
		helpCommand.addCommand(cmd);

		cmd = new CommandDescription(baseCommand + " help", "Shows a list of commands");
		helpCommand.addCommand(cmd);

		cmd = new CommandDescription(baseCommand + " setresetloc",
				"Sets the location where players get teleported to when they log out for too long.", true);
		helpCommand.addCommand(cmd);

		cmd = new CommandDescription(baseCommand + " addWorld",
				"Addes configuration section for that world to the configs. Remember to reload the server for the change to have effect.",
				true, new String[] { "myWorld" });
		cmd.addArgument("world", true, true);
		helpCommand.addCommand(cmd);

		cmd = new CommandDescription(baseCommand + " removeWorld",
				"Removes the PvP Utility configuration from the config files, for giving world. Remember to reload the server for the change to take effect.",
				true, new String[] { "myWorld" });
		cmd.addArgument("world", true, true);
		helpCommand.addCommand(cmd);

		cmd = new CommandDescription("team",
				"Used for team managment. Try /team help to see more.");
		helpCommand.addCommand(cmd);

	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String alias, String[] args) {

		if (args.length >= 1 && (args[0].equalsIgnoreCase("setresetloc"))) {
			// [0] "/pvputil setresetloc"
			if (!checkOp(sender)) {
				return true;
			}
			// The "?" test comes after the op check, so non-ops never see this help. Any trailing
			// "?" counts, as in "/pvputil addworld foo ?".
			if (args[args.length - 1].equals("?")) {
				helpCommand.showCommandHelp(sender,
						command.getName() + " " + args[0]);
				return true;
			}
			Player player;
			if (sender instanceof Player) {
				player = (Player) sender;
			} else {
				sender.sendMessage(getColorError()
						+ "You can only use this command in game. Or I won't know where you are.");
				return true;
			}

			// The location is written under this pvp world's resetLocation path and saved right
			// away. Players in other worlds only get an error.
			if (p.pvpWorlds.isPvpWorld(player.getWorld())) {
				p.locationsConfig.setLocation(p.pvpWorlds.getPvpWorld(player.getWorld())
						.getWorldConfigPath("resetLocation"), player.getLocation());
				p.locationsConfig.save();
				player.sendMessage(p.colorScheme.getSucessColor() + "Reset location has been set");
			} else {
				player.sendMessage(p.colorScheme.getErrorColor() + "This world is not a pvp world");
			}

			return true;
		}

		if (args.length >= 1 && (args[0].equalsIgnoreCase("addWorld"))) {
			// [0] "/pvputil addworld [worldname]"
			if (!checkOp(sender)) {
				return true;
			}
			if (args[args.length - 1].equals("?")) {
				helpCommand.showCommandHelp(sender,
						command.getName() + " " + args[0]);
				return true;
			}
			World w;
			// With a name given, the world must be loaded on the server. Without one, only a
			// player can use the command, since the console has no world.
			if (args.length >= 2) {
				w = p.getServer().getWorld(args[1]);
				if (w == null) {
					sender.sendMessage(getColorError() + "There is no world called " + getColorHighlight()
							+ args[1]);
					return true;
				}
			} else {
				if (sender instanceof Player) {
					Player player = (Player) sender;
					w = player.getWorld();
				} else {
					sender.sendMessage(getColorError() + "You must be in game to add a pvp world");
					return true;
				}
			}

			// pvpWorlds is not changed here, so the world only becomes a pvp world once onEnable
			// runs again, which is what the messages tell the user.
			if (!p.pvpWorlds.isPvpWorld(w)) {
				p.addWorldSectionToConfigs(w);
				sender.sendMessage(getColorSucess() + "Added section for " + getColorHighlight() + w.getName()
						+ getColorSucess() + " to the configs.");
				sender.sendMessage(getColorSucess()
						+ "You can customize the settings to your liking by editing the configs. When you are done reload the server.");
			} else {
				sender.sendMessage(
						getColorHighlight() + w.getName() + getColorError() + " is already a pvp world");
			}

			return true;
		}

		if (args.length >= 1 && (args[0].equalsIgnoreCase("removeWorld") || args[0].equalsIgnoreCase("rmWorld"))) {
			// [0] "/pvputil removeWorld [worldname]"
			if (!checkOp(sender)) {
				return true;
			}
			if (args[args.length - 1].equals("?")) {
				helpCommand.showCommandHelp(sender,
						command.getName() + " " + args[0]);
				return true;
			}

			World w;
			if (args.length > 1) {
				w = p.getServer().getWorld(args[1]);
				if (w == null) {
					sender.sendMessage(getColorError() + "There is no world called " + getColorHighlight()
							+ args[1]);
					return true;
				}
			} else {
				if (sender instanceof Player) {
					Player player = (Player) sender;
					w = player.getWorld();
				} else {
					sender.sendMessage(getColorError() + "You must be in game to remove a pvp world");
					return true;
				}
			}

			if (p.pvpWorlds.isPvpWorld(w)) {
				// The Runnable runs only when the sender answers yes. Until then nothing is
				// removed, and a no, timeout or /exit leaves the configs as they are.
				if (sender instanceof Conversable) {
					Conversable conSender = (Conversable) sender;
					getConfirmConversation(conSender,
							new Runnable() {
								@Override
								public void run() {
									p.removeWorldSectionFromConfigs(w);
									conSender.sendRawMessage(getColorHighlight() + w.getName()
											+ getColorSucess() + " was remove from the config.");
									conSender.sendRawMessage(getColorSucess()
											+ "Reload the server for the change to take effect.");
								}
							},
							"Are you sure you want to remove the configuration for " + getColorHighlight()
									+ w.getName(),
							"/" + alias + " " + args[0]).begin();

				} else {
					sender.sendMessage(getColorError()
							+ "I can't do that since i can't talk with you. (please report to developer)");
				}
			} else {
				sender.sendMessage(getColorHighlight() + w.getName() + getColorError() + " is not a pvp world");
			}
			return true;
		}

		// Help is shown when there are no arguments, when the first argument is a single
		// character, or when it is "help".
		if (!(args.length >= 1) || (args.length >= 1 && args[0].length() == 1)
				|| (args.length >= 1 && (args[0].equalsIgnoreCase("help") || args.equals("?")))) {
			int page = 1;
			if (args.length > 0) {
				try {
					// The page is taken from the last argument. "/pvputil help 2" gives page 2,
					// "/pvputil 3" gives page 3, and "/pvputil help" falls back to 1 because
					// "help" is not a number.
					page = Integer.parseInt(args[args.length - 1]);
				} catch (NumberFormatException e) {
					page = 1;
				}
			}
			helpCommand.showHelpOverview(sender, page);
			return true;
		}

		// The echo rebuilds the whole typed command so the user can see what was not recognised.
		String commandStr = getColorHighlight() + "/" + alias;
		for (String arg : args) {
			commandStr += " " + arg;
		}
		sender.sendMessage(getColorError() + "There is no command called " + commandStr);
		sender.sendMessage(getColorError() + "Try " + getColorHighlight() + "/" + alias + " help");
		return true;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		ArrayList<String> completions = new ArrayList<String>();

		for (int i = 0; i < args.length; i++) {
			// Lowercasing the arguments in place makes the startsWith prefix checks below
			// case-insensitive. For example, "AD" matches addWorld for an op.
			args[i] = args[i].toLowerCase();
		}

		if (args.length == 1) {
			for (String s : subCommands) {
				if (s.toLowerCase().startsWith(args[0])) {
					completions.add(s);
				}
			}
			if (sender.isOp()) {
				for (String s : opSubCommands) {
					if (s.toLowerCase().startsWith(args[0])) {
						completions.add(s);
					}
				}
				return completions;
			} else {
				return completions;
			}

		} else if (sender.isOp() && (args.length == 2)) {
			// World-name completion for the second argument is only offered to ops.
			if (args[0].equalsIgnoreCase("addworld")) {
				// case "/pvputil addworld [worldname]"
				List<World> wList = p.getServer().getWorlds();
				// Worlds that are already pvp worlds are removed from the list, so addworld only
				// suggests worlds that could be added.
				for (PvpUtilWorld pw : p.pvpWorlds.getAllPvpWorlds()) {
					wList.remove(pw.getWorld());
				}
				for (World w : wList) {
					// An empty second argument lists every candidate.
					if (args[1].equals("") || w.getName().toLowerCase().startsWith(args[1])) {
						completions.add(w.getName());
					}
				}
				return completions;
			}
			if (args[0].equalsIgnoreCase("removeworld") || args[0].equalsIgnoreCase("rmworld")) {
				// case "/pvputil removeworld [worldname]"
				for (PvpUtilWorld pw : p.pvpWorlds.getAllPvpWorlds()) {
					if (args[1].equals("") || pw.getName().toLowerCase().startsWith(args[1])) {
						completions.add(pw.getName());
					}
				}
				return completions;
			}
		}

		return completions;
	}

}
