/*
 * Serves as the Bukkit plugin's entry point. onEnable logs the codename and loads the four config
 * files through one shared ConfigHelper. It then builds the Teams registry from the main config's
 * teams section and logs each team's level id. Next it registers event listeners, most of them
 * only when their feature flag is on, and attaches the two command executors. Finally it places
 * players who are already online into teams. The order matters: teams and listeners read values
 * that configInit has just loaded.
 */
package me.belviria.pvputil;

import java.util.HashMap;
import java.util.Map;

import me.belviria.pvputil.executors.PvpUtilityExecutor;
import me.belviria.pvputil.executors.TeamManagementExecutor;
import me.belviria.pvputil.listeners.BlockBreakListener;
import me.belviria.pvputil.listeners.ChatListener;
import me.belviria.pvputil.listeners.CropTrampleListener;
import me.belviria.pvputil.listeners.InfiniteItemsListener;
import me.belviria.pvputil.listeners.ItemBreakResetListener;
import me.belviria.pvputil.listeners.ItemDropListener;
import me.belviria.pvputil.listeners.LocationResetListener;
import me.belviria.pvputil.listeners.PotionCooldownListener;
import me.belviria.pvputil.listeners.TeamDamageListener;
import me.belviria.pvputil.team.PvpUtilTeam;
import me.belviria.pvputil.team.TeamMemberUpdateListener;
import me.belviria.pvputil.team.Teams;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plug-in class for PvP Utility 
 */
public class PvpUtility extends JavaPlugin {
	
	/**
	 * Final static fields
	 */
	
	public static final String CODE_NAME = "Eleanor Rigby";
	/**
	 * These names must match commands declared in the plugin descriptor, because getCommand
	 * returns null for unknown names and setExecutor would then throw.
	 */
	private static final String MAIN_COMMAND = "pvputil";
	private static final String TEAM_COMMAND = "team";
	
	/**
	 * Other fields
	 */	
	
	
	public EasyConfig config;
	public EasyConfig potionConfig;
	public EasyConfig locationsConfig;
	public EasyConfig blocksConfig;
	
	public Teams teams;
	
	public int lastNowCall = 0;
	
	public Map<String, Boolean> teamChatToggle = new HashMap<String, Boolean>();
	
	/**
	 * This field is private and never assigned in this class, so debug() output stays off.
	 */
	private boolean debugOutput = false;
	
	
	public void onEnable() {
		console("Version codename: " + ChatColor.DARK_AQUA + CODE_NAME);
		configInit();
		teams = new Teams(this);
		// Must follow configInit, because the team definitions are read from the main config
		// loaded there.
		teams.loadFromConfig(ConfigHelper.TEAMS, config);
		for (PvpUtilTeam team : teams.getAllTeams()) {
			console(team.getColor() + team.getName() + ChatColor.RESET + "'s " + "level id is: " + team.getLevelId() );
		}
		initListeners();
		initExecutors();
		// Runs last, after the team listeners are registered, and covers players who joined before
		// the plugin was enabled.
		teams.updateMembers(getServer().getOnlinePlayers());
	}
	
	private void configInit() {
		// One updater instance serves all four files and picks its behavior from each file's name.
		ConfigHelper configUpdater = new ConfigHelper(this);
		config = new EasyConfig(ConfigHelper.MAIN_CONFIG, this, configUpdater);
		potionConfig = new EasyConfig(ConfigHelper.POTION_CONFIG, this, configUpdater);
		locationsConfig = new EasyConfig(ConfigHelper.LOCATION_CONFIG, this, configUpdater);
		blocksConfig = new EasyConfig(ConfigHelper.BLOCK_CONFIG, this, configUpdater);
		// All four objects are constructed first and then loaded in a fixed order.
		config.loadAndVersionCheck();
		potionConfig.loadAndVersionCheck();
		locationsConfig.loadAndVersionCheck();
		blocksConfig.loadAndVersionCheck();
	}
	
	private void configSave() {
		config.save();
		potionConfig.save();
		locationsConfig.save();
	}
	
	private void initListeners() {
		PluginManager manager = getServer().getPluginManager();
		if (config.getBoolean(ConfigHelper.TEAM_PVP)) {
			console("Block team pvp: " + ChatColor.GREEN + "enabled!");
			manager.registerEvents(new TeamDamageListener(this), this);
		} else {
			console("Block team pvp: "+ChatColor.RED+"disabled!");
		}
		if (config.getBoolean(ConfigHelper.POTION_COOLDOWN_ENABLED)) {
			console("Splash potion cool downs: " + ChatColor.GREEN + "enabled!");
			manager.registerEvents(new PotionCooldownListener(this), this);
		} else {
			console("Splash potion cool downs: "+ChatColor.RED+"disabled!");
		}

		if (config.getBoolean(ConfigHelper.INFINITE_DURABILITY)) {
			console("Infinite Durability: " + ChatColor.GREEN + "enabled!");
			manager.registerEvents(new ItemBreakResetListener(this), this);

		} else {
			console("Infinite Durability: "+ChatColor.RED+"disabled!");
		}
		// This feature is switched on by the key being present, not by a boolean value.
		if (config.isSet(ConfigHelper.INFINATE_ITEMS)) {
			console("Infinite Items: " + ChatColor.GREEN + "enabled!");
			manager.registerEvents(new InfiniteItemsListener(this), this);
		} else {
			console("Infinite Items: "+ChatColor.RED+"disabled!");
		}
		if (config.getBoolean(ConfigHelper.ITEM_DROPS_DISABLED)) {
			console("Block player item drops: " + ChatColor.GREEN + "enabled!");
			manager.registerEvents(new ItemDropListener(this), this);
		} else {
			console("Block player item drops: "+ChatColor.RED+"disabled!");
		}
		if (config.getBoolean(ConfigHelper.LOCATION_RESET_ENABLED)) {
			console("Location reset: " + ChatColor.GREEN + "enabled!");
			manager.registerEvents(new LocationResetListener(this), this);
		} else {
			console("Location reset: "+ChatColor.RED+"disabled!");
		}
		if (config.getBoolean(ConfigHelper.CROP_PROTECTION)) {
			console("Protect crops: " + ChatColor.GREEN + "enabled!");
			manager.registerEvents(new CropTrampleListener(this), this);
		} else {
			console("Protect crops: "+ChatColor.RED+"disabled!");
		}
		if (config.getBoolean(ConfigHelper.BLOCK_BREAK_PROTECTION)) {
			console("Protect blocks: " + ChatColor.GREEN + "enabled!");
			manager.registerEvents(new BlockBreakListener(this), this);
		} else {
			console("Protect blocks: "+ChatColor.RED+"disabled!");
		}
		// Chat handling and team membership updates are registered no matter what the config says.
		manager.registerEvents(new ChatListener(this), this);
		manager.registerEvents(new TeamMemberUpdateListener(this), this);
	}
	
	private void initExecutors() {
		getCommand(MAIN_COMMAND).setExecutor(new PvpUtilityExecutor(this));
		getCommand(TEAM_COMMAND).setExecutor(new TeamManagementExecutor(this));
	}
	
	public void debug(String msg) {
		// Messages are logged at info level with a [DEBUG] prefix, but only while debugOutput is
		// true.
		if (debugOutput)
			getLogger().info("[DEBUG] " + msg);
	}
	public void error(String msg) {
		getLogger().severe("[ERROR] " + msg);
	}	
	public void console(String msg) {
		// Sends through the console sender, prefixed with the plugin's name from its descriptor.
		Bukkit.getServer().getConsoleSender().sendMessage("[" + getDescription().getName() + "] " + msg);
	}
	
}
