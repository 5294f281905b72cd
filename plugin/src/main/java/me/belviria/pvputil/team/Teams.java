package me.belviria.pvputil.team;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import me.belviria.pvputil.EasyConfig;
import me.belviria.pvputil.PvpUtilWorld;
import me.belviria.pvputil.PvpUtility;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Holds the scoreboard teams that belong to one pvp world, keyed by upper-cased name. The teams
 * themselves live on the server's main scoreboard, which every world shares.
 */
public class Teams {
	private static final String colorSpiltChar=":";
	private HashMap<String,Team> teamByName=new HashMap<String,Team>();
	private PvpUtility p;
	private PvpUtilWorld pvpWorld;
	private Scoreboard scoreboard;
	public Teams(PvpUtility plugin,PvpUtilWorld world){
		p=plugin;
		pvpWorld=world;
		scoreboard = p.getServer().getScoreboardManager().getMainScoreboard(); 
	}

	public void addTeam(Team team) {
		// Keys are upper-cased so lookups ignore case. A team whose name differs only in case
		// replaces the earlier entry.
		teamByName.put(team.getName().toUpperCase(), team);
	}
	
	
	//Returns what team of this world the player is on. If null the player is not on any of them.
	public Team getPlayersTeam(Player player) {
		Team t=scoreboard.getPlayerTeam(player);
		// The main scoreboard is shared by all worlds, so a team that is not in this world's map
		// is reported as null here too.
		return teamByName.containsValue(t)?t:null;
	}
	//Returns null if there is no team with that name
	public Team getTeamByName(String teamName) {
		// Keys come from team.getName(), where spaces are already underscores, so callers must
		// pass "Green_Team" and not "Green Team".
		return teamByName.get(teamName.toUpperCase());
	}

	public Collection<Team> getAllTeams() {
		// This is a view of the map, not a copy, so later addTeam calls show through it.
		return teamByName.values();
	}
	
	//Returns true if these two players are on the same team
	public boolean isOnSameTeam(Player p1,Player p2){
		if(!isPlayerOnTeam(p1)||!isPlayerOnTeam(p2)){
			return false;
		}
		// Both players are checked above, because two players without a team would both give null
		// and compare equal here.
		if(getPlayersTeam(p1)==getPlayersTeam(p2)){
			return true;
		}
		return false;
	}
	
	//Returns true if the player is on a team
	public boolean isPlayerOnTeam(Player player){
		if(getPlayersTeam(player)!=null){
			return true;
		}
		return false;
	}
	
	//Loads all the teams from the config file and creates the teams it needs to
	@SuppressWarnings("deprecation")
	//The config can set the chat color by adding : after the team name.
	public boolean loadFromConfig(String path,EasyConfig config) {
		//If the config has no team names return false;
		if(!config.isSet(path)){
			return false;
		}
		//Load the team names from the configy file
		List<String> teamNames=config.getStringList(path);
		for(String tName:teamNames){
			// Everything after the first ':' is the color. For example "Red:GREEN" gives the name
			// "Red" and the color "GREEN".
			int splitIndex=tName.indexOf(colorSpiltChar);
			ChatColor color=ChatColor.RESET;
			//If the team name in the config has a color set
			if(splitIndex!=-1){
				try{
					//The color name comes after the : e.g. Red:RED
					color=ChatColor.valueOf(tName.substring(splitIndex+1).replaceAll(" ", "").toUpperCase());
				}
				catch(IllegalArgumentException e) {
					p.error(tName.substring(splitIndex+1)+" is NOT a legal chat color.");
					p.error("Check "+p.getDescription().getWebsite()+" for a list of legal colors.");
					//Set the color to a safe value NOT to crash the game
					color=ChatColor.RESET;
				}
				tName=tName.substring(0,splitIndex);
			}
			// Scoreboard names are used with underscores: "Green Team" is looked up and registered
			// as "Green_Team".
			Team t=scoreboard.getTeam(tName.replaceAll(" ", "_"));
			//Check if the team already exists
			if (t==null){
				p.console("There is was scoreboard team called "+tName+". Creating a new one.");
				t=scoreboard.registerNewTeam(tName.replaceAll(" ", "_"));
				//Use the original tName here so it is NOT converted to have no spaces
				t.setDisplayName(tName);
				setTeamColor(t, color);
				addTeam(t);
				continue;
			}
			//If the team is already in use in another world it is skipped.
			if(p.pvpWorlds.isTeamUsed(t)){
				p.error("Can't load team: "+p.colorScheme.getHighlightColor()+t.getDisplayName()+ChatColor.RESET+" because it is already in use in another world. Check you config");
				continue;
			}
			setTeamColor(t, color);
			addTeam(t);
		}
		//If it managed to load a team make sure to return true.
		if(teamByName.size()>0){
			return true;
		}
		return false;
	}


	/**
	 * Sets the prefix of a team. This takes the prefix as a ChatColor and then adds it to the string. If the color is a reset color then it is set to an empty string.
	 * @param t - Team you are setting the prefix for
	 * @param c - The prefix of the team
	 */
	private void setTeamColor(Team t, ChatColor c) {
		if(c!=ChatColor.RESET){
			// The reset suffix stops the team color from running on into the text after the name.
			t.setPrefix(c+"");
			t.setSuffix(ChatColor.RESET+"");
		}
		else{
			t.setPrefix("");
		}
	}

	public PvpUtilWorld getPvpWorld() {
		return pvpWorld;
	}
}
