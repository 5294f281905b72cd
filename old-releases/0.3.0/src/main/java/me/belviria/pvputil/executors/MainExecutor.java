/*
 * Handles the plugin's main command. The first argument picks a subcommand (setresetloc, addWorld,
 * removeWorld or rmWorld, or help), matched case-insensitively in an if/else chain. Each
 * config-changing subcommand first requires an operator, then treats a trailing "?" as a request
 * for its own help entry, which the constructor registers in the inherited help handler. The world
 * subcommands take a world name or fall back to the sender's world. Removal is confirmed through
 * the inherited conversation factory before the config section is dropped. Any other input gets a
 * paged help overview or an unknown-command message.
 */
package me.belviria.pvputil.executors;

import me.belviria.pvputil.PvpUtility;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.conversations.Conversable;
import org.bukkit.entity.Player;

public class MainExecutor extends PvpUtilExecutor {

	/**
	 * Help entries are registered here, before any command arrives, because the help branch and
	 * the "?" lookups in onCommand read them from helpCommand.
	 */
	public MainExecutor(PvpUtility plugin, String baseCommand) {
		super(plugin, plugin.colorScheme);
		setUpHelpCommands(baseCommand);
	}
	
	/**
	 * Entries are keyed by the full command text, for example "pvp addWorld" when the base command
	 * is "pvp". The "?" lookups in onCommand build their key the same way from the command's name
	 * and subcommand, so these texts have to match.
	 */
	private void setUpHelpCommands(String baseCommand) {
		CommandDescription cmd;
		cmd = new CommandDescription(baseCommand, "Used for configuration of " +p.getName());
		helpCommand.addCommand(cmd);
		
		cmd = new CommandDescription(baseCommand + " help", "Shows a list of commands");
		helpCommand.addCommand(cmd);
		
		cmd = new CommandDescription(baseCommand + " setresetloc", "Sets the location where players get teleported to when they log out for too long.", true);
		helpCommand.addCommand(cmd);
		
		cmd = new CommandDescription(baseCommand + " addWorld", "Addes configuration section for that world to the configs. Remember to reload the server for the change to have effect.", true, new String[] {"myWorld"});
		cmd.addArgument("world", true, true);
		helpCommand.addCommand(cmd);
		
		cmd = new CommandDescription(baseCommand + " removeWorld", "Removes the PvP Utility configuration from the config files, for giving world. Remember to reload the server for the change to take effect.", true, new String[] {"myWorld"});
		cmd.addArgument("world", true, true);
		helpCommand.addCommand(cmd);
		
		cmd = new CommandDescription("team", "Used for team managment. Try /team help to see more.");
		helpCommand.addCommand(cmd);
	}
	
	/**
	 * @see org.bukkit.command.CommandExecutor#onCommand(CommandSender, Command, String, String[]) 
	 */
	@Override
	public boolean onCommand(final CommandSender sender, final Command command, final String alias, final String[] args) {
		// Every branch returns true, so Bukkit never prints the command's usage text, and errors
		// are reported by message instead.
		if (args.length >= 1 && args[0].equalsIgnoreCase("setresetloc")) {
			// The operator check comes before the "?" check, so non-operators cannot see this
			// entry's help either.
			if (!checkOp(sender)) {
				return true;
			}

			// Only the last argument is tested, so "setresetloc anything ?" also shows help.
			if (args[args.length-1].equals("?")) {
				helpCommand.showCommandHelp(sender, command.getName() + " " + args[0]);
				return true;
			}

			if (!(sender instanceof Player)) {
				sender.sendMessage(getColorError() + "You can only use this command in game. Or I won't know where you are.");
				return true;
			}

			Player player = (Player) sender;

			// The location is stored under the world's own config path and saved to disk at once.
			// Worlds not configured as pvp worlds are refused.
			if (p.pvpWorlds.isPvpWorld(player.getWorld())) {
				p.locationsConfig.setLocation(p.pvpWorlds.getPvpWorld(player.getWorld()).getWorldConfigPath("resetLocation"), player.getLocation());
				p.locationsConfig.save();

				player.sendMessage(p.colorScheme.getSucessColor() + "Reset location has been set");
			} else {
				player.sendMessage(p.colorScheme.getErrorColor() + "This world is not a pvp world");
			}

			return true;
		} else if (args.length >= 1 && args[0].equalsIgnoreCase("addWorld")) {
			if (!checkOp(sender)) {
				return true;
			}

			if (args[args.length-1].equals("?")) {
				helpCommand.showCommandHelp(sender, command.getName() + " " + args[0]);
				return true;
			}

			World w;

			// An explicit world name takes precedence over the sender's own world, and the console
			// must give one.
			if (args.length >= 2) {
				w = p.getServer().getWorld(args[1]);

				if (w == null) {
					sender.sendMessage(getColorError() + "There is no world called " + getColorHighlight() + args[1]);
					return true;
				}
			} else {
				if (!(sender instanceof Player)) {
					sender.sendMessage(getColorError() + "You must be in game to add a pvp world");
					return true;
				}

				Player player = (Player) sender;
				w = player.getWorld();
			}

			// Only the config section is written. As the message says, a server reload is needed
			// before the change takes effect.
			if (!p.pvpWorlds.isPvpWorld(w)) {
				p.addWorldSectionToConfigs(w);

				sender.sendMessage(getColorSucess() + "Added section for " + getColorHighlight() + w.getName() +  getColorSucess() + " to the configs.");
				sender.sendMessage(getColorSucess() + "You can customize the settings to your liking by editing the configs." + 
						" When you are done reload the server.");
			} else {
				sender.sendMessage(getColorHighlight() + w.getName() + getColorError() + " is already a pvp world");
			}

			return true;
		} else if (args.length >= 1 && (args[0].equalsIgnoreCase("removeWorld") || args[0].equalsIgnoreCase("rmWorld"))) {
			if (!checkOp(sender)) {
				return true;
			}

			if (args[args.length-1].equals("?")) {
				// Help is looked up under removeWorld even when the rmWorld alias was typed, since
				// only that entry is registered.
				helpCommand.showCommandHelp(sender, command.getName() + " removeWorld");
				return true;
			}

			// Declared final so the anonymous Runnable below can capture it.
			final World w;

			if (args.length > 1) {
				w = p.getServer().getWorld(args[1]);

				if (w == null) {
					sender.sendMessage(getColorError() + "There is no world called " + getColorHighlight() + args[1]);
					return true;
				}
			} else {
				if (!(sender instanceof Player)) {
					sender.sendMessage(getColorError() + "You must be in game to remove a pvp world");
					return true;
				}

				Player player = (Player) sender;
				w = player.getWorld();
			}

			if (p.pvpWorlds.isPvpWorld(w)) {
				// The removal is handed as a Runnable to the inherited confirm prompt, which
				// decides whether to run it. The command text passed along uses the alias and
				// subcommand actually typed. The conversation is cancelled after 15 seconds
				// without a reply.
				if (sender instanceof Conversable) {
					final Conversable conSender = (Conversable) sender;
					
					getConfirmConversation(conSender, new Runnable() {
						@Override
						public void run() {
							p.removeWorldSectionFromConfigs(w);
							
							conSender.sendRawMessage(getColorHighlight() + w.getName() + getColorSucess() +
									" was remove from the config.");
							conSender.sendRawMessage(getColorSucess() + "Reload the server the change to take effect.");
						}
					}, "Are you sure you want to remove the configuration for " + getColorHighlight() + w.getName(), 
						"/" + alias + " " + args[0]).begin();
				} else {
					sender.sendMessage(getColorError() + "I can't do that since i can't talk with you. (please report to developer)");
				}

			} else {
				sender.sendMessage(getColorHighlight() + w.getName() + getColorError() + " is not a pvp world");
			}

			return true;
		} else if (args.length < 1 || (args.length >= 1 && args[0].length() == 1) || (args.length >= 1 && args[0].equalsIgnoreCase("help") || args.equals("?"))) {
			int page = 1;

			if (args.length > 0) {
				try {
					// The page is always read from the last argument, and anything non-numeric,
					// such as "help" on its own, falls back to page 1.
					page = Integer.parseInt(args[args.length-1]);
				} catch (NumberFormatException e) {
					page = 1;
				}
			}

			helpCommand.showHelpOverview(sender, page);
			return true;
		} else {
			// Echoes the whole typed command back, for example "/pvp foo bar", so the sender sees
			// what was not recognised.
			String commandStr = getColorHighlight() + "/" + alias;

			for (String arg : args) {
				commandStr += " " + arg;
			}

			sender.sendMessage(getColorError() + "There is no command called " + commandStr);
			sender.sendMessage(getColorError() + "Try " + getColorHighlight() + "/" + alias + " help");

			return true;
		}
	}
}
