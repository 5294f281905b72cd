/*
 * Migrates and seeds the plugin's four config files. updateConfig picks a per-file chain of
 * version steps by file name. Each step edits the config and then moves the local version string
 * forward, so an old file runs through every later step in a single call. The chain reports
 * whether it ended on the plugin's declared version. setStartValues fills a new file with
 * defaults. Both paths finish by moving every top-level key under the main world's name through
 * setNewParrent, so settings sit in a per-world section.
 */
package me.belviria.pvputil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import me.belviria.pvputil.team.PvpUtilTeam;
import me.belviria.pvputil.team.Teams;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigHelper implements EasyConfig.ConfigUpdater
{
    //File names
    public static final String MAIN_CONFIG = "config.yml";
    /**
     * Each name is compared exactly against EasyConfig.getName() to pick the update branch and the
     * default-value branch for that file.
     */
    public static final String POTION_CONFIG = "potions.yml";
    public static final String LOCATION_CONFIG = "locations.dat";
    public static final String BLOCK_CONFIG = "blocks.yml";

    //Config Paths
    public static final String TEAMS = "teams";
    /**
     * These paths are relative to a world section; PvpUtilWorld.getWorldConfigPath prefixes them,
     * e.g. "disableTeamPvP" is read as "<configPath>.disableTeamPvP".
     */
    public static final String TEAM_PVP = "disableTeamPvP";
    public static final String INFINITE_DURABILITY = "infinite.itemDurability";
    /**
     * PvpUtilWorld checks this path with isSet rather than getBoolean, so the feature depends on
     * the list existing, not on a true/false value.
     */
    public static final String INFINATE_ITEMS = "infinite.items";
    public static final String POTION_COOLDOWN_ENABLED = "splashPotionCooldown";
    public static final String TEAM_CHAT = "enableTeamChat";
    public static final String ITEM_DROPS_DISABLED = "disableItemDrops";
    public static final String LOCATION_RESET_ENABLED = "locationReset.enabled";
    public static final String LOCATION_RESET_TIME = "locationReset.time";
    public static final String BLOCK_BREAK_PROTECTION = "worldProtection.limitBlockBreaking";
    public static final String CROP_PROTECTION = "worldProtection.disableCropTrampling";
    public static final String POTION_TIME_MAP = "cooldownTimes";

    /**
     * Key in locations.dat where setStartValues stores a spawn location.
     */
    public static final String RESET_LOCATION = "resetLocation";

    /**
     * Section in blocks.yml; the defaults write an ".allow" list beneath it.
     */
    public static final String BLOCKS_PROTECTED = "blockBreaking";

    /**
     * Top-level keys that isNonWorldParh reports as not being world sections.
     */
    private static String[] ignoredPaths =
    {
        "configVersion",
        "debug"
    };
    
    private PvpUtility p;

    public ConfigHelper(PvpUtility plugin)
    {
        p = plugin;
    }
    
    /**
     * Case-insensitive linear match against ignoredPaths, e.g. "Debug" gives true and "world"
     * gives false.
     */
    public static boolean isNonWorldParh(String key){
        for(int i = 0; i < ignoredPaths.length; i++){
            if(ignoredPaths[i].equalsIgnoreCase(key)) return true;
        }
        return false;
    }

    /**
     * Dispatches on the file name; a config whose name matches none of the four constants is not
     * updated and gets false.
     */
    @Override
    public boolean updateConfig(String configVersion, EasyConfig config)
    {
        if (config.getName().equals(MAIN_CONFIG))
        {
            return updateMain(configVersion, config);
        } else if (config.getName().equals(POTION_CONFIG))
        {
            return updatePotion(configVersion, config);
        } else if (config.getName().equals(LOCATION_CONFIG))
        {
            return updateLocation(configVersion, config);
        } else if (config.getName().equals(BLOCK_CONFIG))
        {
            return updateBlocks(configVersion, config);
        }
        return false;
    }

    /**
     * Each if-block upgrades from one version and rewrites configVersion to the next, so the
     * blocks must stay in ascending order. Starting at "0.1.0", the code adds the world protection
     * flags and becomes "0.2.0", then "0.2.2", then the nesting step gives "0.3.0".
     */
    private boolean updateMain(String configVersion, EasyConfig config)
    {
        if (configVersion.equals("0.0.1"))
        {
            config.set("infinite.itemDurability", true);
            // Advancing the local string is what lets the next block match; without it the chain
            // would stop here.
            configVersion = "0.0.2";
        }
        if (configVersion.equals("0.0.2"))
        {
            // The header is rewritten at several steps with the wording current for that version.
            config.setHeader("This is the main configuration file for PvP Utility.");
            config.addHeader("From here you can enable or disable many of the features.");
            config.addHeader("No team can have 0 as their level indicator since that is used \nto indicate \"no team\".");
            config.addHeader("You can disable infinite items by remove all items in the list.");
            config.addHeader("If you want a description of what everything does please check out: \n" + p.getDescription().getWebsite());
            // These ids are the same default infinite-items list that setStartValues writes for
            // new files.
            ArrayList<Integer> items = new ArrayList<Integer>();
            items.add(373);
            items.add(260);
            config.set("infinite.items", items);
            config.set("disableItemDrops", true);
            configVersion = "0.0.3";
        }
        if (configVersion.equals("0.0.3"))
        {
            config.setHeader("This is the main configuration file for PvP Utility.");
            config.addHeader("From here you can enable or disable many of the features.");
            config.addHeader("No team can have 0 as their level indicator since that is used \nto indicate \"no team\".");
            config.addHeader("You can disable infinite items by remove all items in the list.");
            config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, \nm = minutes, h = hours. d = days");
            config.addHeader("If you want a description of what everything does please check out: \n" + p.getDescription().getWebsite());

            config.set("locationReset.enabled", true);
            // Uses the time syntax given in the header: "2m" is two minutes.
            config.set("locationReset.time", "2m");
            configVersion = "0.0.4";
        }
        if (configVersion.equals("0.0.4"))
        {
            config.setHeader("This is the main configuration file for PvP Utility.");
            config.addHeader("From here you can enable or disable all of the features.");
            config.addHeader("Teams can NOT have 0 as their level indicator since that is used \nto indicate \"no team\".");
            config.addHeader("You can disable infinite items by remove all items in the list.");
            config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, \nm = minutes, h = hours. d = days");
            config.addHeader("If you want a description of what everything does please check out: \n" + p.getDescription().getWebsite());

            configVersion = "0.1.0";
        }
        if (configVersion.equals("0.1.0"))
        {
            config.set("worldProtection.limitBlockBreaking", true);
            config.set("worldProtection.disableCropTrampling", true);
            configVersion = "0.2.0";
        }
        // Neither release changed this file, so both jump straight to "0.2.2".
        if (configVersion.equals("0.2.0") || configVersion.equals("0.2.1"))
        {
            configVersion = "0.2.2";
        }
        if (configVersion.equals("0.2.2"))
        {
            // The stored version key is cleared before nesting so setNewParrent does not copy it
            // into the world section.
            config.set("configVersion", null);
            setNewParrent(p.getMainWorld().getName(), config);

            config.setHeader("This is the main configuration file for PvP Utility.");
            config.addHeader("From here you can enable or disable all of the features.");
            config.addHeader("Teams can NOT have 0 as their level indicator since that is used \nto indicate \"no team\".");
            config.addHeader("You can disable infinite items by remove all items in the list.");
            config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, \nm = minutes, h = hours. d = days");
            config.addHeader("If you want to add or remove a world from the config use the \ncommand /pvputil addWorld or /pvputil removeWorld.");
            config.addHeader("If you want a description of what everything does please check out: \n" + p.getDescription().getWebsite());
            configVersion = "0.3.0";
        }
        
        // A starting string that matches no block passes through unchanged and returns true only
        // if it already equals the plugin version.
        return configVersion.equalsIgnoreCase(p.getDescription().getVersion());
    }

    /**
     * Same cascading scheme as updateMain, applied to potions.yml; the first two versions need no
     * change and skip ahead.
     */
    private boolean updatePotion(String configVersion, EasyConfig config)
    {
        if (configVersion.equals("0.0.1") || configVersion.equals("0.0.2"))
        {
            configVersion = "0.0.3";
        }
        if (configVersion.equals("0.0.3"))
        {
            config.setHeader("Here you can config the cool down time on potions.");
            config.addHeader("Make sure you have potion cool down enabled in the config.yml.");
            config.addHeader("You enter potion damage values on the left and cool down times on the right.");
            config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, m = minutes, h = hours.");

            // Drops the top-level "name" entry.
            config.set("name", null);
            configVersion = "0.0.4";
        }
        if (configVersion.equals("0.0.4"))
        {
            config.setHeader("Here you can config the cool down time on potions.");
            config.addHeader("Make sure you have potion cool down enabled in the config.yml.");
            config.addHeader("You enter potion damage values on the left and cool down times on the right.");
            config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, m = minutes, h = hours.");
            config.addHeader("If you are having trouble with finding the correct damage value, try throwing a potion ");
            config.addHeader("in game and read the console to get the damage value to use.");

            configVersion = "0.1.0";
        }
        if (configVersion.equals("0.1.0") || configVersion.equals("0.2.0") || configVersion.equals("0.2.1"))
        {
            configVersion = "0.2.2";
        }
        if (configVersion.equals("0.2.2"))
        {
            config.set("configVersion", null);
            setNewParrent(p.getMainWorld().getName(), config);
            configVersion = "0.3.0";
        }
        
        return configVersion.equals(p.getDescription().getVersion());
    }

    /**
     * No change to this file happened before 0.2.2, so every older version jumps directly to the
     * nesting step.
     */
    private boolean updateLocation(String configVersion, EasyConfig config)
    {
        if (configVersion.equals("0.0.1") || configVersion.equals("0.0.2")
                || configVersion.equals("0.0.3") || configVersion.equals("0.0.4")
                || configVersion.equals("0.1.0") || configVersion.equals("0.2.0")
                || configVersion.equals("0.2.1"))
        {
            configVersion = "0.2.2";
        }
        if(configVersion.equals("0.2.2")){
            config.set("configVersion", null);
            setNewParrent(p.getMainWorld().getName(), config);
            configVersion = "0.3.0";
        }
        return configVersion.equalsIgnoreCase(p.getDescription().getVersion());
    }
    
    /**
     * Only versions from "0.2.0" on are recognised here; any other starting string reaches the
     * return unchanged.
     */
    private boolean updateBlocks(String configVersion, EasyConfig config)
    {
        if(configVersion.equals("0.2.0") || configVersion.equals("0.2.1")){
            configVersion = "0.2.2";
        }
        if(configVersion.equals("0.2.2")){
            config.set("configVersion", null);
            setNewParrent(p.getMainWorld().getName(), config);
            configVersion = "0.3.0";
        }
        
        return configVersion.equals(p.getDescription().getVersion());
    }

    /**
     * Writes defaults chosen by file name. Apart from the early return in the legacy potion
     * branch, control always reaches the final setNewParrent call, so the defaults end up under
     * the main world's section.
     */
    @Override
    public void setStartValues(EasyConfig config)
    {
        if (config.getName().equals(MAIN_CONFIG))
        {
            config.setHeader("This is the main configuration file for PvP Utility.");
            config.addHeader("From here you can enable or disable all of the features.");
            config.addHeader("Teams can NOT have 0 as their level indicator since that is used \nto indicate \"no team\".");
            config.addHeader("You can disable infinite items by remove all items in the list.");
            config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, \nm = minutes, h = hours. d = days");
            config.addHeader("If you want to add or remove a world from the config use the \ncommand /pvputil addWorld or /pvputil removeWorld.");
            config.addHeader("If you want a description of what everything does please check out: \n" + p.getDescription().getWebsite());

            // Two default teams with level ids 1 and 3; the header reserves 0 to mean "no team".
            Set<PvpUtilTeam> teams = new HashSet<PvpUtilTeam>();
            teams.add(new PvpUtilTeam("RED", 1, "RED"));
            teams.add(new PvpUtilTeam("BLUE", 3, "BLUE"));
            Teams.saveToConfig(TEAMS, config, teams);

            ArrayList<Integer> items = new ArrayList<Integer>();
            items.add(373);
            items.add(260);
            config.setAndSave(INFINATE_ITEMS, items);
        }
        if (config.getName().equals(POTION_CONFIG))
        {
            p.debug("Potion init called");
            // A legacy "potion.yml" (singular) is copied into potions.yml, key by key with its
            // header, then deleted. The branch nests the keys itself and returns early, which
            // skips the default map and the final nesting call so the keys are not nested twice.
            File oldFile = new File(p.getDataFolder(),  "potion.yml");
            if(oldFile.exists()){
                p.debug("File excists");
                YamlConfiguration oldConfig = YamlConfiguration.loadConfiguration(oldFile);
                
                for(String path: oldConfig.getKeys(true)){
                    if(oldConfig.isSet(path)){
                        p.debug(path + " is set");
                        config.set(path, oldConfig.get(path));
                    }
                }
                config.options().header(oldConfig.options().header());
                config.save();
                oldFile.delete();
                setNewParrent(p.getMainWorld().getName(), config);
                return;
            }
            config.setHeader("Here you can config the cool down time on potions.");
            config.addHeader("Make sure you have potion cool down enabled in the config.yml.");
            config.addHeader("You enter potion damage values on the left and cool down times on the right.");
            config.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, m = minutes, h = hours.");
            config.addHeader("If you are having trouble with finding the correct damage value, try throwing a potion ");
            config.addHeader("in game and read the console to get the damage value to use.");

            // Keys are potion damage values and values are cooldowns in the header's time syntax:
            // "1s" is one second, "1m" is one minute, and a bare "2500" is 2500 milliseconds.
            Map<String, String> potionMap = new HashMap<String, String>();

            potionMap.put("16417", "1s");
            potionMap.put("16428", "12s");
            potionMap.put("16392", "1m");
            potionMap.put("16396", "2500");

            config.setMap(POTION_TIME_MAP, potionMap);
        }
        if(config.getName().equals(LOCATION_CONFIG))
        {
            
            // A legacy "location.yml" is deleted, not migrated.
            File oldFile = new File(p.getDataFolder(),  "location.yml");
            if(oldFile.exists()) oldFile.delete();
            
            config.setHeader("This file stores location data.");
            config.addHeader("It is not recommended to change any of these values manually.");
            config.addHeader("Please use the in game commands or go to the website for more help:");
            config.addHeader(p.getDescription().getWebsite());
            
            // The reset location defaults to the spawn of the first world the server lists.
            config.setLocation(RESET_LOCATION, Bukkit.getServer().getWorlds().get(0).getSpawnLocation());
            config.save();
        }
        if (config.getName().equals(BLOCK_CONFIG))
        {
            config.setHeader("Here you can list blocks ids, you want players to be able or unable to break.");
            config.addHeader("Make sure you have limitBlockBreaking set to true in the config.yml");
            config.addHeader("You can either allow or deny breaking of certain blocks.");
            config.addHeader("All you have to do is change allow to deny, or the other way around, below.");
            config.addHeader("If you want all block breaking to be disabled type allow: and only have - 0 in the list.");
            
            // Default block ids players may break; the header explains switching "allow" to
            // "deny".
            Integer[] list = {50, 31, 18};
            config.set(BLOCKS_PROTECTED + ".allow", Arrays.asList(list));
        }
        
        //We have to add the new parrent path.
        setNewParrent(p.getMainWorld().getName(), config);
    }
    
    /**
     * Moves every top-level key one level down under name and clears the original, then saves.
     * With name "world", "teams" becomes "world.teams" and "disableItemDrops" becomes
     * "world.disableItemDrops".
     */
    private void setNewParrent(String name, EasyConfig config)
    {
        for(String path: config.getKeys(false))
        {
            config.set(name + "." + path, config.get(path));
            config.set(path, null);
        }
        config.save();
    }
}
