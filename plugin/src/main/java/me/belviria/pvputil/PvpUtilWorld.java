/*
 * Sets up one PvP world from its section of the main config. The constructor loads the world's
 * teams first, then reads the per-world flags and registers one listener per enabled feature,
 * printing an enabled/disabled line for each to the console. That order matters, because the
 * settings step loops over the loaded teams and checks whether any were found. Each listener gets
 * this object, so it can reach the world, its teams and its config keys through the getters and
 * `getWorldConfigPath`.
 */
package me.belviria.pvputil;

import me.belviria.pvputil.listeners.BlockBreakListener;
import me.belviria.pvputil.listeners.ChatListener;
import me.belviria.pvputil.listeners.CropTrampleListener;
import me.belviria.pvputil.listeners.InfiniteItemsListener;
import me.belviria.pvputil.listeners.ItemBreakResetListener;
import me.belviria.pvputil.listeners.ItemDropListener;
import me.belviria.pvputil.listeners.LocationResetListener;
import me.belviria.pvputil.listeners.PlayerDeathListener;
import me.belviria.pvputil.listeners.TeamDamageListener;
import me.belviria.pvputil.listeners.TeamPotionListener;
import me.belviria.pvputil.potionCooldowns.PotionCooldownListener;
import me.belviria.pvputil.team.Teams;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scoreboard.Team;

public class PvpUtilWorld {
	/**
	 * Number of spaces put before each per-world console line, so that the lines print under the
	 * world's name header.
	 */
	private static final int CONSOLE_INDENT = 4;
	private PvpUtility p;
	private World w;
	private Teams teams;
	private String worldName;
	private String configPath;
	private boolean worldHasTeams;
	public PvpUtilWorld(PvpUtility plugin, World world, String configWorldName) {
		p = plugin;
		w = world;
		worldName = w.getName();
		// Key of this world's section in the config; every setting is read under it through
		// `getWorldConfigPath`.
		configPath = configWorldName;
		p.console(p.colorScheme.getSucessColor() + worldName + ":");
		loadTeams();
		loadWorldSettings();
	}
	private void loadTeams() {
		teams = new Teams(p, this);
		// The boolean result decides which console messages are printed here and, later, whether
		// the death listener is registered.
		worldHasTeams = teams.loadFromConfig(getWorldConfigPath("teams"), p.config);
		if(worldHasTeams){
			for(Team t : teams.getAllTeams()) {
				p.console(t.getPrefix() + t.getName() + ChatColor.RESET + " is loaded", CONSOLE_INDENT);
			}
		}else{
			p.console(p.colorScheme.getErrorColor() + "No teams have been loaded for this world.", CONSOLE_INDENT);
			p.console(p.colorScheme.getWarningColor() + "Please check you config if you think this is an error.", CONSOLE_INDENT);
		}
	}
	private void loadWorldSettings() {
		PluginManager manager	 = p.getServer().getPluginManager();
		boolean teamPvpDisabled = p.config.getBoolean(getWorldConfigPath("disableTeamPvP"));
		// Friendly fire is the inverse of the flag. For example, `disableTeamPvP: true` turns
		// friendly fire off on every team and also registers the potion and damage listeners
		// below.
		for(Team t : teams.getAllTeams()) t.setAllowFriendlyFire(!teamPvpDisabled);
		if(teamPvpDisabled){
			p.console("Block team pvp: "+p.colorScheme.getSucessColor()+"enabled!", CONSOLE_INDENT);
			manager.registerEvents(new TeamPotionListener(p, this), p);
			manager.registerEvents(new TeamDamageListener(p, this), p);
		}else{
			p.console("Block team pvp: "+p.colorScheme.getWarningColor()+"disabled!", CONSOLE_INDENT);
		}
		if(p.config.getBoolean(getWorldConfigPath("splashPotionCooldown"))) {
			p.console("Splash potion cool downs: "+p.colorScheme.getSucessColor()+"enabled!", CONSOLE_INDENT);
			manager.registerEvents(new PotionCooldownListener(p,this), p);
		}else{
			p.console("Splash potion cool downs: "+p.colorScheme.getWarningColor()+"disabled!", CONSOLE_INDENT);
		}
		if(p.config.getBoolean(getWorldConfigPath("infinite.itemDurability"))) {
			p.console("Infinite Durability: "+p.colorScheme.getSucessColor()+"enabled!", CONSOLE_INDENT);
			manager.registerEvents(new ItemBreakResetListener(p,this), p);
		}else{
			p.console("Infinite Durability: "+p.colorScheme.getWarningColor()+"disabled!", CONSOLE_INDENT);
		}
		// Unlike the other flags, this one uses `isSet`, so any value stored under
		// `infinite.items` turns the feature on.
		if(p.config.isSet(getWorldConfigPath("infinite.items"))) {
			p.console("Infinite Items: "+p.colorScheme.getSucessColor()+"enabled!", CONSOLE_INDENT);
			manager.registerEvents(new InfiniteItemsListener(p,this), p);
		}else{
			p.console("Infinite Items: "+p.colorScheme.getWarningColor()+"disabled!", CONSOLE_INDENT);
		}
		if(p.config.getBoolean(getWorldConfigPath("disableItemDrops"))) {
			p.console("Block player item drops: "+p.colorScheme.getSucessColor()+"enabled!", CONSOLE_INDENT);
			manager.registerEvents(new ItemDropListener(p,this), p);
		}else{
			p.console("Block player item drops: "+p.colorScheme.getWarningColor()+"disabled!", CONSOLE_INDENT);
		}
		if(p.config.getBoolean(getWorldConfigPath("locationReset.enabled"))) {
			p.console("Location reset: "+p.colorScheme.getSucessColor()+"enabled!", CONSOLE_INDENT);
			manager.registerEvents(new LocationResetListener(p,this), p);
		}else{
			p.console("Location reset: "+p.colorScheme.getWarningColor()+"disabled!", CONSOLE_INDENT);
		}
		if(p.config.getBoolean(getWorldConfigPath("worldProtection.disableCropTrampling"))) {
			p.console("Protect crops: "+p.colorScheme.getSucessColor()+"enabled!", CONSOLE_INDENT);
			manager.registerEvents(new CropTrampleListener(p,this), p);
		}else{
			p.console("Protect crops: "+p.colorScheme.getWarningColor()+"disabled!", CONSOLE_INDENT);
		}
		if(p.config.getBoolean(getWorldConfigPath("worldProtection.limitBlockBreaking"))) {
			p.console("Protect blocks: "+p.colorScheme.getSucessColor()+"enabled!", CONSOLE_INDENT);
			manager.registerEvents(new BlockBreakListener(p,this), p);
		}else{
			p.console("Protect blocks: "+p.colorScheme.getWarningColor()+"disabled!", CONSOLE_INDENT);
		}
		// The death listener is only needed when teams were loaded for this world.
		if(worldHasTeams)
			manager.registerEvents(new PlayerDeathListener(p, this), p);
		
		//Chat manager (Nametags in chat formatting, team chat, etc)
		manager.registerEvents(new ChatListener(p, this), p);
	}
	private void printOnFirstLoad(String msg) {
		if(p.isFirstLoad)
			p.console(msg);
	}
	public String getWorldConfigPath(String path) {
		// Joins the section key and the setting with a dot; for example, "arena" and "teams" give
		// "arena.teams".
		return configPath+"."+path;
	}
	public void broadcaseMessage(String msg) {
		// Reaches only the players currently in this world, not every player on the server.
		for(Player player : w.getPlayers()) {
			player.sendMessage(msg);
		}
	}
	public boolean isPvpWorld(World world){
		// Matches by world name, so a different `World` object with the same name also counts as
		// this world.
		return world.getName().equals(w.getName());
	}
	public World getWorld() {
		return w;
	}
	public Teams getTeams() {
		return teams;
	}
	public String getName() {
		return worldName;
	}
}
