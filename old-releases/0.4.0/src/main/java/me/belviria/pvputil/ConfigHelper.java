package me.belviria.pvputil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scoreboard.Team;

public class ConfigHelper implements EasyConfig.ConfigUpdater {

    // Constants for all config files
    public static final String MAIN_CONFIG = "config.yml";
    public static final String POTION_CONFIG = "potions.yml";
    public static final String LOCATION_CONFIG = "locations.dat";
    public static final String BLOCK_CONFIG = "blocks.yml";

    // Keys main config
    public static final String TEAMS = "teams";
    public static final String TEAM_PVP = "disableTeamPvP";
    public static final String INFINITE_DURABILITY = "infinite.itemDurability";
    public static final String INFINATE_ITEMS = "infinite.items";
    public static final String POTION_COOLDOWN_ENABLED = "splashPotionCooldown";
    public static final String TEAM_CHAT = "enableTeamChat";
    public static final String ITEM_DROPS_DISABLED = "disableItemDrops";
    public static final String LOCATION_RESET_ENABLED = "locationReset.enabled";
    public static final String LOCATION_RESET_TIME = "locationReset.time";
    public static final String BLOCK_BREAK_PROTECTION = "worldProtection.limitBlockBreaking";
    public static final String CROP_PROTECTION = "worldProtection.disableCropTrampling";

    // Keys potion config
    public static final String POTION_TIME_MAP = "cooldownTimes";

    // Keys location
    public static final String RESET_LOCATION = "resetLocation";
    
    // Keys blocks
    public static final String BLOCKS_PROTECTED = "blockBreaking";

    private static String[] ignoredPaths = {"configVersion", "debug"};
    private PvpUtility p;

    public ConfigHelper(PvpUtility pvpUtil) {
        this.p = pvpUtil;
    }

    public static boolean isNonWorldPath(String entry) {
        for (int i = 0; i < ignoredPaths.length; i++) {
            if (ignoredPaths[i].equalsIgnoreCase(entry)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean updateConfig(String version, EasyConfig config) {
        if (config.getName().equals(MAIN_CONFIG)) {
            return updateMain(version, config);
        }
        if (config.getName().equals(POTION_CONFIG)) {
            return updatePotion(version, config);
        }
        if (config.getName().equals(LOCATION_CONFIG)) {
            return updateLocation(version, config);
        }
        if (config.getName().equals(BLOCK_CONFIG)) {
            return updateBlocks(version, config);
        }
        return false;
    }

    private boolean updateMain(String v, EasyConfig ef) {
        if (v.equals("0.0.1")) {
            ef.set(INFINITE_DURABILITY, true);
            v = "0.0.2";
        }
        if (v.equals("0.0.2")) {
            ef.setHeader("This is the main configuration file for PvP Utility.");
            ef.addHeader("From here you can enable or disable many of the features.");
            ef.addHeader("No team can have 0 as their level indicator since that is used \nto indicate \"no team\".");
            ef.addHeader("You can disable infinite items by remove all items in the list.");
            ef.addHeader("If you want a description of what everything does please check out: \n" + p.getDescription().getWebsite());

            ArrayList<Integer> i = new ArrayList();
            i.add(373);
            i.add(260);
            ef.set(INFINATE_ITEMS, i);
            ef.set(ITEM_DROPS_DISABLED, true);
            v = "0.0.3";
        }
        if (v.equals("0.0.3")) {
            ef.setHeader("This is the main configuration file for PvP Utility.");
            ef.addHeader("From here you can enable or disable many of the features.");
            ef.addHeader("No team can have 0 as their level indicator since that is used \nto indicate \"no team\".");
            ef.addHeader("You can disable infinite items by remove all items in the list.");
            ef.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, \nm = minutes, h = hours. d = days");
            ef.addHeader("If you want a description of what everything does please check out: \n" + p.getDescription().getWebsite());

            ef.set(LOCATION_RESET_ENABLED, true);
            ef.set(LOCATION_RESET_TIME, "2m");
            v = "0.0.4";
        }
        if (v.equals("0.0.4")) {
            ef.setHeader("This is the main configuration file for PvP Utility.");
            ef.addHeader("From here you can enable or disable all of the features.");
            ef.addHeader("Teams can NOT have 0 as their level indicator since that is used \nto indicate \"no team\".");
            ef.addHeader("You can disable infinite items by remove all items in the list.");
            ef.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, \nm = minutes, h = hours. d = days");
            ef.addHeader("If you want a description of what everything does please check out: \n" + p.getDescription().getWebsite());
            v = "0.1.0";
        }
        if (v.equals("0.1.0")) {
            ef.set(BLOCK_BREAK_PROTECTION, true);
            ef.set(CROP_PROTECTION, true);
            v = "0.2.0";
        }
        if (v.equals("0.2.0") || v.equals("0.2.1")) {
            v = "0.2.2";
        }
        if (v.equals("0.2.2")) {
            ef.set("configVersion", null);
            setNewParrent(p.getMainWorld().getName(), ef);
            ef.setHeader("This is the main configuration file for PvP Utility.");
            ef.addHeader("From here you can enable or disable all of the features.");
            ef.addHeader("Teams can NOT have 0 as their level indicator since that is used \nto indicate \"no team\".");
            ef.addHeader("You can disable infinite items by remove all items in the list.");
            ef.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, \nm = minutes, h = hours. d = days");
            ef.addHeader("If you want to add or remove a world from the config use the \ncommand /pvputil addWorld or /pvputil removeWorld.");
            ef.addHeader("If you want a description of what everything does please check out: \n" + p.getDescription().getWebsite());
            v = "0.3.0";
        }
        if (v.equals("0.3.0")) {
            Set<String> worlds = ef.getKeys(false);
            for (String working : worlds) {
                if (!isNonWorldPath(working)) {
                    String path = working + "." + TEAMS;
                    if (ef.isSet(path)) {
                        Set<String> teams = ef.getConfigurationSection(path).getKeys(false);
                        ef.set(path, teams.toArray());
                    }
                }

            }
            ef.setHeader("This is the main configuration file for PvP Utility.");
            ef.addHeader("From here you can enable or disable all of the features.");
            ef.addHeader("Under teams you list the scoreboard teams you want the plugin to manage.");
            ef.addHeader("You can disable infinite items by removing all items in the list.");
            ef.addHeader("Legal time units are: s = seconds, m = minutes, h = hours. d = days");
            ef.addHeader("If you want to add or remove a world from the config use the \ncommand /pvputil addWorld or /pvputil removeWorld.");
            ef.addHeader("If you want a description of what everything does please check out: \n" + p.getDescription().getWebsite());
            v = "0.4.0";
        }
        return v.equalsIgnoreCase(p.getDescription().getVersion());
    }

    private boolean updatePotion(String v, EasyConfig ef) {
        if (v.equals("0.0.1") || v.equals("0.0.2")) {
            v = "0.0.3";
        }
        if (v.equals("0.0.3")) {
            ef.setHeader("Here you can config the cool down time on potions.");
            ef.addHeader("Make sure you have potion cool down enabled in the config.yml.");
            ef.addHeader("You enter potion damage values on the left and cool down times on the right.");
            ef.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, m = minutes, h = hours.");

            ef.set("name", null);
            v = "0.0.4";
        }
        if (v.equals("0.0.4")) {
            ef.setHeader("Here you can config the cool down time on potions.");
            ef.addHeader("Make sure you have potion cool down enabled in the config.yml.");
            ef.addHeader("You enter potion damage values on the left and cool down times on the right.");
            ef.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, m = minutes, h = hours.");
            ef.addHeader("If you are having trouble with finding the correct damage value, try throwing a potion ");
            ef.addHeader("in game and read the console to get the damage value to use.");
            v = "0.1.0";
        }
        if (v.equals("0.1.0") || v.equals("0.2.0") || v.equals("0.2.1")) {
            v = "0.2.2";
        }
        if (v.equals("0.2.2")) {
            ef.set("configVersion", null);
            setNewParrent(p.getMainWorld().getName(), ef);
            v = "0.3.0";
        }
        if (v.equals("0.3.0")) {
            ef.setHeader("Here you can config the cool down time on potions.");
            ef.addHeader("Make sure you have potion cool down enabled in the config.yml.");
            ef.addHeader("You enter potion damage values on the left and cool down times on the right.");
            ef.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, m = minutes, h = hours.");
            v = "0.4.0";
        }
        return v.equals(p.getDescription().getVersion());
    }

    private boolean updateLocation(String v, EasyConfig ef) {
        if (v.equals("0.0.1") || v.equals("0.0.2") || v.equals("0.0.3") || v.equals("0.0.4") || v.equals("0.1.0") || v.equals("0.2.0") || v.equals("0.2.1")) {
            v = "0.2.2";
        }
        if (v.equals("0.2.2")) {
            ef.set("configVersion", null);
            setNewParrent(p.getMainWorld().getName(), ef);
            v = "0.3.0";
        }
        if (v.equals("0.3.0")) {
            v = "0.4.0";
        }
        return v.equalsIgnoreCase(p.getDescription().getVersion());
    }

    private boolean updateBlocks(String v, EasyConfig ef) {
        if (v.equals("0.2.0") || v.equals("0.2.1")) {
            v = "0.2.2";
        }
        if (v.equals("0.2.2")) {
            ef.set("configVersion", null);
            setNewParrent(p.getMainWorld().getName(), ef);
            v = "0.3.0";
        }
        if (v.equals("0.3.0")) {
            v = "0.4.0";
        }
        return v.equals(p.getDescription().getVersion());
    }

    @Override
    public void setStartValues(EasyConfig ef) {
        if (ef.getName().equals(MAIN_CONFIG)) {
            ef.setHeader("This is the main configuration file for PvP Utility.");
            ef.addHeader("From here you can enable or disable all of the features.");
            ef.addHeader("Under teams you list the scoreboard teams you want the plugin to manage.");
            ef.addHeader("You can disable infinite items by removing all items in the list.");
            ef.addHeader("Legal time units are: s = seconds, m = minutes, h = hours. d = days");
            ef.addHeader("If you want to add or remove a world from the config use the \ncommand /pvputil addWorld or /pvputil removeWorld.");
            ef.addHeader("If you want a description of what everything does please check out: \n" + p.getDescription().getWebsite());

            ArrayList<String> tempTeams = new ArrayList();
            for (Team t : p.getServer().getScoreboardManager().getMainScoreboard().getTeams()) {
                tempTeams.add(t.getName());
            }

            ef.set(TEAMS, tempTeams);

            ArrayList<Integer> i = new ArrayList();
            i.add(373);
            i.add(260);
            ef.setAndSave(INFINATE_ITEMS, i);
        }
        if (ef.getName().equals(POTION_CONFIG)) {
            p.debug("Potion init called");
            File oldFile = new File(p.getDataFolder(), "potion.yml");
            if (oldFile.exists()) {
                p.debug("File excists");
                YamlConfiguration oldConfig = YamlConfiguration.loadConfiguration(oldFile);
                Set<String> entries = oldConfig.getKeys(true);
                for (String path : entries) {
                    if (oldConfig.isSet(path)) {
                        p.debug(path + " is set");
                        ef.set(path, oldConfig.get(path));
                    }
                }
                ef.options().header(oldConfig.options().header());
                ef.save();
                oldFile.delete();
                return;
            }
            ef.setHeader("Here you can config the cool down time on potions.");
            ef.addHeader("Make sure you have potion cool down enabled in the config.yml.");
            ef.addHeader("You enter potion damage values on the left and cool down times on the right.");
            ef.addHeader("Legal time units are: 'integer' = milliseconds, s = seconds, m = minutes, h = hours.");
            Map<String, String> temp = new HashMap();
            temp.put("16417", "1s");
            temp.put("16428", "12s");
            temp.put("16392", "1m");
            temp.put("16396", "2500");

            ef.setMap(POTION_TIME_MAP, temp);
        }
        if (ef.getName().equals(LOCATION_CONFIG)) {
            File oldFile = new File(p.getDataFolder(), "location.yml");
            if (oldFile.exists()) {
                oldFile.delete();
            }
            ef.setHeader("This file stores location data.");
            ef.addHeader("It is not recommended to change any of these values manually.");
            ef.addHeader("Please use the in game commands or go to the website for more help:");
            ef.addHeader(p.getDescription().getWebsite());

            Location mainWorldSpawn = p.getServer().getWorlds().get(0).getSpawnLocation();
            ef.setLocation(RESET_LOCATION, mainWorldSpawn);
            ef.save();
        }
        if (ef.getName().equals(BLOCK_CONFIG)) {
            ef.setHeader("Here you can list blocks ids, you want players to be able or unable to break.");
            ef.addHeader("Make sure you have limitBlockBreaking set to true in the config.yml");
            ef.addHeader("You can either allow or deny breaking of certain blocks.");
            ef.addHeader("All you have to do is change allow to deny, or the other way around, below.");
            ef.addHeader("If you want all block breaking to be disabled type allow: and only have - 0 in the list.");
            Integer[] blockList = {50, 31, 18};
            ef.set(BLOCKS_PROTECTED + ".allow", Arrays.asList(blockList));
        }

        setNewParrent(p.getMainWorld().getName(), ef);
    }

    private void setNewParrent(String newParent, EasyConfig ef) {
        Set<String> keys = ef.getKeys(false);
        for (String working : keys) {
            Object temp = ef.get(working);
            ef.set(newParent + "." + working, temp.getClass().cast(temp));
            ef.set(working, null);
        }
        ef.save();
    }
}
