package me.belviria.pvputil.listeners;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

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
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.potion.Potion;

/**
 * Class to handle potion cool down system.
 *
 * The cooldown progress is as follows:
 * 1. A player throws a potion
 * 2. Listener catches this and sets playerPotionUse[player name][potion] to timestamp
 * 3. Further right clicks with the same potion are denied until the cooldown time has passed
 *
 */
public class PotionCooldownListener implements Listener {
    private PvpUtility p;
    private PvpUtilWorld pvpW;
    
    /**
     * We are using a normalized potion damage (see PotionNormalizer ) value as a string for the potionId
     * in these maps
     */
    private Map<String, Long> potionTimes = new HashMap<String, Long>();
    /**
     * Outer key is the player name, inner key the normalized damage value as a string, value the
     * millisecond timestamp of the last throw. Nothing here removes entries.
     */
    private HashMap<String, HashMap<String, Long>> playerPotionUse = new HashMap<String, HashMap<String, Long>>();
    
    public PotionCooldownListener(PvpUtility plugin, PvpUtilWorld pvpWorld) {
        p = plugin;
        pvpW = pvpWorld;
        ReadPotionCooldownTimes();
    }
    
    /**
     * Config keys are raw damage values. They are normalized so lookups match ids taken from item
     * durability. Non-splash entries are warned about and skipped, and an unparsable time logs and
     * skips only that entry.
     */
    private void ReadPotionCooldownTimes() {
        Map<String, String> configMap = (Map<String, String>) p.potionConfig.getMap(pvpW.getWorldConfigPath("cooldownTimes"));
        for (String potionId : configMap.keySet()) {
            //Only splash potions get a cooldown time
            int correctDamageValue = PotionNormalizer.getNormalizedPotionDamage(Integer.parseInt(potionId));
            Potion potion = Potion.fromDamage(correctDamageValue);
            if (potion.isSplash()) {
                try {
                    potionTimes.put(correctDamageValue + "", TimeStringParser.timeInMs(configMap.get(potionId)));
                    p.debug(correctDamageValue + " : " + potionTimes.get(correctDamageValue + ""));
                } catch (Exception e) {
                    p.getLogger().severe("Error while reading potion cooldown times:");
                    p.getLogger().severe(e.getMessage());
                }
            } else {
                p.getLogger().warning("Error in config: Potion id " + potionId + "/" + correctDamageValue + " is not a valid splash potion!");
            }
        }
    }
    
    /**
     * LOW so the use is denied before normal-priority handlers run, and before a launch event can
     * record a new throw.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerRightClick(PlayerInteractEvent e) {
        /*
         * What happens here is we will check if the player is right clicking a potion before the "cooldown time"
         * has passed, and deny the use so the later onPlayerThrownPotion event doesn't happen
         */
        if (!pvpW.isPvpWorld(e.getPlayer().getWorld()))
            return;
        
        if ((e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_AIR)
            && e.hasItem() && e.getItem().getType() == Material.POTION)
        {
            String name = e.getPlayer().getName();
            // Normalized string form matches the potionTimes keys. It is parsed back only for the
            // splash check.
            String potionId = PotionNormalizer.getNormalizedPotionDamage(e.getItem().getDurability()) + "";
            if (!Potion.fromDamage(Integer.parseInt(potionId)).isSplash())
                /* Return if the potion is not splash */
                return;
            
            /* Try to get the player's potion time data, create it if not found */
            HashMap<String, Long> lastPotionUse = playerPotionUse.get(name);
            // The launch handler reads this map without creating it, so it is created here on the
            // first right-click with a splash potion.
            if (lastPotionUse == null) {
                lastPotionUse = new HashMap<String, Long>();
                playerPotionUse.put(name, lastPotionUse);
                p.debug(name + " potion time map created!");
            } else {
                p.debug(name + " has a potion map already");
            }
            
            /* See if there is a potion use to the same potionId */
            if (lastPotionUse.containsKey(potionId)) {
                // Example: thrown at 10000 ms, cooldown 5000 ms, clicked at 12500 ms.
                // timeSinceLast is 2500 < 5000, so the click is denied with "2.50 sec" left.
                long timeSinceLast = System.currentTimeMillis() - lastPotionUse.get(potionId);
                Long requriedWaitTime = potionTimes.get(potionId);
                
                // Two decimals always; values below one second print as ".50".
                DecimalFormat numberFormat = new DecimalFormat("#.00");
                
                //If no wait time is defined for this potion, there is no cooldown
                if (requriedWaitTime != null && timeSinceLast < requriedWaitTime) {
                    e.getPlayer().sendMessage(p.colorScheme.getDefaultColor() + "Potion is on cool down. Wait " + p.colorScheme.getHighlightColor()
                        + numberFormat.format((requriedWaitTime - timeSinceLast) / 1000.0) + p.colorScheme.getDefaultColor() + " sec");
                    // Only the item use is denied; the clicked block's own interaction is left as
                    // is.
                    e.setUseItemInHand(Event.Result.DENY);
                    e.getItem().setAmount(e.getItem().getAmount());
                    //Resend the inventory so the client shows the denied item correctly
                    e.getPlayer().updateInventory();
                }
            }
        }
        
    }
    
    @EventHandler
    public void onPlayerThrownPotion(ProjectileLaunchEvent e) {
        /*
         * What happens here is we will check if successfully threw a potion and record the timestamp
         * for the usage
         */
        if (!pvpW.isPvpWorld(e.getEntity().getWorld()))
            return;
        
        // Only potions thrown by players are recorded; other shooters never start a cooldown.
        if (e.getEntity() instanceof ThrownPotion && e.getEntity().getShooter() instanceof Player) {
            p.debug("Potion thrown");
            Player player = (Player) e.getEntity().getShooter();
            // The id comes from the item in the player's hand at launch, not from the projectile.
            String potionId = PotionNormalizer.getNormalizedPotionDamage(player.getItemInHand().getDurability()) + "";
            
            // Only potions with a configured cooldown get a timestamp.
            if (potionTimes.containsKey(potionId)) {
                p.debug("Poiton time updated");
                //Update the time for this potion
                playerPotionUse.get(player.getName()).put(potionId, System.currentTimeMillis());
            }
        }
        
    }
}
