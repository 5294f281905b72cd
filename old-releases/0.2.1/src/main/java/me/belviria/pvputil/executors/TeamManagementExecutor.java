/*
 * Handles the chat, list and join subcommands of the team command, reading and changing the
 * plugin's shared team registry and its per-name team chat toggle map, which ChatListener reads on
 * each message. Team and player arguments are comma-separated; unknown names are reported to the
 * sender and skipped. Listing passes the chosen teams to a printer picked by team count and size,
 * and joining passes them to autoJoinTeam. Unrecognised input returns false, so the server shows
 * the command's usage.
 */
package me.belviria.pvputil.executors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import me.belviria.pvputil.PvpUtility;
import me.belviria.pvputil.team.PvpUtilTeam;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TeamManagementExecutor implements CommandExecutor {

	PvpUtility p;

	public TeamManagementExecutor(PvpUtility plugin) {
		p = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String alias, String[] args) {

		/**
		 * Part of code with no permission requirements
		 */
		// /team chat
		if (args.length == 1 && args[0].toLowerCase().charAt(0) == 'c') {
			// TODO permission check?
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED
						+ "This is a in-game command only!");
				return true;
			} else {
				// Any lone argument starting with c reaches here, and the player must already be
				// on a team.
				Player player = (Player) sender;
				if (!p.teams.isPlayerOnTeam(player)) {
					sender.sendMessage(ChatColor.RED + "Join a team first!");
					return true;
				}
				// A name missing from the map starts with team chat on; later calls flip the
				// stored value, so true becomes false and back again.
				boolean teamChatOn = true;
				if (p.teamChatToggle.containsKey(player.getName())) {
					teamChatOn = !p.teamChatToggle.get(player.getName());
					p.teamChatToggle.put(player.getName(), teamChatOn);
				} else {
					p.teamChatToggle.put(player.getName(), teamChatOn);
				}

				if (teamChatOn) {
					sender.sendMessage(p.teams.getPlayersTeam(player).getColor()
							+ "Team" + ChatColor.GOLD + " chat enabled!");
					PvpUtilTeam team = p.teams.getPlayersTeam(player);
					for (Player member : team.getMembers()) {
						if (!member.equals(player)) {
							String msg = team.getColor() + player.getName()
									+ ChatColor.GOLD + " has joined team chat";
							// Teammates whose own toggle is missing or false are also told how to
							// turn team chat on.
							if (!p.teamChatToggle.containsKey(member.getName())
									|| !p.teamChatToggle.get(member.getName())) {
								msg += ", you can too: " + ChatColor.DARK_GREEN
										+ "/team chat";
							}
							member.sendMessage(msg);
						}
					}
					return true;
				} else {
					sender.sendMessage(ChatColor.GOLD + "Global chat enabled!");
					return true;
				}
			}

		}

		// /team list [teams|*] [name,name]
		if (args.length >= 1 && args[0].equalsIgnoreCase("list")) {
			// TODO permission check?

			Collection<CommandSender> resivers = new HashSet<CommandSender>();
			// A third argument names the players who receive the list instead of the sender, and
			// only operators may use it.
			if (args.length > 2) {
				// Not possible to display list to to <*>
				if (!sender.isOp()) {
					sender.sendMessage(ChatColor.RED
							+ "You must be OP to send list's to other players");
					return true;
				}
				// unknown names are reported and skipped
				for (String name : StringUtils.split(args[2], ",")) {
					Player player = p.getServer().getPlayer(name);
					if (player != null) {
						resivers.add(player);
					} else {
						sender.sendMessage(ChatColor.RED
								+ "There is no player called: " + name);
					}
				}
			} else {
				resivers.add(sender);
			}

			int maxTeamMembers = 0;
			Collection<PvpUtilTeam> teams;
			// The second argument lists teams. A * entry discards the teams gathered so far, uses
			// all teams and ends the loop, so list red,*,blue shows every team and never looks at
			// blue.
			if (args.length >= 2) {
				teams = new ArrayList<PvpUtilTeam>();
				// Pick only certain teams
				team_loop: for (String teamName : StringUtils.split(args[1],
						',')) {
					// All teams
					if (teamName.equals("*")) {
						teams = p.teams.getAllTeams();
						break team_loop;
					} else {
						PvpUtilTeam team = p.teams.getTeamByName(teamName);
						if (team == null) {
							sender.sendMessage(ChatColor.RED
									+ "There is no team called " + teamName);
						} else {
							int teamSize = team.getMembers().size();
							if (maxTeamMembers < teamSize) {
								maxTeamMembers = teamSize;
							}
							teams.add(team);
						}
					}
				}
			} else {
				// All the teams
				teams = p.teams.getAllTeams();
			}
			// Counts are taken again over the final collection so the * case and the no-argument
			// case also set maxTeamMembers.
			for (PvpUtilTeam team : teams) {
				maxTeamMembers = Math.max(maxTeamMembers, team.getMembers().size());
			}

			// At most four teams of at most nine members each go to the fancy printer; five teams,
			// or one team of ten, take the simple one.
			if (teams.size() <= 4 && maxTeamMembers <= 9) {
				printTeamMembersFancy(resivers, teams);
			} else {
				printTeamMembersSimple(resivers, teams);
			}

			return true;
		}

		// /team join [team [name]]
		if (args.length >= 1 && args[0].equalsIgnoreCase("join")) {
			List<String> players = new ArrayList<String>();
			Collection<PvpUtilTeam> teams;
			// Join certain team
			if (args.length > 1) {
				// Naming teams, and optionally players, is for operators only; others may only
				// auto-join themselves.
				if (!sender.isOp()) {
					sender.sendMessage(ChatColor.RED
							+ "You can't do that. Use " + ChatColor.GOLD + "/"
							+ alias + " join " + ChatColor.RED
							+ "to auto join a team.");
					return true;
				}
				teams = new ArrayList<PvpUtilTeam>();
				for (String teamName : StringUtils.split(args[1], ',')) {
					// All teams
					if (teamName.equals("*")) {
						teams = p.teams.getAllTeams();
						break;
					} else {
						PvpUtilTeam team = p.teams.getTeamByName(teamName);
						if (team == null) {
							sender.sendMessage(ChatColor.RED
									+ "There is no team called " + teamName);
						} else {
							teams.add(team);
						}
					}
				}

				// join the named players, or the sender if none are given
				if (args.length > 2) {
					// Players are checked online here but stored by name and looked up again in
					// autoJoinTeam.
					for (String name : StringUtils.split(args[2], ',')) {
						if (p.getServer().getPlayer(name) != null) {
							players.add(name);
						} else {
							sender.sendMessage(ChatColor.RED
									+ "There is no player called " + name);
						}
					}
				} else {
					if (!(sender instanceof Player)) {
						sender.sendMessage(ChatColor.RED
								+ "You can't join a team if you are not in game");
						return true;
					}

					players.add(sender.getName());
				}
			} else {
				if (!(sender instanceof Player)) {
					sender.sendMessage(ChatColor.RED
							+ "You can't join a team if you are not in game");
					return true;
				}

				// join the sender to a team

				players.add(sender.getName());
				teams = p.teams.getAllTeams();
			}

			autoJoinTeam(teams, players);
			return true;
		}

		return false;
	}

	/**
	 * Places each named player on a team and broadcasts it; an empty team or player collection
	 * does nothing. With one team every player joins it directly. With several, each player first
	 * leaves any current team, then joins a random team among those of smallest size, counted
	 * after that leave and after earlier players were placed.
	 */
	private void autoJoinTeam(Collection<PvpUtilTeam> teams, List<String> players) {
		Random rand = new Random();
		if (teams.size() == 0 || players.size() == 0) {
			return;
		} else if (teams.size() == 1) {
			PvpUtilTeam team = teams.iterator().next();
			for (String name : players) {
				team.join(p.getServer().getPlayer(name));
				p.getServer().broadcastMessage(
						name + " has joined " + team.getColor() + team.getName());
			}
		} else {
			for (String name : players) {
				Iterator<PvpUtilTeam> it = teams.iterator();
				Player player = p.getServer().getPlayer(name);
				if (p.teams.isPlayerOnTeam(player)) {
					p.teams.getPlayersTeam(player).leave(player);
				}

				// Ties are kept: sizes 3, 2 and 2 leave the two teams of 2 here, and the random
				// index chooses between them.
				ArrayList<PvpUtilTeam> smallestTeams = new ArrayList<PvpUtilTeam>();
				smallestTeams.add(it.next());

				while (it.hasNext()) {
					PvpUtilTeam team = it.next();
					if (team.size() < smallestTeams.get(0).size()) {
						smallestTeams.clear();
						smallestTeams.add(team);
					} else if (team.size() == smallestTeams.get(0).size()) {
						smallestTeams.add(team);
					}
				}
				int index = rand.nextInt(smallestTeams.size());
				PvpUtilTeam team = smallestTeams.get(index);
				team.join(player);
				p.getServer().broadcastMessage(
						name + " has joined " + team.getColor() + team.getName());
			}
		}
	}

	/**
	 * Sends each receiver a summary line of team names and member counts when there is more than
	 * one team. Then, for each team, it sends a name line followed by the members as A, B and C,
	 * or Has no members.
	 */
	private void printTeamMembersSimple(Collection<CommandSender> resivers,
			Collection<PvpUtilTeam> teams) {
		String msg = "";
		if (teams.size() > 1) {
			for (PvpUtilTeam team : teams) {
				msg += ChatColor.RESET + "| " + team.getColor()
						+ team.getName() + " [" + team.getMembers().size()
						+ "] ";
			}
			msg += ChatColor.RESET + "|";
			for (CommandSender sender : resivers) {
				sender.sendMessage(msg);
			}
		}

		for (PvpUtilTeam team : teams) {
			for (CommandSender sender : resivers) {
				sender.sendMessage(team.getColor() + team.getName() + ": ");
			}
			msg = "";
			if (team.getMembers().size() != 0) {
				List<Player> teamMembers = new ArrayList<Player>(
						team.getMembers());
				for (int i = 0; i < teamMembers.size(); i++) {
					if (i != 0) {
						// Separators go before each name after the first: the last name gets and,
						// the others a comma, so two members read A and B.
						if (i == team.getMembers().size() - 1) {
							msg += " and ";
						} else {
							msg += ", ";
						}
					}
					msg += teamMembers.get(i).getName();
				}
			} else {
				msg = "Has no members";
			}

			for (CommandSender sender : resivers) {
				sender.sendMessage(msg);
			}
		}

	}

	private void printTeamMembersFancy(Collection<CommandSender> resivers,
			Collection<PvpUtilTeam> teams) {
		printTeamMembersSimple(resivers, teams);
	}

	/**
	 * Pads a line with spaces to a 16-character width: length 5 gives (16-5)/2 = 5 spaces before
	 * and, being odd, 6 after; length 6 gives 5 on each side. Lines of 16 characters or more get
	 * no leading padding.
	 */
	private String getCenteredString(String line) {
		int maxLength = 16;
		int whiteSpaceOnEachSide = (maxLength - line.length()) / 2;
		String centered = getWhiteSpace(whiteSpaceOnEachSide) + line;
		if ((line.length() % 2) != 0) {
			centered += getWhiteSpace(whiteSpaceOnEachSide + 1);
		} else {
			centered += getWhiteSpace(whiteSpaceOnEachSide);
		}
		return centered;
	}

	/**
	 * Returns n spaces; zero or a negative n gives an empty string.
	 */
	private String getWhiteSpace(int n) {
		String whiteSpace = "";
		while (n > 0) {
			whiteSpace += " ";
			n--;
		}
		return whiteSpace;
	}
}
