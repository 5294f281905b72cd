/*
 * Enforces per-player cooldowns on splash potions in pvp worlds and starts a CooldownPotionTask to
 * show each countdown. Cooldown lengths are read once from the world's potion config into
 * potionTimes, keyed by normalized damage as a string. A right-click is denied while the same
 * potion is still cooling down. The launch handler records the use time and replaces any countdown
 * task already running for that potion. A drop resets the dropped stack's name. Quitting, dying,
 * leaving the pvp world or disabling the plugin cancel tasks, and quit and death also forget the
 * use times, so those cooldowns start fresh.
 */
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
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.Potion;

public class PotionCooldownListener implements Listener, Disablable {

	private PvpUtility p;
	private PvpUtilWorld pvpW;
	/**
	 * Cooldown length in milliseconds for each normalized potion damage, stored under a string
	 * key; a potion with no entry has no cooldown.
	 */
	private Map<String, Long> potionTimes = new HashMap<String, Long>();
	
	//First map is name of player, second is id of potion
	private HashMap<String, HashMap<String, Long>> playerPotionUse = new HashMap<String, HashMap<String, Long>>();
	/**
	 * Running countdown tasks by player name, then by normalized potion id; there is at most one
	 * task per potion, because a new launch cancels the old one.
	 */
	public HashMap<String, HashMap<String, CooldownPotionTask>> playerCooldownTasks = new HashMap<String, HashMap<String, CooldownPotionTask>>();
	
	public PotionCooldownListener(PvpUtility plugin, PvpUtilWorld pvpWorld)
	{
		p = plugin;
		pvpW = pvpWorld;
		ReadPotionCooldownTimes();
	}
	
	//Get the cooldown times for the potions
	private void ReadPotionCooldownTimes()
	{
		@SuppressWarnings("unchecked")
		Map<String, String> configMap = (Map<String, String>) p.potionsConfig.getMap(pvpW.getWorldConfigPath("cooldownTimes"));
		
		for(String potionId : configMap.keySet())
		{
			// Config keys are damage values, so they are normalized first to produce the same keys
			// the event handlers build.
			int correctDamageValue = PotionNormalizer.getNormalizedPotionDamage(Integer.parseInt(potionId));
			Potion potion = Potion.fromDamage(correctDamageValue);
			
			// Only splash potions are kept. A non-splash id is reported and skipped, and a bad
			// time string is logged without stopping the remaining entries.
			if(potion.isSplash())
			{
				try
				{
					potionTimes.put(correctDamageValue + "", TimeStringParser.timeInMs(configMap.get(potionId)));
					p.debug(correctDamageValue + " : " + potionTimes.get(correctDamageValue + ""));
				}
				catch(Exception e)
				{
					p.getLogger().severe("Error while reading potion cooldown times:");
					p.getLogger().severe(e.getMessage());
				}
			}
			else
				p.getLogger().warning("Error in config: Potion id " + potionId + "/" + correctDamageValue + " is not a valid splash potion!");
		}
	}
	
	@EventHandler(priority=EventPriority.LOW)
	public void onPlayerRightClick(PlayerInteractEvent e)
	{
		if(!pvpW.isPvpWorld(e.getPlayer().getWorld()))
			return;
		
		// Only right-clicks with a potion of non-zero damage go on; other items and zero-damage
		// potions are let through.
		if((e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_AIR) &&
				e.hasItem() && 
				e.getItem().getType() == Material.POTION &&
				e.getItem().getDurability() != 0)
		{
			String name = e.getPlayer().getName();
			String potionId = PotionNormalizer.getNormalizedPotionDamage(e.getItem().getDurability()) + "";
			
			if(!Potion.fromDamage(Integer.parseInt(potionId)).isSplash())
				return;
			
			HashMap<String, Long> lastPotionUse = playerPotionUse.get(name);
			
			if(lastPotionUse == null)
			{
				lastPotionUse = new HashMap<String, Long>();
				// The launch handler writes into this map, so it expects this entry to exist from
				// the right-click that came before the throw.
				playerPotionUse.put(name, lastPotionUse);
				p.debug(name + " potion time map created!");
			}
			else
			{
				p.debug(name + " has a potion map already");
			}
			
			if(lastPotionUse.containsKey(potionId))
			{
				long timeSinceLast = System.currentTimeMillis() - lastPotionUse.get(potionId);
				
				Long requriedWaitTime = potionTimes.get(potionId);
				
				// Blocked only when a cooldown is configured and not yet over; for example, with a
				// 15,000 ms cooldown used 12,000 ms ago, the player is told to wait 3.00 sec.
				if(requriedWaitTime != null && timeSinceLast < requriedWaitTime)
				{
					DecimalFormat numberFormat = new DecimalFormat("#.00");
					e.getPlayer().sendMessage(p.colorScheme.getDefaultColor() + "Potion is on cool down. Wait " + p.colorScheme.getHighlightColor() + 
							numberFormat.format((requriedWaitTime - timeSinceLast)/ 1000.0) + p.colorScheme.getDefaultColor() + " sec");
					// Denying item use stops the throw, and the inventory is then resent to the
					// player's client.
					e.setUseItemInHand(Event.Result.DENY);
					e.getItem().setAmount(e.getItem().getAmount());
					e.getPlayer().updateInventory();
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerThrownPotion(ProjectileLaunchEvent e)
	{
		if(!pvpW.isPvpWorld(e.getEntity().getWorld()))
			return;
		
		if(e.getEntity() instanceof ThrownPotion && e.getEntity().getShooter() instanceof Player)
		{
			p.debug("Potion thrown");
			Player player = (Player) e.getEntity().getShooter();
			// The potion's damage is read from the item in the player's hand at launch time, not
			// from the thrown entity.
			String potionId = PotionNormalizer.getNormalizedPotionDamage(player.getItemInHand().getDurability()) + "";
			
			if(potionTimes.containsKey(potionId))
			{
				p.debug("Poiton time updated");
				playerPotionUse.get(player.getName()).put(potionId, System.currentTimeMillis());
				
				//Start timer that shows the remaining cooldown in the item name
				HashMap<String, CooldownPotionTask> taskMap = playerCooldownTasks.get(player.getName());
				if(taskMap == null)
				{
					taskMap = new HashMap<String, CooldownPotionTask>();
					playerCooldownTasks.put(player.getName(), taskMap);
				}
				
				// A countdown already running for the same potion is cancelled first, which
				// restores the names, before the new one begins.
				CooldownPotionTask t = taskMap.get(potionId);
				if(t != null)
					t.cancel();
				t = new CooldownPotionTask(p, player, player.getItemInHand(), System.currentTimeMillis() + potionTimes.get(potionId));
				// Runs at once and then every 20 ticks, about once a second, until the end time
				// passes.
				t.runTaskTimer(p, 0, 20L);
				taskMap.put(potionId, t);
			}
		}
	}
	
	@EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
	public void onItemDroped(PlayerDropItemEvent e) {
		HashMap<String, CooldownPotionTask> taskMap = playerCooldownTasks.get(e.getPlayer().getName());

		if(taskMap == null)
			return;
		// Looks up the countdown by the dropped stack's normalized damage, so the dropped item
		// leaves with its original name.
		CooldownPotionTask task = taskMap.get(PotionNormalizer.getNormalizedPotionDamage(e.getItemDrop().getItemStack().getDurability()) + "");

		p.debug("Item droped");

		if(task != null) 
		{
			p.debug("Item name is reset");
			task.resetItemName(e.getItemDrop().getItemStack());
		}
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e)
	{
		if(!pvpW.isPvpWorld(e.getPlayer().getWorld()))
			return;
		
		Player player = e.getPlayer();
		cancelPlayersTasks(player);
		// Quitting also forgets the use times, so these cooldowns do not carry over after the
		// player rejoins.
		if(playerPotionUse.containsKey(player.getName()))
			playerPotionUse.remove(player.getName());
	}
	
	@EventHandler
	public void onPlayerWorldChange(PlayerChangedWorldEvent e)
	{
		// Only leaving a pvp world matters here; the tasks stop, but the use times are kept.
		if(!pvpW.isPvpWorld(e.getFrom()))
			return;
		
		cancelPlayersTasks(e.getPlayer());
	}
	
	@EventHandler
	public void onPlayerDeath(EntityDeathEvent e)
	{
		if(!pvpW.isPvpWorld(e.getEntity().getWorld()))
			return;
		
		if(e.getEntity() instanceof Player)
		{
			Player p = (Player)e.getEntity();
			cancelPlayersTasks(p);
			if(playerPotionUse.containsKey(p.getName()))
				playerPotionUse.remove(p.getName());
		}
	}
	
	private void cancelPlayersTasks(Player player)
	{
		HashMap<String, CooldownPotionTask> taskMap = playerCooldownTasks.get(player.getName());
		if(taskMap == null)
			return;
		for(CooldownPotionTask t : taskMap.values())
		{
			t.cancel();
		}
		// The entry is removed so that a later launch starts with an empty task map.
		playerCooldownTasks.remove(player.getName());
	}

	@Override
	public void onDisable() {
		// Cancelling each task puts the item names back before the plugin stops.
		for(HashMap<String, CooldownPotionTask> taskMap : playerCooldownTasks.values())
		{
			for(CooldownPotionTask t : taskMap.values())
			{
				t.cancel();
			}
		}
		
	}
}
