/*
 * Handles the in-game team command for the world the sender is in, sending each sub-command (chat,
 * list, join, leave) to its own branch of onCommand and falling back to a paged help overview.
 * Each branch first resolves the sender's PvpUtilWorld and its Teams, then parses comma-separated
 * team and player lists from fixed argument slots. A last argument of "?" on a recognised
 * sub-command shows that sub-command's help instead of running it. Joining is balanced by
 * autoJoinTeam, which picks randomly among the currently smallest teams. Listing goes through
 * printTeamMembersSimple, which sends identical lines to every receiver.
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
import me.belviria.pvputil.team.PvpUtilTeam;
import me.belviria.pvputil.team.Teams;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TeamManagementExecutor extends PvpUtilExecutor {

    /**
     * The help entries are registered once here, so the help pages always use the base command
     * name passed in rather than the alias typed later.
     */
    public TeamManagementExecutor(PvpUtility plugin, String baseCommand) {
        super(plugin, plugin.colorScheme);
        this.setUpHelpCommands(baseCommand);
    }

    private void setUpHelpCommands(String baseCommand) {
        // Each entry is created and added in turn; the order of these calls is the order they are
        // listed in the help overview.
        CommandDescription cmd = new CommandDescription(baseCommand, "Used for managment of pvp teams");
        this.helpCommand.addCommand(cmd);
        cmd = new CommandDescription(baseCommand + " help", "Shows help for the team management.");
        this.helpCommand.addCommand(cmd);
        cmd = new CommandDescription(baseCommand + " chat", "Toggles team chat. When team chat is on, only team members see you chat messages");
        this.helpCommand.addCommand(cmd);
        cmd = new CommandDescription(baseCommand + " list", "Shows team members of the listed teams to you or the players listed. Used the * to indicate all teams or all players in this world.", false, new String[]{"bluTeam,redTeam"});
        cmd.addArgument("team1,team2 | *", true, true);
        cmd.addArgument("player1,player2 | *", true, true);
        this.helpCommand.addCommand(cmd);
        cmd = new CommandDescription(baseCommand + " join", "Used to join a team. The plugin automaticly selects the team with the least members, if more then one is listed. The selection is random if teams have the same number of members. Used the * to indicate all teams or all players in this world.", false);
        cmd.addArgument("team1,team2 | *", true, true);
        cmd.addArgument("player1,player2 | *", true, true);
        this.helpCommand.addCommand(cmd);
        cmd = new CommandDescription(baseCommand + " leave", "Used to leave teams. You have to be op to make other player leave their team. Used the * to indicate all players in this world.", false, new String[]{""});
        cmd.addArgument("player1,player2 | *", true, true);
        this.helpCommand.addCommand(cmd);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String alias, String[] args) {
        // Every sub-command needs the world's Teams, so a sender outside any pvp world is stopped
        // before any arguments are read.
        PvpUtilWorld pvpWorld = getSendersWorld(sender);
        if (pvpWorld == null) {
            sender.sendMessage(this.getColorError() + "You have to be in a pvp world to execute team management commands.");
            return true;
        }
        Teams teams = pvpWorld.getTeams();
        // Any first argument starting with "c" counts as chat, so "/team c" and "/team chat" both
        // toggle; the empty-string check guards charAt(0) against an empty argument.
        if (args.length >= 1 && !args[0].equals("") && args[0].toLowerCase().charAt(0) == 'c') { // /team chat
            if (!(sender instanceof Player)) {
                sender.sendMessage(this.getColorError() + "This is a in-game command only!");
                return true;
            }
            // The help check looks at the last argument, so "/team chat ?" and "/team c x ?" both
            // show chat help.
            if (args[args.length - 1].equals("?")) {
                this.helpCommand.showCommandHelp(sender, command.getName() + " chat");
                return true;
            }
            Player player = (Player) sender;
            if (teams.isPlayerOnTeam(player)) {
                // The toggle is stored per player name in the plugin-wide map: the first use turns
                // team chat on, and each later use flips the stored value.
                boolean teamChatOn = true;
                if (this.p.teamChatToggle.containsKey(player.getName())) {
                    teamChatOn = !this.p.teamChatToggle.get(player.getName());
                    this.p.teamChatToggle.put(player.getName(), teamChatOn);
                } else {
                    this.p.teamChatToggle.put(player.getName(), teamChatOn);
                }
                if (teamChatOn) {
                    sender.sendMessage(teams.getPlayersTeam(player).getColor() + "Team" + this.getColorSucess() + " chat enabled!");
                    PvpUtilTeam team = teams.getPlayersTeam(player);
                    for (Player member : team.getMembers()) {
                        if (!member.equals(player)) {
                            String msg = team.getColor() + player.getName() + this.getColorSucess() + " has joined team chat";
                            // Teammates who have no entry or whose entry is false get an extra
                            // hint telling them how to join team chat.
                            if (!this.p.teamChatToggle.containsKey(member.getName()) || !this.p.teamChatToggle.get(member.getName())) {
                                msg += ", you can too: " + this.getColorHighlight() + "/team chat";
                            }
                            member.sendMessage(msg);
                        }
                    }
                    return true;
                } else {
                    sender.sendMessage(this.getColorSucess() + "Global chat enabled!");
                    return true;
                }
            } else {
                // A player on no team gets this error and the toggle map is left unchanged.
                sender.sendMessage(this.getColorError() + "Join a team first!");
            }
            return true;
        } else if (args.length >= 1 && args[0].equalsIgnoreCase("list")) { // /team list
            if (args[args.length - 1].equals("?")) {
                this.helpCommand.showCommandHelp(sender, command.getName() + " " + args[0]);
                return true;
            }
            // Receivers are kept in a HashSet, so a player named twice, or named and also covered
            // by "*", gets the list only once.
            Collection<CommandSender> resivers = new HashSet<CommandSender>();
            // Naming receivers in the third argument is limited to ops; without it, only the
            // sender receives the list.
            if (args.length > 2) {
                if (!this.checkOp(sender)) {
                    return true;
                }
                if (!args[2].equals("*")) {
                    // Unknown names are reported and skipped while the other names are still
                    // added, so "/team list red alice,nobody" still sends the list to alice.
                    for (String name : StringUtils.split(args[2], ",")) {
                        Player player = this.p.getServer().getPlayer(name);
                        if (player != null) {
                            resivers.add(player);
                        } else {
                            sender.sendMessage(this.getColorError() + "There is no player called: " + this.getColorHighlight() + name.toLowerCase());
                        }
                    }
                } else {
                    resivers.addAll(pvpWorld.getWorld().getPlayers());
                }
            } else {
                resivers.add(sender);
            }
            Collection<PvpUtilTeam> teamsList;
            // maxTeamMembers is only raised for teams named one by one; when "*" is used or no
            // team argument is given it stays 0, and only the team count decides the layout.
            int maxTeamMembers = 0;
            if (args.length >= 2) {
                teamsList = new ArrayList<PvpUtilTeam>();
                String[] teamNames = StringUtils.split(args[1], ',');
                for (int i = 0; i < teamNames.length; i++) {
                    String teamName = teamNames[i];
                    // A "*" anywhere in the list replaces all teams gathered so far with every
                    // team, but sizes already recorded in maxTeamMembers are kept.
                    if (teamName.equals("*")) {
                        teamsList = teams.getAllTeams();
                        break;
                    }
                    PvpUtilTeam team = teams.getTeamByName(teamName);
                    if (team == null) {
                        sender.sendMessage(this.getColorError() + "There is no team called " + this.getColorHighlight() + teamName.toLowerCase());
                    } else {
                        int teamSize = team.getMembers().size();
                        if (maxTeamMembers < teamSize) {
                            maxTeamMembers = teamSize;
                        }
                        teamsList.add(team);
                    }
                }
            } else {
                teamsList = teams.getAllTeams();
            }
            // For example, 3 named teams with at most 9 members each use the fancy layout, while 5
            // teams, or one team of 10, use the simple one.
            if (teamsList.size() <= 4 && maxTeamMembers <= 9) {
                this.printTeamMembersFancy(resivers, teamsList);
            } else {
                this.printTeamMembersSimple(resivers, teamsList);
            }
            return true;
        } else if (args.length >= 1 && args[0].equalsIgnoreCase("join")) { // /team join
            if (args[args.length - 1].equals("?")) {
                this.helpCommand.showCommandHelp(sender, command.getName() + " " + args[0]);
                return true;
            }
            Collection<PvpUtilTeam> teamsList;
            List<String> players = new ArrayList<String>();
            // Passing explicit teams or players is limited to ops; a non-op is told to use the
            // plain form, which auto-joins themselves.
            if (args.length > 1) {
                if (!this.checkOp(sender)) {
                    sender.sendMessage(this.getColorError() + "Use " + this.getColorHighlight() + "/" + alias + " join " + this.getColorError() + "to auto join a team.");
                    return true;
                }
                teamsList = new ArrayList<PvpUtilTeam>();
                // Team names that do not match are reported and skipped; if none match, teamsList
                // stays empty and autoJoinTeam returns without doing anything.
                for (String teamName : StringUtils.split(args[1], ',')) {
                    if (teamName.equals("*")) {
                        teamsList = teams.getAllTeams();
                        break;
                    }
                    PvpUtilTeam team = teams.getTeamByName(teamName);
                    if (team == null) {
                        sender.sendMessage(this.getColorError() + "There is no team called " + this.getColorHighlight() + teamName);
                    } else {
                        teamsList.add(team);
                    }
                }
                // With a team list but no player list, the op sender is the one who joins, which
                // requires the sender to be an in-game player.
                if (args.length > 2) {
                    if (args[2].equals("*")) {
                        for (Player p : pvpWorld.getWorld().getPlayers()) {
                            players.add(p.getName());
                        }
                    } else {
                        for (String name : StringUtils.split(args[2], ',')) {
                            if (this.p.getServer().getPlayer(name) != null) {
                                players.add(name);
                            } else {
                                sender.sendMessage(this.getColorError() + "There is no player called " + this.getColorHighlight() + name.toLowerCase());
                            }
                        }
                    }
                } else {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage(this.getColorError() + "You can't join a team if you are not in game");
                        return true;
                    }
                    players.add(sender.getName());
                }
            } else {
                // The plain "/team join" puts only the sender into one of all the world's teams.
                if (!(sender instanceof Player)) {
                    sender.sendMessage(this.getColorError() + "You can't join a team if you are not in game");
                    return true;
                }
                players.add(sender.getName());
                teamsList = teams.getAllTeams();
            }
            // Player names gathered here were checked against the server when collected;
            // autoJoinTeam looks each one up again by name.
            this.autoJoinTeam(teamsList, players, teams);
            return true;
        } else if (args.length > 0 && args[0].equalsIgnoreCase("leave")) { // /team leave
            if (args[args.length - 1].equals("?")) {
                this.helpCommand.showCommandHelp(sender, command.getName() + " " + args[0]);
                return true;
            }
            String[] playerNames;
            // Naming players to remove is limited to ops; the custom message is given to checkOp
            // for a sender who is not one.
            if (args.length > 1) {
                if (!checkOp(sender, "You must be an OP to make people leave their team.")) {
                    return true;
                }
                if (args[1].equals("*")) {
                    // "*" gathers the members of every team in this world and turns them into
                    // names, so the loop below handles them in the same way as typed names.
                    List<Player> players = new ArrayList<Player>();
                    for (PvpUtilTeam team : teams.getAllTeams()) {
                        players.addAll(team.getMembers());
                    }
                    playerNames = new String[players.size()];
                    for (int i = 0; i < playerNames.length; i++) {
                        playerNames[i] = players.get(i).getName();
                    }
                } else {
                    playerNames = StringUtils.split(args[1], ',');
                }
            } else {
                if (!(sender instanceof Player)) {
                    sender.sendMessage(this.getColorError() + "Who should leave their team?");
                    return true;
                }
                playerNames = new String[1];
                playerNames[0] = sender.getName();
            }
            // Each name is handled on its own: unknown players and players on no team are
            // reported, and the other names are still processed.
            for (String name : playerNames) {
                Player player = this.p.getServer().getPlayer(name);
                if (player == null) {
                    sender.sendMessage(this.getColorError() + "There is no player called " + this.getColorHighlight() + name.toLowerCase());
                } else if (!teams.isPlayerOnTeam(player)) {
                    sender.sendMessage(this.getColorHighlight() + player.getName() + this.getColorError() + " is not on any team.");
                } else {
                    PvpUtilTeam team = teams.getPlayersTeam(player);
                    team.leave(player);
                    // The leave is announced to the whole pvp world, showing the player and team
                    // names in the team's colour.
                    pvpWorld.broadcaseMessage(team.getColor() + player.getName() + ChatColor.RESET + " has left " + team.getColor() + team.getName());
                }
            }
            return true;
        } else if (!(args.length == 0 || (args.length >= 1 && (args[0].length() == 1 || args[0].equalsIgnoreCase("help") || args[0].equals("?"))))) { // unknown sub-command
            String commandStr = this.getColorHighlight() + "/" + alias;
            for (String arg : args) {
                commandStr += " " + arg;
            }
            sender.sendMessage(this.getColorError() + "There is no command called " + commandStr);
            sender.sendMessage(this.getColorError() + "Try " + this.getColorHighlight() + "/" + alias + " help");
            return true;
        }

        // The page number is taken from the last argument, so "/team help 2" shows page 2, while
        // "/team help" or "/team ?" fail to parse and show page 1.
        int page = 1;
        if (args.length > 0) {
            try {
                page = Integer.parseInt(args[args.length - 1]);
            } catch (NumberFormatException ex) {
                page = 1;
            }
        }
        this.helpCommand.showHelpOverview(sender, page);
        return true;
    }

    /**
     *
     * @param teamsList List of teams. If there is one team only, every player
     * joins it. If there is more than one team in the list, the order does not
     * matter. The team with the least members is elegable to be joined first.
     * If two or more teams have the same amount of people, the order in which
     * they are elegable is chosen by a random number generator.
     * @param players List of players to join teams
     * @param teams the teams of the world the players are in
     */
    private void autoJoinTeam(Collection<PvpUtilTeam> teamsList, List<String> players, Teams teams) {
        // An empty team or player list makes this a no-op, so bad names on the calling side never
        // reach rand.nextInt with a zero bound.
        if (teamsList.size() == 0 || players.size() == 0) {
            return;
        }
        Random rand = new Random();
        // With exactly one team there is nothing to balance, so every player joins it without any
        // size comparison.
        if (teamsList.size() == 1) {
            PvpUtilTeam team = teamsList.iterator().next();
            for (String name : players) {
                Player player = this.p.getServer().getPlayer(name);
                team.join(player);
                teams.getPvpWorld().broadcaseMessage(team.getColor() + player.getName() + ChatColor.RESET + " has joined "
                        + team.getColor() + team.getName());
            }
            return;
        }
        // Sizes are read again for each player, so a batch spreads out over the teams instead of
        // every player landing on the team that was smallest at the start.
        for (String name : players) {
            Iterator<PvpUtilTeam> it = teamsList.iterator();
            Player player = this.p.getServer().getPlayer(name);
            // The player leaves their current team before sizes are counted, so that team is
            // measured without them and can be picked again.
            if (teams.isPlayerOnTeam(player)) {
                teams.getPlayersTeam(player).leave(player);
            }
            ArrayList<PvpUtilTeam> smallestTeams = new ArrayList<PvpUtilTeam>();
            // The first team seeds the list of smallest teams; since teamsList has at least two
            // teams here, it.next() always has an element.
            smallestTeams.add(it.next());
            while (it.hasNext()) {
                PvpUtilTeam team = it.next();
                // For example, with sizes red 3, blue 2, green 2: the list starts as [red], blue
                // replaces it because 2 is less than 3, and green is added because it also has 2,
                // giving [blue, green].
                if (team.size() < smallestTeams.get(0).size()) {
                    smallestTeams.clear();
                    smallestTeams.add(team);
                } else if (team.size() == smallestTeams.get(0).size()) {
                    smallestTeams.add(team);
                }
            }
            // Ties are broken uniformly at random; a single smallest team gets index 0.
            int index = rand.nextInt(smallestTeams.size());
            PvpUtilTeam team = smallestTeams.get(index);
            team.join(player);
            teams.getPvpWorld().broadcaseMessage(team.getColor() + player.getName() + ChatColor.RESET + " has joined "
                    + team.getColor() + team.getName());
        }
    }

    private void printTeamMembersSimple(Collection<CommandSender> resivers, Collection<PvpUtilTeam> teams) {
        String msg = "";
        // The summary bar is only sent for more than one team, for example "| red [3] | blue [2]
        // |" with each name in its team colour.
        if (teams.size() > 1) {
            for (PvpUtilTeam team : teams) {
                msg += ChatColor.RESET + "| " + team.getColor() + team.getName() + " [" + team.getMembers().size() + "] ";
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
                // Members are copied into a list so they can be reached by index when building the
                // sentence.
                List<Player> teamMembers = new ArrayList<Player>(team.getMembers());
                for (int i = 0; i < teamMembers.size(); i++) {
                    if (i != 0) {
                        // Names are joined in a readable way: for three members a, b and c, i=1
                        // adds ", " and i=2 adds " and ", giving "a, b and c"; a single member
                        // gets no separator.
                        if (i == team.getMembers().size() - 1) {
                            msg += " and ";
                        } else {
                            msg += ", ";
                        }
                    }
                    msg += teamMembers.get(i).getName();
                }
            } else {
                // An empty team still gets its header line, followed by this text instead of a
                // blank line.
                msg = "Has no members";
            }
            for (CommandSender sender : resivers) {
                sender.sendMessage(msg);
            }
        }
    }

    private void printTeamMembersFancy(Collection<CommandSender> resivers, Collection<PvpUtilTeam> teams) {
        // The fancy layout currently gives the same output as the simple one.
        printTeamMembersSimple(resivers, teams);
    }

    /**
     * @param line a message to be centered In-Game, without color codes
     */
    private String getCenteredString(String line) {
        // Lines are padded to a width of 16 characters, with the extra space going on the right
        // when the length is odd.
        int maxLength = 16;
        // For "abc" (length 3), (16 - 3) / 2 = 6, so the result is 6 spaces, "abc", then 7 spaces,
        // 16 characters in all; "abcd" gets 6 spaces on each side.
        int whiteSpaceOnEachSide = (maxLength - line.length()) / 2;
        String centered = this.getWhiteSpace(whiteSpaceOnEachSide) + line;
        if (line.length() % 2 != 0) {
            centered += this.getWhiteSpace(whiteSpaceOnEachSide + 1);
        } else {
            centered += this.getWhiteSpace(whiteSpaceOnEachSide);
        }
        return centered;
    }

    /**
     * A count of zero or less returns an empty string, so a line longer than 16 characters comes
     * back with no padding at all.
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
