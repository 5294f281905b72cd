package me.belviria.pvputil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scoreboard.Team;

/**
 * Config helper class.<br />
 * This class keeps track of config paths/names and moreover this class
 * handles the initial config values and any default text in the files.
 * Such as descriptions. It also knows how to update config files
 * written by older versions of the plugin.
 *
 */
public class ConfigHelper implements EasyConfig.ConfigUpdater {
    /**
     * The main config file name and path.
     */
    public static final String MAIN_CONFIG = "config.yml";

    /**
     * The potions config file name and path.
     */
    public static final String POTION_CONFIG = "potions.yml";

    /**
     * The config file name and path for location data.
     */
    public static final String LOCATION_CONFIG = "locations.dat";

    /**
     * The config file name and path for blocks that prevent breaking.
     */
    public static final String BLOCK_CONFIG = "blocks.yml";

    /**
     * The string path to reach the team list.
     */
    public static final String TEAMS = "teams";

    /**
     * The string path to reach the disable team pvp boolean value.
     */
    public static final String TEAM_PVP = "disableTeamPvP";

    /**
     * The string path to reach the infinite item durability boolean value.
     */
    public static final String INFINITE_DURABILITY = "infinite.itemDurability";

    /**
     * The string path to reach the list of items that should not break.
     */
    public static final String INFINATE_ITEMS = "infinite.items";

    /**
     * The string path to reach the enable potion cool down boolean value.
     */
    public static final String POTION_COOLDOWN_ENABLED = "splashPotionCooldown";

    /**
     * The string path to reach the enable team chat feature boolean value.
     */
    public static final String TEAM_CHAT = "enableTeamChat";

    /**
     * The string path to reach the disable item drops boolean value.
     */
    public static final String ITEM_DROPS_DISABLED = "disableItemDrops";

    /**
     * The string path to reach the enable location reset feature boolean value.
     */
    public static final String LOCATION_RESET_ENABLED = "locationReset.enabled";

    /**
     * The string path to reach the time to stay alive on map value.
     */
    public static final String LOCATION_RESET_TIME = "locationReset.time";

    /**
     * The string path to reach the limit block breaking boolean value.
     */
    public static final String BLOCK_BREAK_PROTECTION = "worldProtection.limitBlockBreaking";

    /**
     * The string path to reach the disable crop trampling boolean value.
     */
    public static final String CROP_PROTECTION = "worldProtection.disableCropTrampling";

    /**
     * The string path to reach the potion damage to cool down time map.
     */
    public static final String POTION_TIME_MAP = "cooldownTimes";

    /**
     * The string path to reach the reset location.
     */
    public static final String RESET_LOCATION = "resetLocation";

    /**
     * The string path to reach the block list.
     */
    public static final String BLOCKS_PROTECTED = "blockBreaking";

    /**
     * Paths that should not be treated as world paths when updating config.
     */
    private static String[] ignoredPaths = {"configVersion", "debug"};

    private PvpUtility plugin;

    /**
     * Creates a new config helper and caches the plugin instance.
     *
     * @param plugin the plugin instance.
     */
    public ConfigHelper(PvpUtility plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns true if the key that is passed in is a non-world key (ignored key).
     * Keys that are non-world keys, will not be treated as a world key when the
     * config's need to be updated.
     *
     * @param key the key to test
     * @return true if the key is a non-world key, otherwise false
     */
    public static boolean isNonWorldPath(String key) {
        for (int i = 0; i < ignoredPaths.length; i++) {
            if (ignoredPaths[i].equalsIgnoreCase(key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * This method handles updating config's must be used with in conjunction with a ConfigHandler.<br />
     * If the config's file name is not one of the file names specified in this class,
     * then false is returned.
     *
     * @param configVersion the current version of the config requesting to be updated.
     * @param config the instance of the config that needs to be updated.
     * @return true if an update method was called and succeeded, otherwise false.
     */
    @Override
    public boolean updateConfig(String configVersion, EasyConfig config) {
        // Names must match exactly.
        if (config.getName().equals(MAIN_CONFIG)) {
            return updateMain(configVersion, config);
        } else if (config.getName().equals(POTION_CONFIG)) {
            return updatePotion(configVersion, config);
        } else if (config.getName().equals(LOCATION_CONFIG)) {
            return updateLocation(configVersion, config);
        } else if (config.getName().equals(BLOCK_CONFIG)) {
            return updateBlocks(configVersion, config);
        }else {
            return false;
        }
    }

    /**
     * This method handles updating the main config file.
     *
     * @param configVersion the config's current version.
     * @param config the config to be updated.
     * @return true if this config file reached the plugin's current version, otherwise false.
     */
    private boolean updateMain(String configVersion, EasyConfig config) {
        // Each step saves and reloads before the next, so a later step reads what the earlier one
        // wrote. Example: a file at "0.2.1" goes through 0.2.2, 0.3.0, 0.4.0 and 0.5.0 to 0.5.1.
        // An unknown version matches no step and is compared as is.
        if (configVersion.equals("0.0.1")) {
            //do changes then set configVersion to 0.0.2
            config.set(INFINITE_DURABILITY, true);

            configVersion = "0.0.2";
            config.save();
            config.reload();
        }

        if (configVersion.equals("0.0.2")) {
            //do changes then set configVersion to 0.0.3
            config.setHeader("This is the main configuration file for PvP Utility.");
            config.addHeader("From here you can enable or disable many of the features.");
            config.addHeader("No team can have 0 as their level indicator since that is used \nto indicate \"no team\".");
            config.addHeader("You can disable infinite items by remove all items in the list.");
            config.addHeader("If you want a description of what everything does please check out: \n"
                    + plugin.getDescription().getWebsite());

            // Same default item ids as setStartValues writes for a new file.
            ArrayList<Integer> items = new ArrayList<Integer>();
            items.add(373);
            items.add(260);
            config.set(INFINATE_ITEMS, items);

            config.set(ITEM_DROPS_DISABLED, true);

            configVersion = "0.0.3";
            config.save();
            config.reload();
        }

        if (configVersion.equals("0.0.3")) {
            //do changes then set configVersion to 0.0.4
            config.setHeader("This is the main configuration file for PvP Utility.");
            config.addHeader("From here you can enable or disable many of the features.");
            config.addHeader("No team can have 0 as their level indicator since that is used \nto indicate \"no team\".");
            config.addHeader("You can disable infinite items by remove all items in the list.");
            config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, \nm = minutes, h = hours. d = days");
            config.addHeader("If you want a description of what everything does please check out: \n"
                    + plugin.getDescription().getWebsite());

            config.set(LOCATION_RESET_ENABLED, true);
            config.set(LOCATION_RESET_TIME, "2m");

            configVersion = "0.0.4";
            config.save();
            config.reload();
        }

        if (configVersion.equals("0.0.4")) {
            //do changes then set configVersion to 0.1.0
            config.setHeader("This is the main configuration file for PvP Utility.");
            config.addHeader("From here you can enable or disable all of the features.");
            config.addHeader("Teams can NOT have 0 as their level indicator since that is used \nto indicate \"no team\".");
            config.addHeader("You can disable infinite items by remove all items in the list.");
            config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, \nm = minutes, h = hours. d = days");
            config.addHeader("If you want a description of what everything does please check out: \n"
                    + plugin.getDescription().getWebsite());

            configVersion = "0.1.0";
            config.save();
            config.reload();
        }

        if (configVersion.equals("0.1.0")) {
            //do changes then set configVersion to 0.2.0
            config.set(BLOCK_BREAK_PROTECTION, true);
            config.set(CROP_PROTECTION, true);

            configVersion = "0.2.0";
            config.save();
            config.reload();
        }

        // 0.2.0 and 0.2.1 made no change to this file, so nothing is saved.
        if (configVersion.equals("0.2.0") || configVersion.equals("0.2.1")) {
            configVersion = "0.2.2";
        }

        if (configVersion.equals("0.2.2")) {
            //do changes then set configVersion to 0.3.0

            // Updating old config to be in the correct format.
            config.set("configVersion", null);
            // The version key is cleared first so it is removed and not nested. Every remaining
            // key then moves under the main world's name, e.g. "disableItemDrops" becomes "<main
            // world>.disableItemDrops".
            setNewParrent(plugin.getMainWorld().getName(), config);

            config.setHeader("This is the main configuration file for PvP Utility.");
            config.addHeader("From here you can enable or disable all of the features.");
            config.addHeader("Teams can NOT have 0 as their level indicator since that is used \nto indicate \"no team\".");
            config.addHeader("You can disable infinite items by remove all items in the list.");
            config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, \nm = minutes, h = hours. d = days");
            config.addHeader("If you want to add or remove a world from the config use the \ncommand /pvputil addWorld or /pvputil removeWorld.");
            config.addHeader("If you want a description of what everything does please check out: \n"
                    + plugin.getDescription().getWebsite());

            configVersion = "0.3.0";
            config.save();
            config.reload();
        }

        if (configVersion.equals("0.3.0")) {
            //do changes then set configVersion to 0.4.0

            Set<String> worlds = config.getKeys(false);
            for (String key : worlds) {
                if (!isNonWorldPath(key)) {   // It is not a mock-world and not a config path

                    // Corrects the old list style of string list. (Makes it draw the list as list).
                    String teamKey = key + "." + TEAMS;
                    if (config.isSet(teamKey)) {
                        // Old files kept teams as a section; only its key names survive, as a
                        // list, and the values under them are dropped.
                        Set<String> teamSet = config.getConfigurationSection(teamKey).getKeys(false);
                        config.set(teamKey, teamSet.toArray());
                    }
                }
            }

            config.setHeader("This is the main configuration file for PvP Utility.");
            config.addHeader("From here you can enable or disable all of the features.");
            config.addHeader("Under teams you list the scoreboard teams you want the plugin to manage.");
            config.addHeader("You can disable infinite items by removing all items in the list.");
            config.addHeader("Legal time units are: s = seconds, m = minutes, h = hours. d = days");
            config.addHeader("If you want to add or remove a world from the config use the \ncommand /pvputil addWorld or /pvputil removeWorld.");
            config.addHeader("If you want a description of what everything does please check out: \n"
                    + plugin.getDescription().getWebsite());

            configVersion = "0.4.0";
            config.save();
            config.reload();
        }

        if (configVersion.equals("0.4.0")) {
            // Update level info
            config.setHeader("This is the main configuration file for PvP Utility.");
            config.addHeader("From here you can enable or disable all of the features.");
            config.addHeader("Under teams you list the scoreboard teams you want the plugin to manage.");
            config.addHeader("You can disable infinite items by removing all items in the list.");
            config.addHeader("Legal time units are: s = seconds, m = minutes, h = hours. d = days");
            config.addHeader("If you want to add or remove a world from the config use the \ncommand /pvputil addWorld or /pvputil removeWorld.");
            config.addHeader("You add teams by listing their name followed my a ':' then the teams color.");
            config.addHeader("If you want a description of what everything does please check out: \n"
                    + plugin.getDescription().getWebsite());

            // Adding team colors to team names.
            plugin.debug(config.getKeys(true).toString());
            // Adds a color to each team name, taken from the last character of the scoreboard
            // prefix. Example: team "Red" whose prefix ends in the code 'c' becomes "Red:RED".
            for (String key : config.getKeys(false)) {  // Looping through worlds
                if (!isNonWorldPath(key)) {  // If it is a world
                    String teamKey = key + "." + TEAMS;
                    plugin.debug("Is path set: " + config.isSet(teamKey));
                    // An unset path gives an empty list, which is written back below, so every
                    // world ends up with a team list.
                    List<String> teamList = config.getStringList(teamKey);
                    plugin.debug(teamKey + " :" + teamList.toString());
                    for (int i = 0; i < teamList.size(); i++) {  // looping through team list
                        String team = teamList.get(i);
                        // A team that is not on the main scoreboard, or that has an empty prefix,
                        // keeps its bare name.
                        Team scoreTeam = plugin.getServer().getScoreboardManager().getMainScoreboard().getTeam(team);
                        if (scoreTeam != null && !scoreTeam.getPrefix().equals("")) {
                            ChatColor color = ChatColor.getByChar(scoreTeam.getPrefix().substring(scoreTeam.getPrefix().length() - 1));
                            // Null when the last character is not a color code; the entry is then
                            // left unchanged.
                            if (color != null) {
                                teamList.set(i, team + ":" + color.name());
                            }
                        }
                    }

                    // Saving the team list
                    config.set(teamKey, teamList);
                }
            }

            configVersion = "0.5.0";
            config.save();
            config.reload();
        }

        // No change to the file, so nothing is saved.
        if (configVersion.equals("0.5.0")) {
            // no changes
            configVersion = "0.5.1";
        }

        // True only if the chain reached the plugin's version, compared ignoring case.
        return configVersion.equalsIgnoreCase(plugin.getDescription().getVersion());
    }

    /**
     * This method handles updating the potion config file.
     *
     * @param configVersion the config's current version.
     * @param config the config to be updated.
     * @return true if this config file reached the plugin's current version, otherwise false.
     */
    private boolean updatePotion(String configVersion, EasyConfig config) {
        // 0.0.1 and 0.0.2 made no change to this file.
        if (configVersion.equals("0.0.1") || configVersion.equals("0.0.2")) {
            configVersion = "0.0.3";
        }

        if (configVersion.equals("0.0.3")) {
            //do changes then set configVersion to 0.0.4
            config.setHeader("Here you can config the cool down time on potions.");
            config.addHeader("Make sure you have potion cool down enabled in the config.yml.");
            config.addHeader("You enter potion damage values on the left and cool down times on the right.");
            config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, m = minutes, h = hours.");

            config.set("name", null);   // Removing old junk potions.

            configVersion = "0.0.4";
            config.save();
            config.reload();
        }

        if (configVersion.equals("0.0.4")) {
            //do changes then set configVersion to 0.1.0
            config.setHeader("Here you can config the cool down time on potions.");
            config.addHeader("Make sure you have potion cool down enabled in the config.yml.");
            config.addHeader("You enter potion damage values on the left and cool down times on the right.");
            config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, m = minutes, h = hours.");
            config.addHeader("If you are having trouble with finding the correct damage value, try throwing a potion ");
            config.addHeader("in game and read the console to get the damage value to use.");

            configVersion = "0.1.0";
            config.save();
            config.reload();
        }

        // 0.1.0 through 0.2.1 made no change here; only the version moves on.
        if (configVersion.equals("0.1.0"))    {
            configVersion = "0.2.0";
        }

        if (configVersion.equals("0.2.0") || configVersion.equals("0.2.1")) {
            configVersion = "0.2.2";
        }

        if (configVersion.equals("0.2.2")) {
            //do changes then set configVersion to 0.3.0

            // updating old config to be in correct format.
            config.set("configVersion", null);
            // As in updateMain, the version key is cleared before every key moves under the main
            // world's name.
            setNewParrent(plugin.getMainWorld().getName(), config);

            configVersion = "0.3.0";
            config.save();
            config.reload();
        }

        if (configVersion.equals("0.3.0")) {
            //do changes then set configVersion to 0.4.0
            config.setHeader("Here you can config the cool down time on potions.");
            config.addHeader("Make sure you have potion cool down enabled in the config.yml.");
            config.addHeader("You enter potion damage values on the left and cool down times on the right.");
            config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, m = minutes, h = hours.");

            configVersion = "0.4.0";
            config.save();
            config.reload();
        }

        // No changes to this file since 0.3.0.
        if (configVersion.equals("0.4.0") || configVersion.equals("0.5.0")) {
            // no changes
            configVersion = "0.5.1";
        }

        // True only if the chain ends exactly at the plugin's version.
        return configVersion.equals(plugin.getDescription().getVersion());
    }

    /**
     * This method handles updating the location data file.
     *
     * @param configVersion the config's current version.
     * @param config the config to be updated.
     * @return true if this config file reached the plugin's current version, otherwise false.
     */
    private boolean updateLocation(String configVersion, EasyConfig config) {
        // Nothing changed in this file before 0.2.2, so every listed version jumps there.
        if (configVersion.equals("0.0.1") || configVersion.equals("0.0.2") || configVersion.equals("0.0.3")
                 || configVersion.equals("0.0.4") || configVersion.equals("0.1.0") || configVersion.equals("0.2.0") || configVersion.equals("0.2.1")) {
            configVersion = "0.2.2";
        }

        if (configVersion.equals("0.2.2")) {
            //do changes then set configVersion to 0.3.0

            // updating old config to be in correct format.
            config.set("configVersion", null);
            setNewParrent(plugin.getMainWorld().getName(), config);

            configVersion = "0.3.0";
            config.save();
            config.reload();
        }

        if (configVersion.equals("0.3.0") || configVersion.equals("0.4.0") || configVersion.equals("0.5.0")) {
            // no changes
            configVersion = "0.5.1";
        }

        return configVersion.equalsIgnoreCase(plugin.getDescription().getVersion());
    }

    /**
     * This method handles updating the block config file.
     *
     * @param configVersion the config's current version.
     * @param config the config to be updated.
     * @return true if this config file reached the plugin's current version, otherwise false.
     */
    private boolean updateBlocks(String configVersion, EasyConfig config) {
        // blocks.yml first appears at 0.2.0; an older version matches no step, so the method
        // returns false.
        if (configVersion.equals("0.2.0") || configVersion.equals("0.2.1"))   {
            configVersion = "0.2.2";
        }

        if (configVersion.equals("0.2.2")) {
            //do changes then set configVersion to 0.3.0

            // updating old config to be in correct format.
            config.set("configVersion", null);
            setNewParrent(plugin.getMainWorld().getName(), config);

            configVersion = "0.3.0";
            config.save();
            config.reload();
        }

        if (configVersion.equals("0.3.0") || configVersion.equals("0.4.0") || configVersion.equals("0.5.0")) {
            // no changes
            configVersion = "0.5.1";
        }

        return configVersion.equals(plugin.getDescription().getVersion());
    }

    /**
     * This method is called when a config is created or one of it's update method has failed.<br />
     * Use this method to set the initial values at the start of the life span of the given config.
     *
     * @param config the config that was just created.
     */
    @Override
    public void setStartValues(EasyConfig config) {
        if (config.getName().equals(MAIN_CONFIG)) {
            // config.yml=====================
            config.setHeader("This is the main configuration file for PvP Utility.");
            config.addHeader("From here you can enable or disable all of the features.");
            config.addHeader("Under teams you list the scoreboard teams you want the plugin to manage.");
            config.addHeader("You can disable infinite items by removing all items in the list.");
            config.addHeader("Legal time units are: s = seconds, m = minutes, h = hours. d = days");
            config.addHeader("If you want to add or remove a world from the config use the \ncommand /pvputil addWorld or /pvputil removeWorld.");
            config.addHeader("If you want a description of what everything does please check out: \n"
                    + plugin.getDescription().getWebsite());

            // initializing default teams
            ArrayList<String> teamList = new ArrayList<String>();
            // Every team on the main scoreboard starts out managed.
            for (Team team : plugin.getServer().getScoreboardManager().getMainScoreboard().getTeams()) {
                // Setting a team name and color
                String teamName = team.getName();
                // RESET stays for an empty prefix, and RESET is not a color, so such teams keep a
                // bare name. Example: a prefix ending in '9' gives "name:BLUE".
                ChatColor color = ChatColor.RESET;
                if (team.getPrefix().length() >= 1) {  // If the prefix is one or more characters long.
                    color = ChatColor.getByChar(team.getPrefix().substring(team.getPrefix().length() - 1));  // getting the last char as a color code
                }

                // Null for a character that is not a code, and formatting codes such as bold fail
                // isColor. Either way the name is left bare.
                if (color != null && color.isColor()) {  // if it is a color
                    teamName += ":" + color.name();
                }

                teamList.add(teamName);
            }

            // Saving the team list
            config.set(TEAMS, teamList);

            // Initializing default infinite items
            ArrayList<Integer> items = new ArrayList<Integer>();
            items.add(373);
            items.add(260);
            // Saves now, and the final move saves again.
            config.setAndSave(INFINATE_ITEMS, items);
            // END=====================
        }

        if (config.getName().equals(POTION_CONFIG)) {
            // potions.yml=====================
            plugin.debug("Potion init called");
            // "potion.yml" (singular) is a legacy file whose values are carried into potions.yml.
            File oldFile = new File(plugin.getDataFolder(), "potion.yml");
            if (oldFile.exists()) {
                // Setting default potion values from old config file potion.yml.
                plugin.debug("File excists");
                YamlConfiguration oldConfig = YamlConfiguration.loadConfiguration(oldFile);
                // Deep keys include sections and leaves, so nested values are written more than
                // once with the same result.
                for (String key : oldConfig.getKeys(true)) {
                    if (oldConfig.isSet(key)) {
                        plugin.debug(key + " is set");
                        config.set(key, oldConfig.get(key));
                    }
                }

                // Copying over the comments
                config.options().header(oldConfig.options().header());

                config.save();
                // Deleted only after the save, so later starts do not copy it again.
                oldFile.delete();
                // Done here because the return skips both the defaults and the final move; without
                // it the copied values would stay at the top level.
                setNewParrent(plugin.getMainWorld().getName(), config);
                return;
            }

            // set default potion values here
            config.setHeader("Here you can config the cool down time on potions.");
            config.addHeader("Make sure you have potion cool down enabled in the config.yml.");
            config.addHeader("You enter potion damage values on the left and cool down times on the right.");
            config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, m = minutes, h = hours.");

            Map<String, String> potionMap = new HashMap<String, String>();
            potionMap.put("16417", "1s");
            potionMap.put("16428", "12s");
            potionMap.put("16392", "1m");
            // Keys are potion damage values; a bare number such as "2500" means milliseconds, per
            // the header.
            potionMap.put("16396", "2500");

            config.setMap(POTION_TIME_MAP, potionMap);
            // END=====================
        }

        if (config.getName().equals(LOCATION_CONFIG)) {
            // locations.dat=====================
            File oldFile = new File(plugin.getDataFolder(), "location.yml");
            // The legacy location file is deleted without being read.
            if (oldFile.exists()) {
                // deleting old location.yml
                oldFile.delete();
            }

            // setting default location values
            config.setHeader("This file stores location data.");
            config.addHeader("It is not recommended to change any of these values manually.");
            config.addHeader("Please use the in game commands or go to the website for more help:");
            config.addHeader(plugin.getDescription().getWebsite());
            // The first world's spawn; getMainWorld() returns the same world, so the default lands
            // under its own name.
            config.setLocation(RESET_LOCATION, plugin.getServer().getWorlds().get(0).getSpawnLocation());

            config.save();
            // END=====================
        }

        if (config.getName().equals(BLOCK_CONFIG)) {
            // blocks.yml=====================
            config.setHeader("Here you can list blocks ids, you want players to be able or unable to break.");
            config.addHeader("Make sure you have limitBlockBreaking set to true in the config.yml");
            config.addHeader("You can either allow or deny breaking of certain blocks.");
            config.addHeader("All you have to do is change allow to deny, or the other way around, below.");
            config.addHeader("If you want all block breaking to be disabled type allow: and only have - 0 in the list.");

            // Default block ids stored under "blockBreaking.allow".
            Integer[] list = {50, 31, 18};
            config.set(BLOCKS_PROTECTED + ".allow", Arrays.asList(list));
            // END=====================
        }

        // Runs for every file name, including one matched by no branch above.
        setNewParrent(plugin.getMainWorld().getName(), config);
    }

    /**
     * Moves each top-level key under parrent and saves. Example: with parent "world", "teams"
     * becomes "world.teams" and the top-level "teams" is removed. Each value is copied before its
     * old key is cleared.
     */
    private void setNewParrent(String parrent, EasyConfig config) {
        // add a parent world node for all the old config settings.
        for (String key : config.getKeys(false)) {
            config.set(parrent + "." + key, config.get(key));
            config.set(key, null);  // deleting old value.
        }

        config.save();
    }
}
