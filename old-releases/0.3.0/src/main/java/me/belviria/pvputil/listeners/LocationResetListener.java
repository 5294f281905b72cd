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
		if (!pvpW.isPvpWorld(player.getWorld()))
		    return;
		
		if (player.getName().equalsIgnoreCase("ExamplePlayer") && p.getServer().getOnlinePlayers().length > 2)
			e.setJoinMessage(e.getJoinMessage() + " So behave ;)");
		
		//Don't reset op locations and don't reset new players locations, ofc
		if (player.isOp()) return;
		if (!player.hasPlayedBefore()) {
		    p.debug("New player(" + player.getName() + ") joined, no reset");
			return;
		}
		// Example: the reset time parses to 3600000 ms and the player was away 7200000 ms, so
		// 7200000 > 3600000 and the player is teleported. Equal times do not reset.
		try {
		    //Get the time since last online
			long timeSince = System.currentTimeMillis() - player.getLastPlayed();
			//Parse the string from the config
			long resetTime = TimeStringParser.timeInMs(p.config.getString(pvpW.getWorldConfigPath("locationReset.time")));
			
			p.debug("Since last: " + timeSince + " config time: " + resetTime);
			p.debug("World: " + pvpW.getName());
			//Compare the times
			if (timeSince > resetTime) {
				//Teleport the player to reset location and send reset message
				player.teleport(p.locationsConfig.getLocation(pvpW.getWorldConfigPath("resetLocation")));
				player.sendMessage(p.colorScheme.getDefaultColor() + "Your location has been reset, because you were logged out for more than "
						+ p.colorScheme.getHighlightColor() + p.config.getString(pvpW.getWorldConfigPath("locationReset.time")));
			}
		} catch (ParseException ex) { //Thrown if the time string in the config is not correct
			// A bad time string only logs, and the player joins without a reset. The string is
			// parsed again on every join.
			p.getLogger().severe(p.colorScheme.getErrorColor() + "Error in config file:\n" + ex.getMessage());
		}
	}
}
