// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.craftbukkit.v1_6_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.event.block.Action;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.Potion;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

/**
 * Stand-in for the Minecraft server (CraftBukkit 1.6.4), which is not rebuilt: it loads the plugin jars of
 * plugins/, creates the named worlds and plays the game's part from console lines (see ../shared/HOST.md).
 * Run it in a server folder: java -jar server.jar [MAIN_WORLD OTHER_WORLD ...] and type lines, or pipe a file.
 */
public class CraftServer implements Server {
	private final File folder;
	private final PrintStream out;
	private final List<World> worlds = new ArrayList<World>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<Player, String> lastHit = new LinkedHashMap<Player, String>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final PluginManager pluginManager = new PluginManager();
	private final ScoreboardManager scoreboardManager = new ScoreboardManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ConsoleSender console;
	private final Logger logger = Logger.getLogger("Minecraft@" + System.identityHashCode(this));
	private final Handler logHandler = new Handler() {
		public void publish(LogRecord r) {
			String name = r.getLoggerName();
			String plugin = name.startsWith("Minecraft@") ? "" : "[" + name.substring(0, name.indexOf('@')) + "] ";
			print("[" + r.getLevel() + "] " + plugin + r.getMessage());
		}

		public void flush() {}

		public void close() {}
	};

	public CraftServer(File folder, PrintStream out, String... worldNames) {
		this.folder = folder;
		this.out = out;
		console = new ConsoleSender(this::print);
		logger.setUseParentHandlers(false);
		logger.addHandler(logHandler);
		for (String name : worldNames) worlds.add(new World(this, name));
		HandlerList.unregisterAll();
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		CraftServer server = new CraftServer(new File("."), System.out, args.length == 0 ? new String[] {"world"} : args);
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null && server.execute(line)) {}
		server.stop();
	}

	/** Loads every jar of plugins/ and enables its plugin. */
	public void start() {
		File dir = new File(folder, "plugins");
		File[] jars = dir.listFiles((d, n) -> n.endsWith(".jar"));
		if (jars == null) jars = new File[0];
		// Jars load and enable in file-name order; Bukkit orders plugins by their depend and
		// softdepend entries.
		Arrays.sort(jars);
		for (File jar : jars) {
			try {
				URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
				PluginDescriptionFile desc;
				try (InputStream yml = loader.findResource("plugin.yml").openStream()) {
					desc = new PluginDescriptionFile(yml);
				}
				JavaPlugin plugin = (JavaPlugin) Class.forName(desc.getMain(), true, loader).getDeclaredConstructor().newInstance();
				plugin.init(this, desc, new File(dir, desc.getName()), loader, logHandler);
				plugins.add(plugin);
				logger.info("Loaded " + desc.getName() + " v" + desc.getVersion() + " from " + jar.getName());
			} catch (Exception e) {
				logger.severe("Could not load " + jar.getName() + ": " + e);
			}
		}
		logger.info("Worlds: " + worlds);
		for (JavaPlugin p : plugins) {
			logger.info("Enabling " + p.getName() + " v" + p.getDescription().getVersion());
			try {
				p.onEnable();
			} catch (Throwable e) {
				logger.severe("Error while enabling " + p.getName() + ": " + e);
				e.printStackTrace(out);
			}
		}
		logger.info("Done");
	}

	/** Disables the plugins, as the "stop" line does. */
	public void stop() {
		for (JavaPlugin p : plugins) {
			logger.info("Disabling " + p.getName());
			// An exception from onDisable ends this loop and leaves the later plugins enabled and
			// registered, where Bukkit logs such an error and goes on disabling.
			p.onDisable();
			HandlerList.unregisterAll(p);
			scheduler.cancelTasks(p);
		}
		plugins.clear();
	}

	/** Runs one console line (see ../shared/HOST.md), then one server tick; false for "stop". */
	public boolean execute(String line) {
		try {
			if (!run(line)) return false;
		} catch (RuntimeException e) {
			print("Error in line \"" + line + "\": " + e);
			e.printStackTrace(out);
		}
		// The scheduler moves one tick per console line, and 20 per second of a wait, where a real
		// server ticks 20 times a second on its own.
		scheduler.tick();
		return true;
	}

	private boolean run(String line) {
		String trimmed = line.trim();
		if (trimmed.isEmpty()) return true;
		if (console.isConversing()) {
			console.acceptConversationInput(trimmed);
			return true;
		}
		String[] w = trimmed.split("\\s+");
		int colon = trimmed.indexOf(": ");
		if (w[0].endsWith(":") || (colon > 0 && colon == w[0].length() - 1)) {
			Player p = online(w[0].substring(0, w[0].length() - 1));
			playerInput(p, line.substring(line.indexOf(':') + 1).replaceFirst("^ ", ""));
			return true;
		}
		switch (w[0]) {
		case "stop":
			return false;
		case "join":
			join(w[1], w.length > 2 ? world(w[2]) : null);
			return true;
		case "quit":
			Player q = online(w[1]);
			pluginManager.callEvent(new PlayerQuitEvent(q));
			q.setOnline(false);
			print(q.getName() + " left the game");
			return true;
		case "op":
		case "deop":
			Player o = known(w[1]);
			o.setOp(w[0].equals("op"));
			print(o.getName() + (o.isOp() ? " is now an op" : " is no longer an op"));
			return true;
		case "block":
			Block b = world(w[1]).getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
			b.setTypeId(Integer.parseInt(w[5]));
			print("Block " + describe(b) + " set");
			return true;
		case "inv":
			printInventory(known(w[1]));
			return true;
		case "wait":
			long ticks = Math.round(Double.parseDouble(w[1]) * 20);
			for (long i = 0; i < ticks; i++) {
				sleep(50);
				scheduler.tick();
			}
			print("Waited " + w[1] + " s");
			return true;
		}
		if (w.length > 1 && players.containsKey(w[0].toLowerCase())) {
			playerAction(online(w[0]), w, line);
			return true;
		}
		dispatch(console, trimmed);
		return true;
	}

	private void playerInput(Player p, String text) {
		if (p.isConversing()) {
			p.acceptConversationInput(text);
		} else if (text.startsWith("/")) {
			dispatch(p, text.substring(1));
		} else {
			Set<Player> recipients = new LinkedHashSet<Player>(Arrays.asList(getOnlinePlayers()));
			// Fired synchronously on the console thread, whereas the real server fires this event
			// for player chat from a chat thread, off the main thread.
			AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, text, recipients);
			pluginManager.callEvent(e);
			if (e.isCancelled()) {
				print("Chat of " + p.getName() + " cancelled");
				return;
			}
			String msg = String.format(e.getFormat(), p.getName(), e.getMessage());
			print("[chat] " + msg);
			for (Player r : e.getRecipients()) r.sendMessage(msg);
		}
	}

	private void playerAction(Player p, String[] w, String line) {
		String name = p.getName();
		ItemStack hand = p.getItemInHand();
		switch (w[1]) {
		case "tab":
			String[] parts = line.replaceFirst("^\\s*\\S+\\s+tab\\s+", "").split(" ", -1);
			PluginCommand cmd = command(parts[0]);
			List<String> list = cmd == null ? new ArrayList<String>() : cmd.tabComplete(p, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
			print("Completions for " + name + ": " + list);
			break;
		case "goto":
			World from = p.getWorld();
			p.teleport(world(w[2]).getSpawnLocation());
			print(name + " is now in " + p.getWorld().getName());
			if (from != p.getWorld()) pluginManager.callEvent(new PlayerChangedWorldEvent(p, from));
			break;
		case "tp":
			p.teleport(new Location(p.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
			print(name + " is now at " + p.getLocation());
			break;
		case "level":
			p.setLevel(Integer.parseInt(w[2]));
			print(name + " has level " + p.getLevel());
			break;
		case "mode":
			p.setGameMode(GameMode.valueOf(w[2].toUpperCase()));
			print(name + " is in " + p.getGameMode() + " mode");
			break;
		case "hold":
			String[] id = w[2].split(":");
			p.setItemInHand(new ItemStack(Integer.parseInt(id[0]), w.length > 3 ? Integer.parseInt(w[3]) : 1, id.length > 1 ? Short.parseShort(id[1]) : 0));
			print(name + " holds " + describe(p.getItemInHand()));
			break;
		case "throw":
			rightClick(p, hand, w.length > 2 ? w[2].split(",") : new String[0]);
			break;
		case "attack":
		case "shoot":
			Player target = online(w[2]);
			Team team = scoreboardManager.getMainScoreboard().getPlayerTeam(p);
			if (team != null && team == scoreboardManager.getMainScoreboard().getPlayerTeam(target) && !team.allowFriendlyFire()) {
				print(name + " " + w[1] + " " + target.getName() + ": blocked, team mates (" + team.getName() + ") without friendly fire");
			} else {
				boolean melee = w[1].equals("attack");
				// Damage is fixed, 1 for a melee hit and 6 for a shot, and is never applied to the
				// target here; in the game it follows from the weapon or arrow.
				EntityDamageByEntityEvent hit = melee ? new EntityDamageByEntityEvent(p, target, DamageCause.ENTITY_ATTACK, 1)
						: new EntityDamageByEntityEvent(new Projectile(p.getLocation(), p), target, DamageCause.PROJECTILE, 6);
				pluginManager.callEvent(hit);
				if (hit.isCancelled()) {
					print(name + " " + w[1] + " " + target.getName() + ": cancelled by a plugin");
					break;
				}
				target.setKiller(p);
				lastHit.put(target, (melee ? " was slain by " : " was shot by ") + p.getDisplayName());
				print(name + (melee ? " hits " : " shoots ") + target.getName());
			}
			break;
		case "die":
			// the game: "NAME died", or named after the last hit; a player drops 7 exp a level, at most 100
			String by = lastHit.remove(p);
			PlayerDeathEvent death = new PlayerDeathEvent(p, Math.min(p.getLevel() * 7, 100), p.getDisplayName() + (by == null ? " died" : by));
			pluginManager.callEvent(death);
			p.setKiller(null);
			if (!death.getKeepLevel()) p.setLevel(0);
			print(death.getDeathMessage());
			print(name + ": level " + (death.getKeepLevel() ? "kept" : "not kept") + " (now " + p.getLevel() + "), " + death.getDroppedExp() + " exp dropped");
			break;
		case "drop":
			drop(p, hand);
			break;
		case "wear":
			if (hand == null) {
				print(name + " has nothing in hand");
				break;
			}
			hand.setAmount(hand.getAmount() - 1);
			pluginManager.callEvent(new PlayerItemBreakEvent(p, hand));
			hand.setDurability((short) 0);
			if (hand.getAmount() <= 0) p.setItemInHand(null);
			print(name + "'s item broke; in hand: " + describe(p.getItemInHand()));
			break;
		case "break":
			Block block = p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
			BlockBreakEvent be = new BlockBreakEvent(block, p);
			pluginManager.callEvent(be);
			if (be.isCancelled()) {
				print(name + " break " + describe(block) + ": cancelled");
			} else {
				print(name + " breaks " + describe(block));
				block.setTypeId(0);
			}
			break;
		case "walk":
			Location at = p.getLocation();
			Block crop = p.getWorld().getBlockAt(at);
			Block below = p.getWorld().getBlockAt(at.getBlockX(), at.getBlockY() - 1, at.getBlockZ());
			PlayerInteractEvent step = new PlayerInteractEvent(p, Action.PHYSICAL, null, below);
			pluginManager.callEvent(step);
			// Any step on soil tramples it unless the event is cancelled; in the game trampling
			// needs a fall onto the farmland and a random roll.
			if (below.getType() != Material.SOIL) {
				print(name + " steps on " + describe(below));
			} else if (step.isCancelled()) {
				print(name + " steps on " + describe(below) + ": trampling cancelled, " + describe(crop) + " stays");
			} else {
				below.setTypeId(Material.DIRT.getId());
				crop.setTypeId(0);
				print(name + " tramples the soil: now " + describe(below) + ", " + describe(crop) + " above it");
			}
			break;
		default:
			dispatch(console, line.trim());
		}
	}

	private void rightClick(Player p, ItemStack hand, String[] targets) {
		String name = p.getName();
		PlayerInteractEvent e = new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, hand, null);
		pluginManager.callEvent(e);
		if (e.useItemInHand() == Event.Result.DENY) {
			print(name + " right-clicks with " + describe(hand) + ": denied");
			return;
		}
		if (hand == null || hand.getType() != Material.POTION || !Potion.fromDamage(hand.getDurability()).isSplash()) {
			print(name + " right-clicks; in hand: " + describe(p.getItemInHand()));
			return;
		}
		ThrownPotion potion = new ThrownPotion(p.getLocation(), p, hand.clone());
		ProjectileLaunchEvent launch = new ProjectileLaunchEvent(potion);
		pluginManager.callEvent(launch);
		if (launch.isCancelled()) {
			print(name + " throw: launch cancelled");
			return;
		}
		hand.setAmount(hand.getAmount() - 1);
		if (hand.getAmount() <= 0) p.setItemInHand(null);
		print(name + " throws " + describe(potion.getItem()) + "; in hand: " + describe(p.getItemInHand()));
		Map<LivingEntity, Double> hit = new LinkedHashMap<LivingEntity, Double>();
		// Only the named players are hit, each at intensity 1.0; the game takes every living
		// entity near the impact, with intensity falling off with distance.
		for (String t : targets) hit.put(online(t), 1.0);
		PotionSplashEvent splash = new PotionSplashEvent(potion, hit);
		pluginManager.callEvent(splash);
		if (splash.isCancelled()) {
			print("The potion splash is cancelled");
			return;
		}
		for (LivingEntity t : splash.getAffectedEntities()) print("  splash on " + t + ": intensity " + splash.getIntensity(t));
	}

	/** Drops one item of the stack in hand (the whole stack if it is the last); cancelled, it goes back. */
	private void drop(Player p, ItemStack hand) {
		if (hand == null) {
			print(p.getName() + " has nothing in hand");
			return;
		}
		ItemStack dropped = hand.clone();
		dropped.setAmount(1);
		hand.setAmount(hand.getAmount() - 1);
		if (hand.getAmount() <= 0) p.setItemInHand(null);
		Item item = new Item(p.getLocation(), dropped);
		PlayerDropItemEvent e = new PlayerDropItemEvent(p, item);
		pluginManager.callEvent(e);
		ItemStack now = p.getItemInHand();
		if (e.isCancelled()) {
			if (now == null) p.setItemInHand(dropped);
			else if (now.isSimilar(dropped)) now.setAmount(now.getAmount() + 1);
			else p.getInventory().addItem(dropped);
			print(p.getName() + " drop " + describe(dropped) + ": cancelled; in hand: " + describe(p.getItemInHand()));
		} else if (!item.isValid()) {
			print(p.getName() + " drops " + describe(dropped) + ": the dropped item was removed; in hand: " + describe(now));
		} else {
			print(p.getName() + " drops " + describe(item.getItemStack()) + " on the ground; in hand: " + describe(now));
		}
	}

	private void join(String name, World to) {
		Player p = players.get(name.toLowerCase());
		if (p == null) {
			World w = to == null ? worlds.get(0) : to;
			p = new Player(name, w.getSpawnLocation(), msg -> print("[to " + name + "] " + msg));
			players.put(name.toLowerCase(), p);
		} else if (to != null) {
			p.teleport(to.getSpawnLocation());
		}
		Location before = p.getLocation();
		p.setOnline(true);
		print(name + " joined the game in " + p.getWorld().getName() + (p.hasPlayedBefore() ? "" : " (first time)"));
		pluginManager.callEvent(new PlayerJoinEvent(p));
		if (!p.getLocation().toString().equals(before.toString())) print(name + " is now at " + p.getLocation());
	}

	private void printInventory(Player p) {
		print("Inventory of " + p.getName() + " (held slot " + p.getInventory().getHeldItemSlot() + "):");
		ItemStack[] slots = p.getInventory().getContents();
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null) print("  " + i + ": " + describe(slots[i]));
		}
		if (p.getItemOnCursor() != null) print("  cursor: " + describe(p.getItemOnCursor()));
	}

	/** Runs a command line (without the slash) for a player or the console. */
	public void dispatch(CommandSender sender, String commandLine) {
		String[] parts = commandLine.split(" ");
		PluginCommand cmd = command(parts[0]);
		if (cmd == null) {
			sender.sendMessage("Unknown command. Type \"help\" for help.");
			return;
		}
		// Bukkit's PluginCommand sends the usage text from plugin.yml, with <command> replaced by
		// the label, when the executor returns false; here it is always "Usage: /label".
		if (!cmd.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length))) sender.sendMessage("Usage: /" + parts[0]);
	}

	private PluginCommand command(String label) {
		for (JavaPlugin p : plugins) {
			if (p.getCommand(label) != null) return p.getCommand(label);
		}
		return null;
	}

	private static String describe(ItemStack i) {
		if (i == null) return "nothing";
		String display = i.getItemMeta() != null && i.getItemMeta().hasDisplayName() ? " \"" + i.getItemMeta().getDisplayName() + "\"" : "";
		return i.getTypeId() + ":" + i.getDurability() + " x" + i.getAmount() + " " + (i.getType() == null ? "?" : i.getType()) + display;
	}

	private static String describe(Block b) {
		return b.getTypeId() + " (" + b.getType() + ") at " + b.getWorld().getName() + " " + b.getX() + " " + b.getY() + " " + b.getZ();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Prints a line to the console, colour codes shown as &x. */
	public synchronized void print(String line) {
		out.println(line.replace(ChatColor.COLOR_CHAR, '&'));
		out.flush();
	}

	private World world(String name) {
		World w = getWorld(name);
		if (w == null) throw new IllegalArgumentException("There is no world " + name);
		return w;
	}

	private Player known(String name) {
		Player p = players.get(name.toLowerCase());
		if (p == null) throw new IllegalArgumentException(name + " has never joined");
		return p;
	}

	private Player online(String name) {
		Player p = getPlayer(name);
		if (p == null) throw new IllegalArgumentException(name + " is not online");
		return p;
	}

	/**
	 * Names must match exactly in this stub; CraftBukkit looks worlds up case-insensitively.
	 */
	public World getWorld(String name) {
		for (World w : worlds) {
			if (w.getName().equals(name)) return w;
		}
		return null;
	}

	/**
	 * Always this fixed text, where a real server reports its own build.
	 */
	public String getVersion() { return "git-Bukkit-1.6.4-R2.0-b2918jnks (MC: 1.6.4)"; }

	public List<World> getWorlds() { return new ArrayList<World>(worlds); }

	/**
	 * Exact, case-insensitive match only; Bukkit's getPlayer also accepts the start of a name and
	 * returns the closest online match.
	 */
	public Player getPlayer(String name) {
		Player p = players.get(name.toLowerCase());
		return p != null && p.isOnline() ? p : null;
	}

	public Player[] getOnlinePlayers() {
		List<Player> list = new ArrayList<Player>();
		for (Player p : players.values()) {
			if (p.isOnline()) list.add(p);
		}
		return list.toArray(new Player[0]);
	}

	public PluginManager getPluginManager() { return pluginManager; }

	public ScoreboardManager getScoreboardManager() { return scoreboardManager; }

	public BukkitScheduler getScheduler() { return scheduler; }

	public ConsoleCommandSender getConsoleSender() { return console; }

	public Logger getLogger() { return logger; }
}
