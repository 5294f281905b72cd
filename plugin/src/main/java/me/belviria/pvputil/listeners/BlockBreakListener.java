package me.belviria.pvputil.listeners;

import java.util.HashSet;
import java.util.Set;

import me.belviria.pvputil.PvpUtilWorld;
import me.belviria.pvputil.PvpUtility;

import org.bukkit.GameMode;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class BlockBreakListener implements Listener {
	
	private PvpUtility p;
	private PvpUtilWorld pvpW;
	
	private boolean isListAllow; // Proprety tells us wheather the blocks list dictates that only these blocks can be broken or that they cannot be broken
	private Set<Integer> blocks;
	
	public BlockBreakListener(PvpUtility plugin, PvpUtilWorld pvpWorld) {
		this.p = plugin;
		this.pvpW = pvpWorld;
		
		loadFromConfig();
	}
	
	/**
	 * Only the first key under blockBreaking is read. "allow", in any case, makes these ids the
	 * only breakable blocks; any other key makes them unbreakable. The section must exist and hold
	 * at least one key.
	 */
	private void loadFromConfig() {
		this.blocks = new HashSet<>();
		
		// Getting the proper list dictated by the configuration
		String listKey = p.blocksConfig.getConfigurationSection(pvpW.getWorldConfigPath("blockBreaking")).getKeys(false).iterator().next();
		// Set list-dictated attribute
		isListAllow = listKey.equalsIgnoreCase("allow");
		// Adding the proper block ids to our set
		blocks.addAll(p.blocksConfig.getIntegerList(pvpW.getWorldConfigPath("blockBreaking." + listKey)));
	}
	
	/**
	 * Breaks that are already cancelled never arrive here, so setting cancelled to false cannot
	 * undo an earlier listener. HIGHEST and MONITOR listeners still run after this one.
	 */
	@EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
	public void onBlockBreak(BlockBreakEvent e) {
		
		if (!pvpW.isPvpWorld(e.getPlayer().getWorld())) {
			return; // We operate in the given pvpWorld only
		}
		
		if (e.getPlayer().getGameMode() != GameMode.CREATIVE) { // allow creative builds
			if (isListAllow) { 
				// Special case if ONLY the following block ids can be broken!
				e.setCancelled(!blocks.contains(e.getBlock().getTypeId()));
			} else {
				// Default behavior of only disallowing a list of blocks to be broken
				e.setCancelled(blocks.contains(e.getBlock().getTypeId()));
			}
			
			if (e.isCancelled()) {
				// For debugging only
				p.debug(e.getPlayer().getName() + " tried to break " + e.getBlock().getTypeId());
			}
		}
	}
}
