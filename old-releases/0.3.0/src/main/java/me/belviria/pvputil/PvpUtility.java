/*
 * Plugin entry point: on enable it loads four YAML-backed config stores and builds the set of PvP
 * worlds from the top-level world sections of the main config. It then registers the team listener
 * and the two command executors, and reads the CraftBukkit build number from the server version
 * text. The config stores, world set, team chat toggles and color scheme are public fields that
 * other classes read through this instance. Adding or removing a world rewrites that world's
 * section in every config store and saves all four together.
 */
package me.belviria.pvputil;

import java.util.HashMap;
import java.util.Map;

import me.belviria.pvputil.executors.MainExecutor;
import me.belviria.pvputil.executors.TeamManagementExecutor;
import me.belviria.pvputil.team.TeamMemberUpdateListener;
import me.belviria.pvputil.team.Teams;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class PvpUtility extends JavaPlugin{
	private static final String CODE_NAME = "Fixing A Hole";

	//Color constants
	private static final ChatColor SUCESS_COLOR = ChatColor.DARK_GREEN;
	private static final ChatColor HIGHLIGHT_COLOR = ChatColor.GOLD;
	private static final ChatColor WARNING_COLOR =  ChatColor.YELLOW;
	private static final ChatColor ERROR_COLOR = ChatColor.RED;
	private static final ChatColor DEFAULT_COLOR = ChatColor.DARK_AQUA;
	
	//options
	private boolean debugOuptut = false;
	
	//Main commands constants
	private static final String MAIN_COMMAND = "pvputil";
	/**
	 * Both command names must be declared in the plugin descriptor, since getCommand returns null
	 * for undeclared names and initExecutors would then fail.
	 */
	private static final String TEAM_COMMAND = "team";
	
	public EasyConfig config;
	public EasyConfig potionConfig;
	public EasyConfig locationsConfig;
	public EasyConfig blocksConfig;
	public Teams teams;
	public Worlds pvpWorlds;
	
	public int lastNowCall = 0;
	
	public Map<String,Boolean> teamChatToggle = new HashMap<String,Boolean>();
	
	//Compatibility stuff
	public int bukkitBuildNumber;
	
	public ColorScheme colorScheme;
	
	
	@Override
	public void onEnable(){
		colorScheme = new ColorScheme(SUCESS_COLOR,HIGHLIGHT_COLOR,WARNING_COLOR,ERROR_COLOR,DEFAULT_COLOR);
		
		console("Version codename: " + colorScheme.getDefaultColor() + CODE_NAME);
		// The configs must be loaded before the loop below, which takes world names from the
		// top-level keys of config.yml.
		configInit();

		//===============================
		// Set up worlds objects
		//===============================
		pvpWorlds = new Worlds(this);
		// Each top-level key that is not a known non-world path is treated as a world name. A
		// listed world that is not loaded is reported and skipped, so it keeps its config section
		// but gets no PvpUtilWorld.
		for(String worldName : config.getKeys(false)){
			if(ConfigHelper.isNonWorldParh(worldName)) continue; //filters out non-world paths
			
			World w = this.getServer().getWorld(worldName);
			if(w != null){
				pvpWorlds.addWorld(new PvpUtilWorld(this,w,worldName));
			}
			else{
				error(worldName + " is not loaded or there is no world with that name");
			}
		}
		
		if(pvpWorlds.getAllWorlds().size() > 0){
			String msg = "Enabled for world: "+ colorScheme.getHighlightColor(); 
			for(PvpUtilWorld w: pvpWorlds.getAllWorlds() ){
				msg += "[" + w.getName() + "] ";
			}
			console(msg);
		}
		else{
			console(colorScheme.getErrorColor() + "There is no worlds in the config.");
			console(colorScheme.getErrorColor() + "You can add worlds using: " + colorScheme.getHighlightColor() + "/pvputil addworld");
		}
		

		// Listeners and executors are registered only after pvpWorlds is filled.
		initListeners();
		initExecutors();
		
		//the build number is the digits between "-b" and "jnks" in the server version
		String version = getServer().getVersion();
		int i = version.indexOf("jnks");
		try{
			// lastIndexOf searches backward from "jnks" for the nearest "-b", and +2 skips those
			// two characters, so a version containing "-b123jnks" yields 123. If "jnks" is absent,
			// i is -1 and the substring call throws. The error is then logged and
			// bukkitBuildNumber stays 0.
			bukkitBuildNumber = Integer.parseInt(version.substring(version.lastIndexOf("-b", i) + 2, i));
		}
		catch(IndexOutOfBoundsException | NumberFormatException e){
			error("Could not find the CraftBukkit build number in: " + version);
		}
	}
	
	private void configInit(){
		ConfigHelper configUpdater = new ConfigHelper(this);
		
		config = new EasyConfig("config.yml", this,configUpdater);
		potionConfig = new EasyConfig("potions.yml",this,configUpdater);
		locationsConfig = new EasyConfig("locations.dat",this,configUpdater);
		blocksConfig = new EasyConfig("blocks.yml",this,configUpdater);
		
		config.loadAndVersionCheck();
		potionConfig.loadAndVersionCheck();
		locationsConfig.loadAndVersionCheck();
		blocksConfig.loadAndVersionCheck();
	}
	
	private void saveConfigs(){
		config.save();
		potionConfig.save();
		locationsConfig.save();
		blocksConfig.save();
	}
	
	private void initListeners(){
		PluginManager manager = getServer().getPluginManager();
		
		manager.registerEvents(new TeamMemberUpdateListener(this), this);
	}
	
	private void initExecutors(){
		getCommand(MAIN_COMMAND).setExecutor(new MainExecutor(this,MAIN_COMMAND));
		getCommand(TEAM_COMMAND).setExecutor(new TeamManagementExecutor(this,TEAM_COMMAND));
		
	}
	
	public World getMainWorld(){
		return this.getServer().getWorlds().get(0);
	}
	
	/**
	 * Copies the bundled default sections into three stores under the world's name. It also
	 * records the world's current spawn as its resetLocation in the locations store,
	 * version-stamps each store and then saves all four.
	 */
	public void addWorldSectionToConfigs(World w){
		//=========================
		//Default configs
		//=========================
		YamlConfiguration defaultSection = YamlConfiguration.loadConfiguration(this.getResource("configDef.yml"));
		config.set(w.getName(), defaultSection);
		config.versionStamp();
		
		//default potions
		defaultSection = YamlConfiguration.loadConfiguration(this.getResource("potionsDef.yml"));
		potionConfig.set(w.getName(), defaultSection);
		potionConfig.versionStamp();
		
		//default blocks
		defaultSection = YamlConfiguration.loadConfiguration(this.getResource("blocksDef.yml"));
		blocksConfig.set(w.getName(), defaultSection);
		blocksConfig.versionStamp();
		
		//set spawn point to current world spawn point
		locationsConfig.setLocation(w.getName() + "." + "resetLocation", w.getSpawnLocation());
		locationsConfig.versionStamp();
		
		saveConfigs();
	}
	
	public void removeWorldSectionFromConfigs(World w){
		// Only sections that are set are cleared, but all four stores are saved even when nothing
		// was removed.
		if(config.isSet(w.getName())) config.set(w.getName(), null);
		if(potionConfig.isSet(w.getName())) potionConfig.set(w.getName(), null);
		if(blocksConfig.isSet(w.getName())) blocksConfig.set(w.getName(), null);
		if(locationsConfig.isSet(w.getName())) locationsConfig.set(w.getName(), null);
		
		saveConfigs();
	}
	
	public void debug(String msg){
		// Debug lines are dropped unless debugOuptut is true, and it starts false.
		if(debugOuptut){
			this.getLogger().info("[DEBUG] " + msg);
		}
	}
	
	public void error(String msg){
		this.getLogger().severe("[ERROR] "+ msg);
	}
	
	public void console(String msg){
		Bukkit.getServer().getConsoleSender().sendMessage("[" + this.getDescription().getName() + "] " + msg);
	}
	
	/**
	 * Prepends consoleIndent spaces, so 3 gives "   msg". A value of zero or less adds none.
	 */
	public void console(String msg,int consoleIndent){
		String space = "";
		for(int i=0; i < consoleIndent; i++){
			space += " ";
		}
		console(space + msg);
	}

}
