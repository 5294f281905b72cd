/*
 * Formats chat in a PvP world. For a team member, the sender's name is coloured with the team
 * prefix, and team chat is limited to teammates plus operators. Team chat is chosen either for one
 * message by a leading '#', which is stripped, or for all messages when the player's name is in
 * the plugin's teamChatToggle set. It runs at LOWEST priority, so handlers that run later see the
 * rewritten message, format and recipients.
 */
package me.belviria.pvputil.listeners;

import java.util.HashSet;
import java.util.Set;

import me.belviria.pvputil.PvpUtilWorld;
import me.belviria.pvputil.PvpUtility;
import me.belviria.pvputil.team.Teams;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.scoreboard.Team;

/**
 * Class responsible for formatting player chat.
 *
 */
public class ChatListener implements Listener {

    private PvpUtility p;
    private PvpUtilWorld pvpW;

    public ChatListener(PvpUtility plugin, PvpUtilWorld pvpWorld) {
        p = plugin;
        pvpW = pvpWorld;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerChat(AsyncPlayerChatEvent e) {

        if (!pvpW.isPvpWorld(e.getPlayer().getWorld())) {
            return;
        }

        boolean teamChat = false;

        if (e.getMessage().charAt(0) == '#') {
            // The '#' is stripped even when the sender has no team, and the message then goes to
            // everyone as normal.
            e.setMessage(e.getMessage().substring(1)); //remove the leading pound sign
            teamChat = true;
        }
        Teams teams = pvpW.getTeams();
        
        if (teams.isPlayerOnTeam(e.getPlayer())) {
            if (!teamChat) {
                // The toggle is only consulted when no '#' was typed, so a '#' forces team chat
                // whatever the toggle says.
                teamChat = p.teamChatToggle.contains(e.getPlayer().getName());
            }
            Team team = teams.getPlayersTeam(e.getPlayer());

            if (teamChat) {
                e.setMessage("[" + team.getPrefix() + team.getName()
                        + ChatColor.RESET + "] " + e.getMessage());

                Set<Player> newRecipients = new HashSet<>();

                for (Player player : e.getRecipients()) {
                    // The sender stays in the set, because isOnSameTeam(sender, sender) is true
                    // for any player on a team.
                    if (player.isOp() || teams.isOnSameTeam(e.getPlayer(), player)) {
                        newRecipients.add(player);
                    }
                }
                // retainAll changes the event's own recipient set in place instead of replacing
                // it.
                e.getRecipients().retainAll(newRecipients);
            }

            //color the player name in the format with the team prefix
            int colorIndex = e.getFormat().indexOf("<") + 1;
            int resetIndex = e.getFormat().indexOf(">");
            // With a format of "<%1$s> %2$s", colorIndex is 1 and resetIndex is 5. The result is
            // "<" + prefix + "%1$s" + RESET + "> %2$s", so only the name is coloured.
            e.setFormat(e.getFormat().substring(0, colorIndex)
                    + team.getPrefix()
                    + e.getFormat().substring(colorIndex, resetIndex)
                    + ChatColor.RESET + e.getFormat().substring(resetIndex));
        }
    }
}
