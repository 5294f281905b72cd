/*
 * When a returning non-operator player joins a PvP world, this sends them to the world's
 * configured reset location if they have been offline longer than the world's locationReset.time
 * setting. It first takes them off their team in that world. First-time players and operators are
 * skipped. If TimeStringParser rejects the configured time string, the error is logged as severe
 * and the join goes on without a reset.
 */
package me.belviria.pvputil.listeners;

import java.text.ParseException;

import me.belviria.pvputil.PvpUtilWorld;
import me.belviria.pvputil.PvpUtility;
import me.belviria.pvputil.TimeStringParser;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Class for resetting a player's location if they have been logged off for more
 * then a length of time specified in the configuration.
 *
 */
public class LocationResetListener implements Listener {

    PvpUtility p;
    PvpUtilWorld pvpW;

    public LocationResetListener(PvpUtility plugin, PvpUtilWorld pvpWorld) {
        p = plugin;
        pvpW = pvpWorld;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerJoin(PlayerJoinEvent e) {

        Player player = e.getPlayer();

        if (!pvpW.isPvpWorld(player.getWorld())) {
            return;
        }

        if (player.isOp()) {
            return;
        }

        if (!player.hasPlayedBefore()) {
            p.debug("New player(" + player.getName() + ") joined, no reset");
            return;
        }

        try {
            // Both values are epoch milliseconds, so the difference is the offline time. For
            // example, last played 7,200,000 ms ago against a reset time of 3,600,000 ms gives
            // 7,200,000 > 3,600,000, so the player is reset.
            long timeSince = System.currentTimeMillis() - player.getLastPlayed();
            long resetTime = TimeStringParser.timeInMs(p.config.getString(pvpW.getWorldConfigPath("locationReset.time")));
            p.debug("Since last: " + timeSince + " config time: " + resetTime);
            p.debug("World: " + pvpW.getName());

            // The comparison is strict, so a player offline for exactly the configured time is not
            // reset.
            if (timeSince > resetTime) {
                if (pvpW.getTeams().isPlayerOnTeam(player)) {
                    // Only this world's team is affected, because getPlayersTeam here ignores
                    // teams owned by other worlds.
                    pvpW.getTeams().getPlayersTeam(player).removePlayer(player);
                    p.debug("Removed " + player.getName() + "from their team "
                            + "because their location was reset.");
                }
                // The target location comes from locationsConfig, not from config, under the same
                // per-world path.
                player.teleport(p.locationsConfig.getLocation(pvpW.getWorldConfigPath("resetLocation")));
                player.sendMessage(p.colorScheme.getDefaultColor()
                        + "Your location has been reset, because you were logged"
                        + " out for more than " + p.colorScheme.getHighlightColor()
                        + p.config.getString(pvpW.getWorldConfigPath("locationReset.time")));
            }
        } catch (ParseException ex) {
            p.getLogger().severe(p.colorScheme.getErrorColor() + "Error in config file:\n" + ex.getMessage());
        }
    }
}
