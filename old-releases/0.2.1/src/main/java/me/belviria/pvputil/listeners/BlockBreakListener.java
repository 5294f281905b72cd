/*
 * Cancels block breaking by players not in creative mode, using an allow or deny list of block
 * type IDs read once from the blocks config when the listener is built.
 */
package me.belviria.pvputil.listeners;

import java.util.HashSet;
import java.util.Set;

import me.belviria.pvputil.PvpUtility;

import org.bukkit.GameMode;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class BlockBreakListener implements Listener {

	private PvpUtility p;
	private boolean isListAllow;
	private Set<Integer> blocks;

	public BlockBreakListener(PvpUtility plugin) {
		p = plugin;
		loadFromConfig();
	}

	private void loadFromConfig() {
		blocks = new HashSet<Integer>();

		// The first key under blockBreaking picks the mode: allow means only the listed IDs may be
		// broken, and any other key makes the listed IDs the forbidden ones. The section must
		// exist and hold at least one key.
		String listKey = p.blocksConfig.getConfigurationSection("blockBreaking")
				.getKeys(false).iterator().next();
		isListAllow = listKey.equalsIgnoreCase("allow");
		blocks.addAll(p.blocksConfig.getIntegerList("blockBreaking."
				+ listKey));

		p.debug("Is list allow: " + isListAllow);
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		if (e.getPlayer().getGameMode() != GameMode.CREATIVE) {
			if (isListAllow) {
				e.setCancelled(!blocks.contains(e.getBlock().getTypeId()));
			} else {
				e.setCancelled(blocks.contains(e.getBlock().getTypeId()));
			}
			if (e.isCancelled()) {
				p.debug(e.getPlayer().getName() + " tried to break "
						+ e.getBlock().getTypeId());
			}
		}
	}

}
