package me.belviria.pvputil.listeners;

import java.util.HashSet;
import java.util.Set;

import me.belviria.pvputil.PvpUtilWorld;
import me.belviria.pvputil.PvpUtility;
import me.belviria.pvputil.team.PvpUtilTeam;
import me.belviria.pvputil.team.Teams;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {
	private PvpUtility p;
	private PvpUtilWorld pvpW;
	
	public ChatListener(PvpUtility plugin, PvpUtilWorld pvpWorld) {
		p = plugin;
		pvpW = pvpWorld;
	}
	
	/**
	 * LOWEST so the prefix, recipient filter and name colour are applied before other chat
	 * handlers see the message.
	 */
	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onPlayerChat(AsyncPlayerChatEvent e) {
	    if (!pvpW.isPvpWorld(e.getPlayer().getWorld()))
	        return;
	    
		boolean teamChat = false;
		//Check for the '#' in the first character of the message
		if (e.getMessage().charAt(0) == '#') {
			// The '#' is stripped before the prefix is added and forces team chat whatever the
			// toggle says. A player with no team still loses the '#', but the message goes to
			// everyone.
			e.setMessage(e.getMessage().substring(1));
			teamChat = true;
		}
		
		//Find the player's team if there is any
		Teams teams =pvpW.getTeams();
		if (teams.isPlayerOnTeam(e.getPlayer())) {
			// The toggle is only consulted when '#' was absent. A missing toggle entry counts as
			// off.
			if (!teamChat) {
				//if the '#' wasn't used, then see if team chat is toggled 
				teamChat = (p.teamChatToggle.containsKey(e.getPlayer().getName()) && p.teamChatToggle.get(e.getPlayer().getName()));
			}
			PvpUtilTeam team = teams.getPlayersTeam(e.getPlayer());
			//Set the message prefix and recipient list
			if (teamChat) {				
				//Add a [teamname] prefix
				e.setMessage("[" + team.getColor() + team.getName() + ChatColor.RESET + "] " + e.getMessage());
				
				//Remove non-teammates or non-opped players from recipients list
				Set<Player> newRecipients = new HashSet<Player>();
				for (Player player : e.getRecipients()) {
					if (player.isOp() || teams.isOnSameTeam(e.getPlayer(), player))
					    newRecipients.add(player);
				}
				// Filters the event's own recipient set in place. Ops always stay, so they see
				// every team message.
				e.getRecipients().retainAll(newRecipients);
			}
			
			//Set the new teamcolored name
			int colorIndex = e.getFormat().indexOf("<") + 1;
			int resetIndex = e.getFormat().indexOf(">");
			// Wraps only the text between '<' and '>' in the team colour. "<%1$s> %2$s" becomes
			// "<" + colour + "%1$s" + RESET + "> %2$s".
			e.setFormat(e.getFormat().substring(0, colorIndex) + team.getColor() + e.getFormat().substring(colorIndex, resetIndex) + ChatColor.RESET + e.getFormat().substring(resetIndex));
		}
	}
}
