/*
 * Plugin entry point that holds the shared state the other classes read through its public fields.
 * `onEnable` builds the colour scheme and loads four config files. It then creates a
 * `PvpUtilWorld` for each top-level key in config.yml that names a loaded world, adding any
 * missing default sections to the other files first. After that it registers the global listener
 * and the two command executors and records server version data. `reloadAllConfigs` reruns that
 * whole sequence after tearing down the listeners.
 */
package me.belviria.pvputil;

import java.util.ArrayList;
import java.util.HashSet;

import me.belviria.pvputil.executors.MainExecutor;
import me.belviria.pvputil.executors.TeamManagementExecutor;
import me.belviria.pvputil.team.TeamMemberUpdateListener;
import me.belviria.pvputil.team.Teams;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.java.JavaPlugin;

public class PvpUtility extends JavaPlugin{
	private static final String CODE_NAME = "Honey Pie";
	private static final ChatColor SUCESS_COLOR = ChatColor.DARK_GREEN;
	private static final ChatColor HIGHLIGHT_COLOR = ChatColor.GOLD;
	private static final ChatColor WARNING_COLOR = ChatColor.YELLOW;
	private static final ChatColor ERROR_COLOR = ChatColor.RED;
	private static final ChatColor DEFAULT_COLOR = ChatColor.DARK_AQUA;
	private static final String MAIN_COMMAND = "pvputil";
	private static final String TEAM_COMMAND = "team";
	public EasyConfig config, potionsConfig, locationsConfig, blocksConfig;
	public Teams teams;
	public Worlds pvpWorlds;
	public int lastNowCall = 0;
	public boolean isFirstLoad = true;
	public HashSet<String> teamChatToggle = new HashSet<String>();
	public String bukkitVersion;
	public int bukkitBuildNumber;
	public ColorScheme colorScheme;
	/**
	 * While false, `debug` prints nothing.
	 */
	private boolean debugOutput = false;
	@Override
	public void onEnable()
	{
		colorScheme = new ColorScheme(SUCESS_COLOR, HIGHLIGHT_COLOR, WARNING_COLOR, ERROR_COLOR, DEFAULT_COLOR);
		console("Version codename: "+colorScheme.getDefaultColor()+CODE_NAME);
		debug("First Load: "+isFirstLoad);
		// Must run before the loop, which reads the keys of the loaded configs.
		configInit();
		pvpWorlds = new Worlds(this);
		for(String worldName : config.getKeys(false)){
			// Skips top-level keys that the config helper marks as non-world entries.
			if(ConfigHelper.isNonWorldPath(worldName)) continue;
			World w = getServer().getWorld(worldName);
			if(w == null){
				// Such a key is reported and skipped, and its sections in the other files are left
				// as they are.
				error("The world \""+worldName+"\" is not loaded or there is no world with that name");
				continue;
			}
			//Add world section in potions.yml
			if(!potionsConfig.getKeys(false).contains(worldName)){
				// Writes the default section and saves it before reporting, so the file is already
				// repaired when the error appears.
				addWorldSectionToPotionsConfig(w);
				error(colorScheme.getHighlightColor()+w.getName()+colorScheme.getErrorColor()+" has no section in the "+potionsConfig.getName()+".");
				error(colorScheme.getErrorColor()+"The default values have been added.");
			}
			//Add world section in blocks.yml
			if(!blocksConfig.getKeys(false).contains(worldName)){
				addWorldSectionToBlocksConfig(w);
				error(colorScheme.getHighlightColor()+w.getName()+colorScheme.getErrorColor()+" has no section in the "+blocksConfig.getName()+".");
				error(colorScheme.getErrorColor()+"The default values have been added.");
			}
			//Add world section in locations.dat
			if(!locationsConfig.getKeys(false).contains(worldName)){
				// Missing reset locations are filled in silently with the world's spawn, with no
				// error printed.
				addWorldSectionToLocationsConfig(w);
			}
			// The world is built only after its sections exist, because its constructor reads
			// settings and registers listeners straight away.
			pvpWorlds.addWorld(new PvpUtilWorld(this, w, worldName));
		}
		if(pvpWorlds.getAllPvpWorlds().size() > 0){
			String msg = "Enabled for world: "+colorScheme.getHighlightColor();
			for(PvpUtilWorld w : pvpWorlds.getAllPvpWorlds()) msg += "["+w.getName()+"] ";
			console(msg);
		}else{
			console(colorScheme.getErrorColor()+"There is no worlds in the config.");
			console(colorScheme.getErrorColor()+"You can add worlds using: "+colorScheme.getHighlightColor()+"/pvputil addworld");
		}
		initListeners();
		initExecutors();
		// Find CraftBukkit build number: the digits between "-b" and "jnks"
		String version = getServer().getVersion();
		int i = version.indexOf("jnks");
		try {
			// For a version string containing "-b1234jnks", `lastIndexOf("-b", i)` finds the "-b"
			// before the digits, +2 skips past it, and the substring is "1234". If "jnks" is
			// missing, `i` is -1 and the substring throws, so the error is logged and the field
			// keeps its previous value.
			bukkitBuildNumber = Integer.parseInt(version.substring(version.lastIndexOf("-b", i) + 2, i));
		} catch (IndexOutOfBoundsException | NumberFormatException e) {
			error("Could not find the CraftBukkit build number in: " + version);
		}
		//parse bukkit version value
		String name = Bukkit.getServer().getClass().getPackage().getName();
    	// Keeps only the last dot-separated segment of the server class's package name; for
    	// example, "a.b.c" gives "c".
    	bukkitVersion = name.substring(name.lastIndexOf('.') + 1);
		debug("Version: "+bukkitVersion);
		// Cleared once the first enable finishes, so later runs through `reloadAllConfigs` see
		// false.
		isFirstLoad = false;
	}
	
	@Override
	public void onDisable(){
		// Only listeners that implement `Disablable` are notified; this method unregisters
		// nothing.
		ArrayList<RegisteredListener> events = HandlerList.getRegisteredListeners(this);
		for(RegisteredListener rl : events) {
		    if(rl.getListener() instanceof Disablable) {
		        Disablable listener = (Disablable) rl.getListener();
		        listener.onDisable();
		    }
		}
	}
	
	private void configInit() {
		ConfigHelper configUpdater = new ConfigHelper(this);
		config = new EasyConfig("config.yml", this, configUpdater);
		potionsConfig = new EasyConfig("potions.yml", this, configUpdater);
		locationsConfig = new EasyConfig("locations.dat", this, configUpdater);
		blocksConfig = new EasyConfig("blocks.yml", this, configUpdater);
		config.loadAndVersionCheck();
		potionsConfig.loadAndVersionCheck();
		locationsConfig.loadAndVersionCheck();
		blocksConfig.loadAndVersionCheck();
	}
	private void saveAllConfigs(){
		config.save();
		potionsConfig.save();
		locationsConfig.save();
		blocksConfig.save();
	}
	private void initListeners() {
		PluginManager manager	 = getServer().getPluginManager();
		manager.registerEvents(new TeamMemberUpdateListener(this), this);
	}
	private void initExecutors() {
		getCommand(MAIN_COMMAND).setExecutor(new MainExecutor(this, MAIN_COMMAND));
		getCommand(TEAM_COMMAND).setExecutor(new TeamManagementExecutor(this, TEAM_COMMAND));
	}
	/**
	 * Takes the first world in the server's world list.
	 */
	public World getMainWorld() { return getServer().getWorlds().get(0); }
	public void addWorldSectionToConfigs(World w){
		// Replaces any existing section for this world with the bundled defaults, then also resets
		// its potions, blocks and locations sections and saves all four files.
		config.set(w.getName(), YamlConfiguration.loadConfiguration(getResource("configDef.yml")));
		config.versionStamp();
		addWorldSectionToPotionsConfig(w);
		addWorldSectionToBlocksConfig(w);
		addWorldSectionToLocationsConfig(w);
		saveAllConfigs();
	}
	private void addWorldSectionToPotionsConfig(World w){
		potionsConfig.set(w.getName(), YamlConfiguration.loadConfiguration(getResource("potionsDef.yml")));
		potionsConfig.versionStamp();
		potionsConfig.save();
	}
	private void addWorldSectionToBlocksConfig(World w){
		blocksConfig.set(w.getName(), YamlConfiguration.loadConfiguration(getResource("blocksDef.yml")));
		blocksConfig.versionStamp();
		blocksConfig.save();
	}
	private void addWorldSectionToLocationsConfig(World w){
		// Stores the world's spawn point as the reset location under "<world>.resetLocation".
		locationsConfig.setLocation(w.getName()+"."+"resetLocation", w.getSpawnLocation());
		locationsConfig.versionStamp();
		locationsConfig.save();
	}
	public void removeWorldSectionFromConfigs(World w){
		// Clears only keys that exist, then saves all four files even if nothing changed.
		if(config.isSet(w.getName())) config.set(w.getName(), null);
		if(potionsConfig.isSet(w.getName())) potionsConfig.set(w.getName(), null);
		if(blocksConfig.isSet(w.getName())) blocksConfig.set(w.getName(), null);
		if(locationsConfig.isSet(w.getName())) locationsConfig.set(w.getName(), null);
		saveAllConfigs();
	}
	public void debug(String msg){
		if(debugOutput) getLogger().info("[DEBUG] "+msg);
	}
	public void error(String msg){
		console("["+colorScheme.getErrorColor()+"ERROR"+ChatColor.RESET+"] "+msg);
	}
	public void console(String msg)	{ Bukkit.getServer().getConsoleSender().sendMessage("["+getDescription().getName()+"] "+msg); }
	public void console(String msg, int consoleIndent) {
		String space = "";
		// Builds the indent one space per count; zero or a negative count adds none.
		for(int i = 0; i < consoleIndent; i++) space += " ";
		console(space+msg);
	}
	public void reloadAllConfigs(){
		// Order matters: `Disablable` listeners get their `onDisable` call before they are
		// dropped, and unregistering before `onEnable` stops every listener from being registered
		// a second time.
		onDisable();
		HandlerList.unregisterAll(this);
		onEnable();
	}
}
