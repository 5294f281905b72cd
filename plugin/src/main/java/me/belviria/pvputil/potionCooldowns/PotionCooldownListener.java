package me.belviria.pvputil.potionCooldowns;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import me.belviria.pvputil.Disablable;
import me.belviria.pvputil.PotionNormalizer;
import me.belviria.pvputil.PvpUtilWorld;
import me.belviria.pvputil.PvpUtility;
import me.belviria.pvputil.TimeStringParser;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.Potion;

/**
 * Tracks splash potion cooldowns per player. For each player and potion, a CooldownPotionTask
 * shows the remaining time in the item names. On disable, running tasks are cancelled so the names
 * are restored.
 */
public class PotionCooldownListener implements Listener, Disablable {
	
	private PvpUtility p;
	private PvpUtilWorld pvpW;
	
	// Defines the potion id to the time in milliseconds required to wait before the potion can be thrown again
	private Map<String, Long> potionTimes;
	
	// Defines the last time the player threw that potion
	private HashMap<String, HashMap<String, Long>> playerPotionUse;
	
	// Running cool down tasks per player and potion id
	public HashMap<String, HashMap<String, CooldownPotionTask>> playerCooldownTasks;
	
	public PotionCooldownListener(PvpUtility plugin, PvpUtilWorld pvpWorld) {
		this.potionTimes = new HashMap<>();
		this.playerPotionUse = new HashMap<>();
		this.playerCooldownTasks = new HashMap<>();
		
		this.p = plugin;
		this.pvpW = pvpWorld;
				
		ReadPotionCooldownTimes();
	}
	
	@SuppressWarnings("unchecked")
	private void ReadPotionCooldownTimes() {
		// A key that is not an integer throws out of the constructor. A time string that cannot be
		// parsed is logged, and that potion gets no cooldown.
		Map<String, String> configMap = (Map<String, String>) p.potionsConfig.getMap(pvpW.getWorldConfigPath("cooldownTimes"));
		for (String potionId : configMap.keySet()) {
			
			// Finding the correct potion damage, so it can be correctly evaluated in game
			int correctDamageValue = PotionNormalizer.getNormalizedPotionDamage(Integer.parseInt(potionId));
			Potion potion = Potion.fromDamage(correctDamageValue);
			
			if (potion.isSplash()) {
				// This is a correct splash potion
				try {
					potionTimes.put(correctDamageValue + "", TimeStringParser.timeInMs(configMap.get(potionId)));
					p.debug(correctDamageValue + " : " + potionTimes.get(correctDamageValue + ""));
				} catch (Exception e) {
					p.getLogger().severe("Error while reading potion cooldown times:");
					p.getLogger().severe(e.getMessage());
				}
			} else {
				p.getLogger().warning("Error in config: Potion id " + potionId + "/" + correctDamageValue + " is not a valid splash potion!");
				continue;
			}
		}
	}
	
	@EventHandler(priority=EventPriority.LOW)
	public void onPlayerRightClick(PlayerInteractEvent e) {
		
		if (!pvpW.isPvpWorld(e.getPlayer().getWorld())) {
			return; // We operate in the given pvpWorld only
		}
		
		// Potions with durability 0 are skipped before any parsing.
		if ((e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_AIR) && e.hasItem() && e.getItem().getType() == Material.POTION
				&& e.getItem().getDurability() != 0) {
			
			// Right clicked with potion item in hand
			
			String name = e.getPlayer().getName();
			String potionId = PotionNormalizer.getNormalizedPotionDamage(e.getItem().getDurability()) + "";
			
			// If the potion is not a splash potion, skip evaluation
			if (!Potion.fromDamage(Integer.parseInt(potionId)).isSplash())
				return;			
						
			HashMap<String, Long> lastPotionUse;
			// The launch handler reads this map with no null check, so it is created on the right
			// click that comes before the throw.
			lastPotionUse = playerPotionUse.get(name);
			
			if (lastPotionUse == null) {
				lastPotionUse = new HashMap<>();
				playerPotionUse.put(name, lastPotionUse);
				p.debug(name + " potion time map created!");
			} else {
				p.debug(name + " has a potion map already");
			}
			
			if (lastPotionUse.containsKey(potionId)) {
				long timeSinceLast = System.currentTimeMillis() - lastPotionUse.get(potionId);
								
				Long requriedWaitTime = potionTimes.get(potionId);
				// The comparison is inclusive. With a 5000 ms wait, a right click at exactly 5000
				// ms elapsed is allowed.
				if (requriedWaitTime == null || timeSinceLast >= requriedWaitTime)
					// no cool down was defined or the cool down has passed
					return;
				
				// Still on cool down, cancel
				DecimalFormat numberFormat = new DecimalFormat("#.00");
				e.getPlayer().sendMessage(p.colorScheme.getDefaultColor() + "Potion is on cool down. Wait " + p.colorScheme.getHighlightColor()
						+ numberFormat.format((requriedWaitTime - timeSinceLast) / 1000.0) + p.colorScheme.getDefaultColor() + " sec");
				e.setUseItemInHand(Event.Result.DENY);
				e.getItem().setAmount(e.getItem().getAmount()); // This event modifies the item so I need to restore the amount
				e.getPlayer().updateInventory();
				
			}
		}
	}
	
	@EventHandler
	public void onPlayerThrownPotion(ProjectileLaunchEvent e) {
		
		if (!pvpW.isPvpWorld(e.getEntity().getWorld())) {
			return; // We operate in the given pvpWorld only
		}
		
		if (e.getEntity() instanceof ThrownPotion && e.getEntity().getShooter() instanceof Player) {
			p.debug("Potion thrown");
			
			Player player = (Player) e.getEntity().getShooter();
			// The potion is identified from the item still in hand at launch.
			String potionId = PotionNormalizer.getNormalizedPotionDamage(player.getItemInHand().getDurability()) + "";
			
			if (potionTimes.containsKey(potionId)) {
				p.debug("Poiton time updated");
				// This relies on the map created in onPlayerRightClick.
				playerPotionUse.get(player.getName()).put(potionId, System.currentTimeMillis());
				
				HashMap<String, CooldownPotionTask> taskMap;
				taskMap = playerCooldownTasks.get(player.getName());
				if (taskMap == null) {					
					taskMap = new HashMap<String, CooldownPotionTask>();
					playerCooldownTasks.put(player.getName(), taskMap);
				}
				
				// Throwing the same potion again cancels the old task first, which restores the
				// names. Without this, two tasks would rename the same stacks.
				CooldownPotionTask t = taskMap.get(potionId);
				if (t != null) {
					t.cancel();
				}
				
				t = new CooldownPotionTask(p, player, player.getItemInHand(), System.currentTimeMillis() + potionTimes.get(potionId));
				
				// No delay and a period of 20 ticks, so the name updates about once a second.
				t.runTaskTimer(p, 0, 20);
				taskMap.put(potionId, t);
			}
		}
	}
	
	/**
	 * Runs at HIGH and skips cancelled drops, so only items that really leave the inventory are
	 * renamed. There is no world check, so any player with a running task is covered.
	 */
	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onItemDroped(PlayerDropItemEvent e) {		
		
		HashMap<String, CooldownPotionTask> taskMap;
		taskMap = playerCooldownTasks.get(e.getPlayer().getName());
		if (taskMap == null) // player does not have any cool downs running
			return;
		
		if (e.getItemDrop().getItemStack().getType() != Material.POTION)
			return;
		
		CooldownPotionTask task = taskMap.get(PotionNormalizer.getNormalizedPotionDamage(e.getItemDrop().getItemStack().getDurability()) + "");
		
		p.debug("Potion droped");
		
		if (task != null) {
			if (task.isActive()) {
				p.debug("Item name is reset");
				// The item leaving the inventory carries the name it had before the countdown.
				task.resetItemName(e.getItemDrop().getItemStack());
			}			
		}
	}
	
	@EventHandler
	public void onInventoryInteraction(InventoryClickEvent e) {
		
		// Only placing actions and shift-click moves can carry a potion into another inventory, so
		// all other actions are ignored.
		if (!(e.getAction() == InventoryAction.PLACE_ALL || e.getAction() == InventoryAction.PLACE_SOME 
			|| e.getAction() == InventoryAction.PLACE_ONE || e.getAction() == InventoryAction.SWAP_WITH_CURSOR
			|| e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY)) {
			return;
		}
		
		if (!(e.getWhoClicked() instanceof Player)) {
			return;
		}
		
		Player player = (Player) e.getWhoClicked();
		HashMap<String, CooldownPotionTask> taskMap;
		taskMap = playerCooldownTasks.get(player.getName());
		if (taskMap == null) // player does not have any cool downs running
			return;
		
		// Clicks inside the player's own inventory keep the countdown name.
		if (e.getInventory().getHolder() instanceof Player && ((Player)e.getInventory().getHolder()).getName().equals(player.getName())) {
			return;
		}
		
		ItemStack item;
		
		// A shift-click moves the clicked slot, while placing actions move the cursor.
		if (e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
			item = e.getCurrentItem();
		} else {
			item = e.getCursor();
		}
		
		CooldownPotionTask task = taskMap.get(PotionNormalizer.getNormalizedPotionDamage(item.getDurability()) + "");
		
		if (task != null) {
			// Player did take he potion out of his inventory
			if (task.isActive()) {
				p.debug("Potion on cooldown was clicked");
				task.resetItemName(item);
			}	
		}
	}
	
	@EventHandler
	public void onInventoryDrag(InventoryDragEvent e) {
		
		p.debug("Drag event");
		
		if (!(e.getWhoClicked() instanceof Player)) {
			return;
		}
		
		Player player = (Player) e.getWhoClicked();
		HashMap<String, CooldownPotionTask> taskMap;
		taskMap = playerCooldownTasks.get(player.getName());
		if (taskMap == null) // player does not have any cool downs running
			return;
		
		p.debug("take map found!");
		
		// In the case that  the player is dragging items inside their inventory
		if (e.getInventory().getHolder() instanceof Player) {
			p.debug("Same inventory!");
			if (((Player)e.getInventory().getHolder()).getName().equals(player.getName())) {
				return;
			}
		}
		
		p.debug("Inventory is not a match");
		
		CooldownPotionTask task;
		// A drag moves the old cursor stack, so the task is looked up by that item.
		task = taskMap.get(PotionNormalizer.getNormalizedPotionDamage(e.getOldCursor().getDurability()) + "");
				
		if (task != null && task.isActive()) {
			
			int itemsNotDraged = 0;
			
			// Some items were dragged
			for (Integer i : e.getNewItems().keySet()) {
				// Raw slots below the size of the top inventory belong to it, and higher slots are
				// the player's own. For example, with a chest of 27 slots, 0 to 26 are the chest.
				if (i < e.getInventory().getContents().length) {
					// The player is taking something (even if they dragged the potion from the inventory into the new one)
					ItemStack item = e.getNewItems().get(i);
					task.resetItemName(item);
					e.getInventory().setItem(i, item);
					// The drag is cancelled and each renamed stack is written into its slot
					// directly. The cursor is then rebuilt by hand below.
					e.setCancelled(true);
				} else {
					// Dragging outside, ignore
					p.debug("Drag was outside");
					itemsNotDraged++;
				}
			}
			
			if (e.isCancelled()) {					
				// Setting the remaining items in cursor
				ItemStack cursor = e.getCursor();
				// A null cursor means the whole stack was dragged, so an empty copy of the old
				// cursor is used as the base.
				if (cursor == null) { // the whole stack was dragged
					cursor = e.getOldCursor().clone();
					cursor.setAmount(0);
				}
				// Items meant for the player's own slots are undone by the cancel and go back to
				// the cursor. For example, 3 dragged with 1 aimed at an own slot and none left on
				// the cursor gives a cursor of 1.
				cursor.setAmount(cursor.getAmount() + itemsNotDraged);
				// An amount of zero leaves the cursor empty.
				e.setCursor(cursor.getAmount() > 0 ? cursor : null);			
			}
			
			return;
			
		}
		
		p.debug("No take found");
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		
		if (!pvpW.isPvpWorld(e.getPlayer().getWorld())) {
			return; // We operate in the given pvpWorld only
		}
		
		Player player = e.getPlayer();
		cancelPlayersTasks(player);
		
		if (playerPotionUse.containsKey(player.getName()))
			playerPotionUse.remove(player.getName());
	}
	
	@EventHandler
	public void onPlayerWorldChange(PlayerChangedWorldEvent e) {
		
		// Leaving the pvp world stops the tasks but keeps the use times, so the cooldown still
		// applies on return. Quitting and dying clear the use times too.
		if (!pvpW.isPvpWorld(e.getFrom())) {
			return; // We operate in the given pvpWorld only
		}
		
		cancelPlayersTasks(e.getPlayer());
	}
	
	@EventHandler
	public void onPlayerDeath(EntityDeathEvent e) {
		
		if (!pvpW.isPvpWorld(e.getEntity().getWorld())) {
			return; // We operate in the given pvpWorld only
		}
		
		if (e.getEntity() instanceof Player) {
			Player p = (Player) e.getEntity();
			cancelPlayersTasks(p);
			
			if (this.playerPotionUse.containsKey(p.getName()))
				playerPotionUse.remove(p.getName());
		}
	}
	
	/**
	 * Cancels all player related existing {@link CooldownPotionTask}
	 * @param player player who's tasks will be canceled and reset
	 */
	private void cancelPlayersTasks(Player player) {
		HashMap<String, CooldownPotionTask> taskMap;
		taskMap = playerCooldownTasks.get(player.getName());
		if (taskMap == null)
			return;
		
		for (CooldownPotionTask t : taskMap.values()) {
			t.cancel();
		}
		
		// The map is removed so the next throw starts a fresh one.
		playerCooldownTasks.remove(player.getName());
	}
	
	@Override
	public void onDisable() {
		// PvP server is going to stop
		for (HashMap<String, CooldownPotionTask> taskMap : playerCooldownTasks.values()) {
			for (CooldownPotionTask t : taskMap.values()) {
				t.cancel();
			}
		}
	}
}
