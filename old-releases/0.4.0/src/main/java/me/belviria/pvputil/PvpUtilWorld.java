/*
 * Sets up one managed world. The constructor logs the world's name, loads its teams, then reads
 * its feature flags. `loadTeams` must run before `loadWorldSettings`, because the friendly-fire
 * loop iterates the loaded teams. Each feature flag is read under this world's config path, and
 * each enabled feature gets its own listener instance registered with the plugin manager, with its
 * status logged either way. Listeners receive this object, and the getters expose the world, its
 * teams and its name to them.
 */
package me.belviria.pvputil;

import me.belviria.pvputil.listeners.BlockBreakListener;
import me.belviria.pvputil.listeners.ChatListener;
import me.belviria.pvputil.listeners.CropTrampleListener;
import me.belviria.pvputil.listeners.InfiniteItemsListener;
import me.belviria.pvputil.listeners.ItemBreakResetListener;
import me.belviria.pvputil.listeners.ItemDropListener;
import me.belviria.pvputil.listeners.LocationResetListener;
import me.belviria.pvputil.listeners.PotionCooldownListener;
import me.belviria.pvputil.listeners.TeamPotionListener;
import me.belviria.pvputil.team.Teams;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scoreboard.Team;

public class PvpUtilWorld {

    /**
     * Indentation passed to `p.console` so that per-world lines are nested under the world's name.
     */
    private static final int CONSOLE_INDENT = 4;

    private PvpUtility p;
    private World w;
    private Teams teams;
    private String worldName;
    private String configPath;
    private boolean worldHasTeams;

    /**
     * The `configPath` argument becomes the prefix for every key this object reads.
     */
    public PvpUtilWorld(PvpUtility plugin, World world, String configPath) {
        this.p = plugin;
        this.w = world;
        this.worldName = w.getName();
        this.configPath = configPath;

        p.console(p.colorScheme.getSucessColor() + worldName + ":");
        loadTeams();
        loadWorldSettings();

    }

    /**
     * `worldHasTeams` records whether `Teams.loadFromConfig` reported success for
     * `<configPath>.teams`. When it did, each loaded team is logged with its prefix.
     */
    private void loadTeams() {
        teams = new Teams(p, this);
        worldHasTeams = teams.loadFromConfig(getWorldConfigPath(ConfigHelper.TEAMS), p.config);
        if (worldHasTeams) {
            for (Team team : teams.getAllTeams()) {
                p.console(team.getPrefix() + team.getName() + ChatColor.RESET + " is loaded", CONSOLE_INDENT);
            }
        } else {
            p.console(p.colorScheme.getErrorColor() + "No teams have been loaded for this world.", CONSOLE_INDENT);
            p.console(p.colorScheme.getWarningColor() + "Please check you config if you think this is an error.", CONSOLE_INDENT);
        }
    }

    private void loadWorldSettings() {
        PluginManager manager = p.getServer().getPluginManager();
        
        // Disable team pvp if set to true
        boolean teamPvpDisabled = p.config.getBoolean(getWorldConfigPath(ConfigHelper.TEAM_PVP));
        for (Team t : teams.getAllTeams()) {
            t.setAllowFriendlyFire(!teamPvpDisabled);
        }
        if (teamPvpDisabled) {
            p.console("Block team pvp: " + p.colorScheme.getSucessColor() + "enabled!", CONSOLE_INDENT);
            manager.registerEvents(new TeamPotionListener(p, this), p);
        } else {
            p.console("Block team pvp: " + p.colorScheme.getWarningColor() + "disabled!", CONSOLE_INDENT);
        }

        // Potion cool down
        if (p.config.getBoolean(getWorldConfigPath(ConfigHelper.POTION_COOLDOWN_ENABLED))) {
            p.console("Splash potion cool downs: " + p.colorScheme.getSucessColor() + "enabled!", CONSOLE_INDENT);
            manager.registerEvents(new PotionCooldownListener(p, this), p);
        } else {
            p.console("Splash potion cool downs: " + p.colorScheme.getWarningColor() + "disabled!", CONSOLE_INDENT);
        }

        // Item durability is restored
        if (p.config.getBoolean(getWorldConfigPath(ConfigHelper.INFINITE_DURABILITY))) {
            p.console("Infinite Durability: " + p.colorScheme.getSucessColor() + "enabled!", CONSOLE_INDENT);
            manager.registerEvents(new ItemBreakResetListener(p, this), p);
        } else {
            p.console("Infinite Durability: " + p.colorScheme.getWarningColor() + "disabled!", CONSOLE_INDENT);
        }

        // Infinite items, enabled when the item list is set
        if (p.config.isSet(getWorldConfigPath(ConfigHelper.INFINATE_ITEMS))) {
            p.console("Infinite Items: " + p.colorScheme.getSucessColor() + "enabled!", CONSOLE_INDENT);
            manager.registerEvents(new InfiniteItemsListener(p, this), p);
        } else {
            p.console("Infinite Items: " + p.colorScheme.getWarningColor() + "disabled!", CONSOLE_INDENT);
        }

        // Player dropping items is disabled
        if (p.config.getBoolean(getWorldConfigPath(ConfigHelper.ITEM_DROPS_DISABLED))) {
            p.console("Block player item drops: " + p.colorScheme.getSucessColor() + "enabled!", CONSOLE_INDENT);
            manager.registerEvents(new ItemDropListener(p, this), p);
        } else {
            p.console("Block player item drops: " + p.colorScheme.getWarningColor() + "disabled!", CONSOLE_INDENT);
        }

        // Location reset
        if (p.config.getBoolean(getWorldConfigPath(ConfigHelper.LOCATION_RESET_ENABLED))) {
            p.console("Location reset: " + p.colorScheme.getSucessColor() + "enabled!", CONSOLE_INDENT);
            manager.registerEvents(new LocationResetListener(p, this), p);
        } else {
            p.console("Location reset: " + p.colorScheme.getWarningColor() + "disabled!", CONSOLE_INDENT);
        }

        // Protect crops from trampling
        if (p.config.getBoolean(getWorldConfigPath(ConfigHelper.CROP_PROTECTION))) {
            p.console("Protect crops: " + p.colorScheme.getSucessColor() + "enabled!", CONSOLE_INDENT);
            manager.registerEvents(new CropTrampleListener(p, this), p);
        } else {
            p.console("Protect crops: " + p.colorScheme.getWarningColor() + "disabled!", CONSOLE_INDENT);
        }

        // Limit which blocks can be broken
        if (p.config.getBoolean(getWorldConfigPath(ConfigHelper.BLOCK_BREAK_PROTECTION))) {
            p.console("Protect blocks: " + p.colorScheme.getSucessColor() + "enabled!", CONSOLE_INDENT);
            manager.registerEvents(new BlockBreakListener(p, this), p);
        } else {
            p.console("Protect blocks: " + p.colorScheme.getWarningColor() + "disabled!", CONSOLE_INDENT);
        }

        // The chat listener is always registered
        manager.registerEvents(new ChatListener(p, this), p);
    }

    /**
     * Builds a world-scoped key. For example, with a `configPath` of "world",
     * `INFINITE_DURABILITY` becomes `world.infinite.itemDurability`.
     */
    public String getWorldConfigPath(String path) {
        return configPath + "." + path;
    }

    /**
     * Sends the message only to players currently in this world.
     */
    public void broadcaseMessage(String msg) {
        for (Player p : w.getPlayers()) {
            p.sendMessage(msg);
        }
    }

    /**
     * Matches by world name rather than by object identity, so any `World` instance with the same
     * name counts as this world.
     */
    public boolean isPvpWorld(World w) {
        return w.getName().equals(this.w.getName());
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
