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

/**
 * Class for if the block breaking is set to black or whitelist
 *
 * If the block breaking config entry uses a black list
 * the original block breaking will be not be cancelled, but
 * instead the listed block will be cancelled from breaking
 *
 * If the block breaking config entry uses a whitelist
 * the original block breaking will be cancelled, but the
 * listed blocks will not be affected
 *
 */
public class BlockBreakListener implements Listener {
    
   private PvpUtility p;
   private PvpUtilWorld pvpW;
   private boolean isListAllow;
   private Set<Integer> blocks;
   
   public BlockBreakListener(PvpUtility plugin, PvpUtilWorld pvpWorld) {
       p = plugin;
       pvpW = pvpWorld;
 
       loadFromConfig();
   }
   
   /**
    * Runs once from the constructor, so config changes need a new listener. Only the first key
    * under the world's blockBreaking section is read; "allow" in any case makes it a whitelist,
    * and any other key makes it a blacklist.
    */
   private void loadFromConfig() {
       blocks = new HashSet<Integer>();
       //We only want the first list under the block breaking config
       String listKey = p.blocksConfig.getConfigurationSection(pvpW.getWorldConfigPath("blockBreaking")).getKeys(false).iterator().next();
       isListAllow = (listKey.equalsIgnoreCase("allow"));
       
       //Add all the listed ids
       blocks.addAll(p.blocksConfig.getIntegerList(pvpW.getWorldConfigPath("blockBreaking." + listKey)));
       
       p.debug("Is list allow: " + isListAllow);
   }
   
   /**
    * ignoreCancelled skips breaks already cancelled by earlier handlers, and HIGH lets this
    * decision override lower-priority plugins.
    */
   @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
   public void onBlockBreak(BlockBreakEvent e) {
       //Just ignore wrong worlds
       if (!pvpW.isPvpWorld(e.getPlayer().getWorld()))
           return;
       
       //Creative mode players can always destroy blocks
       if (e.getPlayer().getGameMode() != GameMode.CREATIVE) {
           // Ids are numeric block type ids. With list [1, 4] as allow, breaking id 4 goes through
           // and id 3 is cancelled. As a blacklist it is the reverse.
           if (isListAllow) {
               //If it is whitelist, only allow the listed blocks
               e.setCancelled(!blocks.contains(e.getBlock().getTypeId()));
               
           } else {
               //If it is blacklist, set the other way around
               e.setCancelled(blocks.contains(e.getBlock().getTypeId()));
           }
           
           // Checked after setting, so only breaks denied here get logged.
           if (e.isCancelled())
               p.debug(e.getPlayer().getName() + " tried to break " + e.getBlock().getTypeId());
       }
   }
}
