/*
 * Creates and migrates the plugin's four config files: main settings, potion cooldowns, stored
 * locations and block-break rules. It implements EasyConfig.ConfigUpdater, so each file is handled
 * by the method that matches its file name. updateConfig walks a stored version string forward one
 * release at a time, adding keys and rewriting headers along the way. It then reports whether the
 * result equals the running plugin version. setStartValues fills a brand-new file with its header
 * and defaults, or imports an older file when one exists.
 */
package me.belviria.pvputil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.belviria.pvputil.team.PvpUtilTeam;
import me.belviria.pvputil.team.Teams;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigHelper implements EasyConfig.ConfigUpdater {
	
	/**
	 * Config file names
	 */

	public static final String MAIN_CONFIG = "config.yml";
	public static final String POTION_CONFIG = "potions.yml";
	public static final String LOCATION_CONFIG = "locations.dat";
	public static final String BLOCK_CONFIG = "blocks.yml";

	/**
	 * Keys in the yml files
	 */

	public static final String TEAMS = "teams";
	public static final String TEAM_PVP = "disableTeamPvP";
	/**
	 * Dotted keys address nested sections, so this one is the itemDurability entry under an
	 * infinite section, next to items.
	 */
	public static final String INFINITE_DURABILITY = "infinite." + "itemDurability";
	public static final String INFINATE_ITEMS = "infinite." + "items";
	public static final String POTION_COOLDOWN_ENABLED = "splashPotionCooldown";
	public static final String TEAM_CHAT = "enableTeamChat";
	public static final String ITEM_DROPS_DISABLED = "disableItemDrops";
	public static final String LOCATION_RESET_ENABLED = "locationReset.enabled";
	public static final String LOCATION_RESET_TIME = "locationReset.time";
	public static final String BLOCK_BREAK_PROTECTION = "worldProtection.limitBlockBreaking";
	public static final String CROP_PROTECTION = "worldProtection.disableCropTrampling";

	/**
	 * The keys below belong to the potion, location and block files rather than the main config.
	 */
	public static final String POTION_TIME_MAP = "cooldownTimes";
	public static final String RESET_LOCATION = "resetLocation";
	public static final String BLOCKS_PROTECTED = "blockBreaking";

	private PvpUtility plugin;

	public ConfigHelper(PvpUtility plugin) {
		this.plugin = plugin;
	}

	/**
	 * Used to start or update the set values in a given config file
	 */
	public boolean updateConfig(String configVersion, EasyConfig config) {
		// File names are compared exactly, and a name matching none of the four constants returns
		// false.
		if (config.getName().equals(MAIN_CONFIG))
			return updateMain(configVersion, config);
		else if (config.getName().equals(POTION_CONFIG))
			return updatePotion(configVersion, config);
		else if (config.getName().equals(LOCATION_CONFIG))
			return updateLocation(configVersion, config);
		else if (config.getName().equals(BLOCK_CONFIG))
			return updateBlocks(configVersion, config);
		return false;
	}

	/**
	 * Each block moves configVersion to the next release, so the checks fall through in order. For
	 * example, "0.0.1" runs every block. A file already at "0.1.0" only gains the two
	 * worldProtection keys, becomes "0.2.0", then "0.2.1".
	 */
	private boolean updateMain(String configVersion, EasyConfig config) {
		if (configVersion.equals("0.0.1")) {
			config.set(INFINITE_DURABILITY, true);
			configVersion = "0.0.2";
		}
		// Several later steps rebuild the header from scratch with setHeader followed by addHeader
		// lines, so any custom header text is replaced.
		if (configVersion.equals("0.0.2")) {
			config.setHeader("This is the main configuration file for PvP Utility.");
			config.addHeader("From here you can enable or disable many of the features.");
			config.addHeader("No team can have 0 as their level indicator since that is used \n" +
					"to indicate \"no team\".");
			config.addHeader("You can disable infinite items by remove all items in the list.");
			config.addHeader("If you want a description of what everything does please check out: \n" +
					plugin.getDescription().getWebsite());
			// The item ids here match the defaults that setStartValues writes for new files.
			List<Integer> items = new ArrayList<Integer>();
			items.add(373);
			items.add(260);
			config.set(INFINATE_ITEMS, items);
			config.set(ITEM_DROPS_DISABLED, true);
			configVersion = "0.0.3";
		}
		if (configVersion.equals("0.0.3")) {
			config.setHeader("This is the main configuration file for PvP Utility.");
			config.addHeader("From here you can enable or disable many of the features.");
			config.addHeader("No team can have 0 as their level indicator since that is used \n" +
					"to indicate \"no team\".");
			config.addHeader("You can disable infinite items by remove all items in the list.");
			config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, \n" +
					"m = minutes, h = hours. d = days");			
			config.addHeader("If you want a description of what everything does please check out: \n" +
					plugin.getDescription().getWebsite());
			config.set(LOCATION_RESET_ENABLED, true);
			config.set(LOCATION_RESET_TIME, "2m");
			configVersion = "0.0.4";
		}
		if (configVersion.equals("0.0.4")) {
			config.setHeader("This is the main configuration file for PvP Utility.");
			config.addHeader("From here you can enable or disable all of the features.");
			config.addHeader("Teams can NOT have 0 as their level indicator since that is used \n" +
					"to indicate \"no team\".");
			config.addHeader("You can disable infinite items by remove all items in the list.");
			config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, \n" +
					"m = minutes, h = hours. d = days");			
			config.addHeader("If you want a description of what everything does please check out: \n" +
					plugin.getDescription().getWebsite());
			
			configVersion = "0.1.0";
		}
		
		if (configVersion.equals("0.1.0")) {	
			config.set(BLOCK_BREAK_PROTECTION, true);
			config.set(CROP_PROTECTION, true);
			configVersion = "0.2.0";
		}
		
		if (configVersion.equals("0.2.0")) {
			configVersion = "0.2.1";
		}
		
		// The comparison ignores case. A version this chain doesn't know passes through unchanged
		// and is true only if it already equals the plugin version.
		return configVersion.equalsIgnoreCase(plugin.getDescription().getVersion());

	}

	private boolean updatePotion(String configVersion, EasyConfig config) {
		// Versions "0.0.1" and "0.0.2" need no changes and skip straight to the "0.0.3" step.
		if (configVersion.equals("0.0.1")) {
			configVersion = "0.0.3";
		}
		if (configVersion.equals("0.0.2")) {
			configVersion = "0.0.3";
		}
		if (configVersion.equals("0.0.3")) {
			config.setHeader("Here you can config the cool down time on potions.");
			config.addHeader("Make sure you have potion cool down enabled in the config.yml.");
			config.addHeader("You enter potion damage values on the left and cool down times on the right.");
			config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, " +
					"m = minutes, h = hours.");
			// Sets the top-level "name" key to null during the "0.0.3" step.
			config.set("name", null);		
			configVersion = "0.0.4";
		}
		if (configVersion.equals("0.0.4")) {			
			config.setHeader("Here you can config the cool down time on potions.");
			config.addHeader("Make sure you have potion cool down enabled in the config.yml.");
			config.addHeader("You enter potion damage values on the left and cool down times on the right.");
			config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, m = minutes, h = hours.");
			config.addHeader("If you are having trouble with finding the correct damage value, try throwing a potion ");
			config.addHeader("in game and read the console to get the damage value to use.");
			configVersion = "0.1.0";
		}
		if (configVersion.equals("0.1.0") || configVersion.equals("0.2.0")) {
			configVersion = "0.2.1";
		}

		// Unlike the main and location checks, this comparison is case-sensitive.
		return configVersion.equals(plugin.getDescription().getVersion());

	}

	/**
	 * Every known older version maps straight to "0.2.1" without touching the file's contents.
	 */
	private boolean updateLocation(String configVersion, EasyConfig config) {
		if (configVersion.equals("0.0.1")) {
			
			configVersion = "0.2.1";
		}
		if (configVersion.equals("0.0.2")) {
			configVersion = "0.2.1";
		}
		if (configVersion.equals("0.0.3")) {
			configVersion = "0.2.1";
		}
		if (configVersion.equals("0.0.4")) {
			configVersion = "0.2.1";
		}
		if (configVersion.equals("0.1.0")) {
			configVersion = "0.2.1";
		}
		if (configVersion.equals("0.2.0")) {
			configVersion = "0.2.1";
		}
		return configVersion.equalsIgnoreCase(plugin.getDescription().getVersion());

	}
	
	private boolean updateBlocks(String configVersion, EasyConfig config) {
		// Only "0.2.0" and "0.2.1" are accepted. This result does not depend on the plugin's own
		// version.
		if (configVersion.equals("0.2.0") || configVersion.equals("0.2.1")) {			
			return true;
		} else {
			return false;
		}		
	}

	/**
	 * Used to start the values in a config
	 */
	public void setStartValues(EasyConfig config) {
		/*
		 * Main started here.
		 */
		if (config.getName().equals(MAIN_CONFIG)) {
			// Runs only for a newly created main config.
			plugin.console(ChatColor.RED + "INIT");
			config.setHeader("This is the main configuration file for PvP Utility.");
			config.addHeader("From here you can enable or disable all of the features.");
			config.addHeader("Teams can NOT have 0 as their level indicator since that is used \n" +
					"to indicate \"no team\".");
			config.addHeader("You can disable infinite items by remove all items in the list.");
			config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, \n" +
					"m = minutes, h = hours. d = days");			
			config.addHeader("If you want a description of what everything does please check out: \n" +
					plugin.getDescription().getWebsite());
			
			Set<PvpUtilTeam> teams = new HashSet<PvpUtilTeam>();
			
			// Creates two default teams with level ids 1 and 3. Level 0 is left unused because the
			// header reserves it for "no team".
			teams.add(new PvpUtilTeam("RED", 1, "RED"));
			teams.add(new PvpUtilTeam("BLUE", 3, "BLUE"));
			Teams teamSaver = new Teams(teams, plugin);
			teamSaver.saveToConfig(TEAMS, config);
			
			// The file is saved before the item list is set, and setAndSave then stores that list
			// as well.
			config.save();
			
			List<Integer> items = new ArrayList<Integer>();
			items.add(373);
			items.add(260);
			config.setAndSave(INFINATE_ITEMS, items);
		}
		/*
		 * Potion started here.
		 */
		if (config.getName().equals(POTION_CONFIG)) {
			plugin.debug("Potion init called");
			// A file with the older name potion.yml takes priority over the built-in defaults.
			File oldFile = new File(plugin.getDataFolder(), "potion.yml");
			if (oldFile.exists()) {
				plugin.debug("File excists");
				YamlConfiguration oldConfig = YamlConfiguration.loadConfiguration(oldFile);
				// Passing true to getKeys lists nested paths as well as sections. The isSet check
				// skips paths that have no value.
				for (String path : oldConfig.getKeys(true)) {
					if (oldConfig.isSet(path)){
						plugin.debug(path + " is set");
						config.set(path, oldConfig.get(path));	
					}
				}
				config.options().header(oldConfig.options().header());
				config.save();
				// The old file is deleted only after the imported values are saved. The early
				// return then skips the default header and cooldowns.
				oldFile.delete();
				return;
			}
			config.setHeader("Here you can config the cool down time on potions.");
			config.addHeader("Make sure you have potion cool down enabled in the config.yml.");
			config.addHeader("You enter potion damage values on the left and cool down times on the right.");
			config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, m = minutes, h = hours.");
			
			config.addHeader("If you are having trouble with finding the correct damage value, try throwing a potion ");
			config.addHeader("in game and read the console to get the damage value to use.");
			Map<String, String> potionMap = new HashMap<String, String>();
			potionMap.put("16417", "1s");
			potionMap.put("16428", "12s");
			potionMap.put("16392", "1m");
			// A value with no unit suffix is read as milliseconds, as the header's time-unit rule
			// explains.
			potionMap.put("16396", "2500");
			config.setMap(POTION_TIME_MAP, potionMap);
		}
		/*
		 * Location stuffs started here.
		 */
		if(config.getName().equals(LOCATION_CONFIG)) {
			// The older location.yml file is deleted without being read, so its values are not
			// carried over.
			File oldFile = new File(plugin.getDataFolder(), "location.yml");
			if (oldFile.exists()) {
				oldFile.delete();
			}
			config.setHeader("This file stores location data.");
			config.addHeader("It is not recommended to change any of these values manually.");
			config.addHeader("Please use the in game commands or go to the website for more help:");
			config.addHeader(plugin.getDescription().getWebsite());
			// Uses the spawn of the first world the server lists. If that list is empty, get(0)
			// throws an IndexOutOfBoundsException.
			config.setLocation(RESET_LOCATION, Bukkit.getServer().getWorlds().get(0).getSpawnLocation());
			config.save();
		}
		if (config.getName().equals(BLOCK_CONFIG)) {
			config.setHeader("Here you can list blocks ids, you want players to be able or unable to break.");
			config.addHeader("Make sure you have limitBlockBreaking set to true in the config.yml");
			config.addHeader("You can either allow or deny breaking of certain blocks.");
			config.addHeader("All you have to do is change allow to deny, or the other way around, below.");
			config.addHeader("If you want all block breaking to be disabled type allow: and only have - 0 in the list.");
			// Sets the default allow list of three block ids under blockBreaking.allow.
			Integer[]list = new Integer[]{50, 31, 18};
			config.set("blockBreaking.allow", Arrays.asList(list));
		}
		return;
	}

}
