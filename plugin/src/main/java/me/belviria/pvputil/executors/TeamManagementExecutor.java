/*
 * Handles a team command inside a pvp world: toggling team chat, listing teams and their online
 * members, joining (picking the least-populated team when several are allowed) and leaving, with
 * everything else falling through to paged help. onCommand picks a branch by the first argument,
 * resolves comma-separated team and player names against the sender's world, and hands the result
 * to the helpers autoJoinTeam, joinTeam and printTeamMembersSimple. Team sizes are always counted
 * from players currently online in the world, through getOnlineTeamMembers. Chat state lives in
 * the plugin's shared teamChatToggle set of player names. The tab completer offers the same
 * subcommands, team names and player names.
 */
package me.belviria.pvputil.executors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import me.belviria.pvputil.PvpUtilWorld;
import me.belviria.pvputil.PvpUtility;
import me.belviria.pvputil.team.Teams;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;

public class TeamManagementExecutor extends PvpUtilExecutor {

	/**
	 * Used only by onTabComplete, which suggests these names in this order when they match the
	 * typed prefix.
	 */
	private static final String[] subCommands = { "help", "chat", "list", "join", "leave" };
	/**
	 * Breaks ties in autoJoinTeam when several teams share the smallest online count.
	 */
	private Random rand;

	public TeamManagementExecutor(PvpUtility plugin, String baseCommand) {
		super(plugin, plugin.colorScheme);
		setUpHelpCommands(baseCommand);
		rand = new Random();
	}

	/**
	 * Registers the usage text shown by the help subcommand and by a trailing "?" on any
	 * subcommand, so the entries here should follow the argument order that onCommand parses.
	 */
	private void setUpHelpCommands(String baseCommand) {
		CommandDescription cmd = new CommandDescription(baseCommand, "Used for managment of pvp teams");
		helpCommand.addCommand(cmd);
		cmd = new CommandDescription(baseCommand + " help", "Shows help for the team management.");
		helpCommand.addCommand(cmd);
		cmd = new CommandDescription(baseCommand + " chat", "Toggles team chat. When team chat is on, only team members see you chat messages");
		helpCommand.addCommand(cmd);
		cmd = new CommandDescription(baseCommand + " list", "Shows team members of the listed teams to you or the players listed. Used the * to indicate all teams or all players in this world.",
				false, new String[] { "bluTeam,redTeam" });
		cmd.addArgument("team1,team2 | *", true, true);
		cmd.addArgument("player1,player2 | *", true, true);
		helpCommand.addCommand(cmd);
		cmd = new CommandDescription(baseCommand + " join", "Used to join a team. The plugin automaticly selects the team with the least members, if more than one is listed. "
				+ "Used the * to indicate all teams or all players in this world.", false);
		cmd.addArgument("team1,team2 | *", true, true);
		cmd.addArgument("player1,player2 | *", true, true);
		helpCommand.addCommand(cmd);
		cmd = new CommandDescription(baseCommand + " leave", "Used to leave teams. You have to be OP to make other player leave their team. "
				+ "Used the * to indicate all players in this world.", false, new String[] { "" });
		cmd.addArgument("player1,player2 | *", true, true);
		helpCommand.addCommand(cmd);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

		// Every subcommand, help included, needs the sender's pvp world, so a sender outside one
		// gets only the error.
		PvpUtilWorld pvpWorld = getSendersWorld(sender);
		if (pvpWorld == null) {
			sender.sendMessage(getColorError() + "You have to be in a pvp world to execute team management commands.");
			return true;
		}
		Teams teams = pvpWorld.getTeams();

		// Any first argument starting with "c" in any case selects chat, so "c" or "Chat" both
		// toggle it; the empty check keeps charAt from failing on an empty string.
		if (args.length >= 1 && !args[0].equals("") && args[0].toLowerCase().charAt(0) == 'c') {
			if (!(sender instanceof Player)) {
				sender.sendMessage(getColorError() + "This is a in-game command only!");
				return true;
			}

			// The player check comes first, so a console "?" still gets the in-game-only error
			// rather than help.
			if (args[args.length - 1].equals("?")) {
				helpCommand.showCommandHelp(sender, cmd.getName() + " chat");
				return true;
			}
			Player player = (Player) sender;
			if (teams.isPlayerOnTeam(player)) {
				// A name in teamChatToggle means team chat is on, so after this block teamChatOn
				// holds the new state.
				boolean teamChatOn = true;
				if (p.teamChatToggle.contains(player.getName())) {
					teamChatOn = false;
					p.teamChatToggle.remove(player.getName());
				}
				else {
					p.teamChatToggle.add(player.getName());
				}
				if (teamChatOn) {
					sender.sendMessage(teams.getPlayersTeam(player).getPrefix() + "Team" + getColorSucess() + " chat enabled!");
					Team team = teams.getPlayersTeam(player);
					for (Player member : getOnlineTeamMembers(team, player.getWorld())) {
						if (!member.equals(player)) {
							String msg = team.getPrefix() + player.getName() + getColorSucess() + " has joined team chat";
							// Teammates who do not have team chat on yet are also told which
							// command enables it.
							if (!p.teamChatToggle.contains(member.getName())) msg += ", you can too: " + getColorHighlight() + "/team chat";
							member.getPlayer().sendMessage(msg);
						}
					}
				}
				else {
					sender.sendMessage(getColorHighlight() + "Global" + getColorSucess() + " chat enabled!");
				}
			}
			else {
				sender.sendMessage(getColorError() + "Please join a team first!");
			}
			return true;
		}

		// Layout is "list [teams] [receivers]": naming teams needs no OP, but sending the listing
		// to anyone other than yourself does.
		if (args.length >= 1 && args[0].equalsIgnoreCase("list")) {
			if (args[args.length - 1].equals("?")) {
				helpCommand.showCommandHelp(sender, cmd.getName() + " " + args[0]);
				return true;
			}
			// A set, so a player named twice among the receivers gets the listing only once.
			Collection<CommandSender> resivers = new HashSet<CommandSender>();
			if (args.length > 2) {
				if (!checkOp(sender)) {
					return true;
				}
				if (!args[2].equals("*")) {
					for (String name : StringUtils.split(args[2], ",")) {
						Player player = p.getServer().getPlayer(name);
						if (player != null) {
							resivers.add(player);
						}
						else
							sender.sendMessage(getColorError() + "There is no online player called: " + getColorHighlight() + name.toLowerCase());
					}
				}
				else {
					resivers.addAll(pvpWorld.getWorld().getPlayers());
				}
			}
			else {
				resivers.add(sender);
			}
			Collection<Team> teamsList;
			if (args.length >= 2) {
				teamsList = new ArrayList<Team>();
				String[] teamNames = StringUtils.split(args[1], ',');
				for (int i = 0; i < teamNames.length; i++) {
					String teamName = teamNames[i];
					// "*" throws away teams already collected and uses all teams; names before it
					// still produce their error messages.
					if (teamName.equals("*")) {
						teamsList = teams.getAllTeams();
						break;
					}
					Team team = teams.getTeamByName(teamName);
					// Unknown names are reported and skipped, so "red,nope" lists only red, and a
					// list with no valid names prints nothing at all.
					if (team == null) {
						sender.sendMessage(getColorError() + "There is no team called " + getColorHighlight() + teamName.toLowerCase());
					}
					else
						teamsList.add(team);
				}
			}
			else {
				teamsList = teams.getAllTeams();
			}
			printTeamMembersSimple(resivers, teamsList, teams.getPvpWorld());
			return true;
		}

		if (args.length >= 1 && args[0].equalsIgnoreCase("join")) {
			if (args[args.length - 1].equals("?")) {
				helpCommand.showCommandHelp(sender, cmd.getName() + " " + args[0]);
				return true;
			}
			List<String> players = new ArrayList<String>();
			Collection<Team> teamsList;
			// Passing any argument after "join" needs OP; a plain "join" puts the sender on
			// whichever team is least populated.
			if (args.length > 1) {
				if (!checkOp(sender)) {
					sender.sendMessage(getColorError() + "Use " + getColorHighlight() + "/" + commandLabel + " join " + getColorError() + "to auto join a team.");
					return true;
				}

				teamsList = new ArrayList<Team>();
				for (String teamName : StringUtils.split(args[1], ',')) {
					if (teamName.equals("*")) {
						teamsList = teams.getAllTeams();
						break;
					}
					Team team = teams.getTeamByName(teamName);
					if (team == null) {
						sender.sendMessage(getColorError() + "There is no team called " + getColorHighlight() + teamName);
					}
					else
						teamsList.add(team);
				}
				if (args.length > 2) {
					if (args[2].equals("*")) {
						for (Player p : pvpWorld.getWorld().getPlayers()) {
							players.add(p.getName());
						}
					}
					else {
						for (String name : StringUtils.split(args[2], ',')) {
							// A name is accepted only if it resolves to an online player who is in
							// this pvp world.
							if (pvpWorld.getWorld().getPlayers().contains(p.getServer().getPlayer(name))) {
								players.add(name);
							}
							else {
								sender.sendMessage(getColorError() + "There is no player in this world called " + getColorHighlight() + name.toLowerCase());
							}
						}
					}
				}
				else {
					if (sender instanceof Player) {
						players.add(sender.getName());
					}
					else {
						sender.sendMessage(getColorError() + "You can't join a team if you are not in game");
						return true;
					}
				}
			}
			else {
				if (sender instanceof Player) {
					players.add(sender.getName());
				}
				else {
					sender.sendMessage(getColorError() + "You can't join a team if you are not in game");
					return true;
				}
				teamsList = teams.getAllTeams();
			}

			// If no listed team exists or no player was accepted, autoJoinTeam returns without any
			// message.
			autoJoinTeam(teamsList, players, teams);
			return true;
		}
		if (args.length > 0 && args[0].equalsIgnoreCase("leave")) {
			if (args[args.length - 1].equals("?")) {
				helpCommand.showCommandHelp(sender, cmd.getName() + " " + args[0]);
				return true;
			}
			String[] playerNames;
			if (args.length > 1) {
				// With no argument a player removes only themselves; naming others needs OP.
				if (!checkOp(sender, "You must be an OP to make people leave their team.")) return true;
				if (args[1].equals("*")) {
					// "*" takes every online member of every team in this world.
					List<OfflinePlayer> players = new ArrayList<OfflinePlayer>();
					for (Team team : teams.getAllTeams()) {
						players.addAll(getOnlineTeamMembers(team, pvpWorld.getWorld()));
					}
					playerNames = new String[players.size()];
					for (int i = 0; i < playerNames.length; i++) {
						playerNames[i] = players.get(i).getName();
					}
				}
				else {
					playerNames = StringUtils.split(args[1], ',');
				}
			}
			else {
				if (sender instanceof Player) {
					playerNames = new String[1];
					playerNames[0] = sender.getName();
				}
				else {
					sender.sendMessage(getColorError() + "Who should leave their team?");
					return true;
				}
			}
			for (String name : playerNames) {
				Player player = p.getServer().getPlayer(name);
				if (player == null) {
					sender.sendMessage(getColorError() + "There is no player called " + getColorHighlight() + name.toLowerCase());
				}
				else if (!teams.isPlayerOnTeam(player)) {
					// Nothing is removed here, and the sender is told the player has no team.
					sender.sendMessage(getColorHighlight() + player.getName() + getColorError() + " is not on any team.");
				}
				else {
					Team team = teams.getPlayersTeam(player);
					team.removePlayer(player);
					pvpWorld.broadcaseMessage(team.getPrefix() + player.getName() + ChatColor.RESET + " has left " + team.getPrefix() + team.getDisplayName());
				}
			}

			return true;
		}
		// Reached only when no subcommand matched; an empty argument list, "help", "?" or a bare
		// integer falls through to the help overview, and anything else is rejected.
		if (!(args.length == 0 || (args.length >= 1 && (args[0].equalsIgnoreCase("help") || args[0].equals("?") || isInteger(args[0]))))) {
			String commandStr = getColorHighlight() + "/" + commandLabel;
			for (String arg : args) {
				commandStr += " " + arg;
			}
			sender.sendMessage(getColorError() + "There is no command called " + commandStr);
			sender.sendMessage(getColorError() + "Try " + getColorHighlight() + "/" + commandLabel + " help");
			return true;
		}

		int page = 1;
		if (args.length > 0) {
			try {
				// The last argument is read as the page, so "help 2" shows page 2 while "help" or
				// "?" fails to parse and uses page 1.
				page = Integer.parseInt(args[args.length - 1]);
			}
			catch (NumberFormatException e) {
				page = 1;
			}
		}
		helpCommand.showHelpOverview(sender, page);
		return true;
	}

	/**
	 * Values outside the int range, such as "99999999999", count as not an integer and are treated
	 * as an unknown command.
	 */
	private static boolean isInteger(String str) {
		try {
			Integer.parseInt(str);
			return true;
		}
		catch (NumberFormatException e) {}
		return false;
	}

	/**
	 * Only players in world w count, so team members in other worlds or offline are left out;
	 * being a set, its iteration order is unspecified.
	 */
	private HashSet<Player> getOnlineTeamMembers(Team team, World w) {
		HashSet<Player> members = new HashSet<Player>();
		for (Player p : w.getPlayers()) {
			if (team.hasPlayer(p)) members.add(p);
		}
		return members;
	}

	/**
	 * For each named player, removes them from their current team, then joins the team with the
	 * fewest online members in the pvp world, picked at random on a tie. For example, with red 2,
	 * blu 1 and green 1, smallestTeams becomes [blu, green] and either is chosen. Counts are taken
	 * again for each player, so someone just added is counted when the next player is placed.
	 */
	private void autoJoinTeam(Collection<Team> teamsList, List<String> players, Teams teams) {
		if (teamsList.size() == 0 || players.size() == 0) return;
		// With a single team there is no size comparison, and the players are added straight to
		// it.
		if (teamsList.size() == 1) {
			Team team = teamsList.iterator().next();
			for (String name : players) {
				Player player = p.getServer().getPlayer(name);
				joinTeam(player, team, teams.getPvpWorld());
			}
			return;
		}
		ArrayList<Team> smallestTeams;
		for (String name : players) {
			Iterator<Team> it = teamsList.iterator();
			Player player = p.getServer().getPlayer(name);
			// is player already on team?
			if (teams.isPlayerOnTeam(player)) {
				teams.getPlayersTeam(player).removePlayer(player);
			}

			smallestTeams = new ArrayList<Team>();
			// The first team seeds the minimum; later teams either replace the tie list with a
			// smaller count or join it with an equal one.
			smallestTeams.add(it.next());
			int smallestTeamSize = getOnlineTeamMembers(smallestTeams.get(0), teams.getPvpWorld().getWorld()).size();
			while (it.hasNext()) {
				Team team = it.next();
				int curTeamSize = getOnlineTeamMembers(team, teams.getPvpWorld().getWorld()).size();
				if (curTeamSize < smallestTeamSize) {
					smallestTeams.clear();
					smallestTeams.add(team);
					smallestTeamSize = curTeamSize;
				}
				else if (curTeamSize == smallestTeamSize) {
					smallestTeams.add(team);
				}
			}
			Team team = smallestTeams.get(rand.nextInt(smallestTeams.size()));
			joinTeam(player, team, teams.getPvpWorld());
		}

	}

	private void joinTeam(Player player, Team team, PvpUtilWorld world) {
		// Adds the player to the scoreboard team and tells everyone in the pvp world.
		team.addPlayer(player);
		world.broadcaseMessage(team.getPrefix() + player.getName() + ChatColor.RESET + " has joined " + team.getPrefix() + team.getDisplayName());
	}

	/**
	 * Sends each receiver a one-line summary (only when more than one team is listed), then for
	 * each team a header line followed by its online members. Given red with 2 online and blu with
	 * none, the summary reads "| red [2] | blu [0] |". An empty team collection sends nothing.
	 */
	private void printTeamMembersSimple(Collection<CommandSender> resivers, Collection<Team> teams, PvpUtilWorld pvpW) {
		String msg = "";
		if (teams.size() > 1) {
			for (Team team : teams) {
				msg += ChatColor.RESET + "| " + team.getPrefix() + team.getDisplayName() + " [" + getOnlineTeamMembers(team, pvpW.getWorld()).size() + "] ";
			}
			msg += ChatColor.RESET + "|";
			for (CommandSender sender : resivers) {
				sender.sendMessage(msg);
			}
		}
		for (Team team : teams) {
			for (CommandSender sender : resivers) {
				sender.sendMessage(team.getPrefix() + team.getDisplayName() + ": ");
			}
			msg = "";
			List<Player> teamMembers = new ArrayList<Player>(getOnlineTeamMembers(team, pvpW.getWorld()));
			if (teamMembers.size() != 0) {
				// not the nicest algo..
				for (int i = 0; i < teamMembers.size(); i++) {
					if (i != 0) {
						if (i == teamMembers.size() - 1) {
							msg += " and ";
						}
						else
							msg += ", ";
					}
					msg += teamMembers.get(i).getName();
				}
			}
			else {
				msg = "Has no members";
			}

			for (CommandSender sender : resivers) {
				sender.sendMessage(msg);
			}
		}
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
		ArrayList<String> completions = new ArrayList<String>();
		// The arguments are lowercased in place, so every prefix match below compares against
		// lowercase text.
		for (int i = 0; i < args.length; i++) {
			args[i] = args[i].toLowerCase();
		}
		if (args.length == 1) {
			for (String s : subCommands) {
				if (s.toLowerCase().startsWith(args[0]))
					completions.add(s);
			}
			return completions;
		}
		// Only the first word can be completed outside a pvp world; after that, team and player
		// suggestions need the sender's world.
		if (getSendersWorld(sender) == null) return completions;
		if (args.length == 2) {
			// Team names are offered for "list" to everyone and for "join" only to OPs, which
			// matches where onCommand requires OP.
			if (args[0].equalsIgnoreCase("list") || (sender.isOp() && args[0].equalsIgnoreCase("join"))) {
				for (Team t : getSendersWorld(sender).getTeams().getAllTeams()) {
					if (args[1].equals("") || t.getName().toLowerCase().startsWith(args[1]))
						completions.add(t.getName());
				}
				// The "*" wildcard is suggested only before anything of the second argument has
				// been typed.
				if (args[1].equals("")) completions.add("*");
				return completions;
			}
			else if (sender.isOp() && args[0].equalsIgnoreCase("leave")) {
				if (args[1].equals("")) completions.add("*");
				// Only players currently on a team are offered, since those are the only ones
				// "leave" can act on.
				for (Player p : getSendersWorld(sender).getWorld().getPlayers()) {
					if (getSendersWorld(sender).getTeams().isPlayerOnTeam(p) && (args[1].equals("") || p.getName().toLowerCase().startsWith(args[1]))) {
						completions.add(p.getName());
					}
				}
				return completions;
			}
		}
		else if (args.length == 3 && sender.isOp() && (args[0].equalsIgnoreCase("list") || args[0].equalsIgnoreCase("join"))) {
			if (args[2].equals("")) completions.add("*");
			for (Player p : getSendersWorld(sender).getWorld().getPlayers()) {
				if (args[2].equals("") || p.getName().toLowerCase().startsWith(args[2])) completions.add(p.getName());
			}
			return completions;
		}

		return completions;
	}

}
