package me.belviria.pvputil.listeners;

import me.belviria.pvputil.PvpUtility;
import me.belviria.pvputil.team.PvpUtilTeam;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {

	PvpUtility p;

	public ChatListener(PvpUtility plugin) {
		p = plugin;
	}

	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e) {
		boolean teamChat = false;
		// A leading '#' marks a single team chat message and is stripped before sending.
		if (e.getMessage().charAt(0) == '#') {
			e.setMessage(e.getMessage().substring(1));
			teamChat = true;
		}
		// Players without a team get neither team chat nor a coloured name.
		if (p.teams.isPlayerOnTeam(e.getPlayer())) {
			if (!teamChat) {
				// The toggle is only checked when there was no '#' prefix; a missing entry counts
				// as off.
				teamChat = p.teamChatToggle.containsKey(e.getPlayer()
						.getName())
						&& p.teamChatToggle.get(e.getPlayer().getName());
			}

			PvpUtilTeam team = p.teams.getPlayersTeam(e.getPlayer());

			if (teamChat) {
				e.setMessage("[" + team.getColor() + team.getName()
						+ ChatColor.RESET + "] " + e.getMessage());
				// FIXME only hide the messages from those who don't see them,
				// instead of just clearing the set and starting over

				e.getRecipients().clear();
				// Team chat reaches teammates and every op; everyone else is removed from the
				// recipients.
				for (Player player : p.getServer().getOnlinePlayers()) {
					if (player.isOp()
							|| p.teams
									.isOnSameTeam(e.getPlayer(), player)) {
						e.getRecipients().add(player);
					}
				}
			}

			// the result is used as a format again, so '%' in the inserted text is escaped
			e.setFormat(String.format(e.getFormat(), (team.getColor()
					+ e.getPlayer().getDisplayName() + ChatColor.RESET)
					.replace("%", "%%"), e.getMessage().replace("%", "%%")));
		}
	}
}
