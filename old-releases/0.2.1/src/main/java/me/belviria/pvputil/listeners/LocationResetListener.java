/*
 * Sends returning non-operator players to the stored reset location when they rejoin after being
 * away longer than the configured locationReset.time. That location is the one set through
 * PvpUtilityExecutor. It also extends the join message for one fixed name when more than two
 * players are online.
 */
package me.belviria.pvputil.listeners;

import java.text.ParseException;

import me.belviria.pvputil.PvpUtility;
import me.belviria.pvputil.TimeStringParser;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class LocationResetListener implements Listener {

	PvpUtility p;

	public LocationResetListener(PvpUtility plugin) {
		p = plugin;
	}

	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerJoin(PlayerJoinEvent e) {

		Player player = e.getPlayer();
		if (player.getName().equalsIgnoreCase("someplayer")
				&& p.getServer().getOnlinePlayers().length > 2) {
			e.setJoinMessage(e.getJoinMessage() + " So behave ;) ");
		}
		// Operators return after the join message change but before any reset check.
		if (player.isOp()) {
			return;
		}

		if (!player.hasPlayedBefore()) {
			p.debug("New player(" + player.getName() + ") joined, no reset");
			return;
		} else {
			try {
				long timeSince = (System.currentTimeMillis() - player
						.getLastPlayed());
				long resetTime = TimeStringParser.timeInMs(p.config
						.getString("locationReset.time"));
				p.debug("Since last: " + timeSince +" config time: " + resetTime);
				// The gap must strictly exceed the limit: with a limit of 3,600,000 ms, a player
				// last seen 7,200,000 ms ago is moved, while one seen exactly 3,600,000 ms ago is
				// not. An unparsable time string only logs an error.
				if (timeSince > resetTime) {
					player.teleport(p.locationsConfig
							.getLocation("resetLocation"));
					player.sendMessage(ChatColor.GOLD
							+ "Your location has been reset, because you were logged out"
							+ " for more than " + ChatColor.DARK_GREEN
							+ p.config.getString("locationReset.time"));
				}
			} catch (ParseException ex) {
				p.getLogger().severe(
						ChatColor.RED + "Error in config file:\n"
								+ ex.getMessage());
			}
		}
	}
}
