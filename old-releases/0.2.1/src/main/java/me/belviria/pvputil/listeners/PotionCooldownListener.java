/*
 * Enforces a per-player cooldown on throwing splash potions, with the waiting time for each potion
 * read from the plugin's potion config when the listener is built. A right click with a potion is
 * checked first: its durability is normalized to an id string, and if that player threw the same
 * id too recently the use is denied and the remaining seconds are sent. The throw itself is
 * recorded only when the potion is actually launched as a projectile. Both handlers share the
 * cooldown table and the per-player last-use map, and they match entries by the same normalized id
 * string.
 */
package me.belviria.pvputil.listeners;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import me.belviria.pvputil.PvpUtility;
import me.belviria.pvputil.TimeStringParser;

import org.bukkit.ChatColor;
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
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.Potion;

public class PotionCooldownListener implements Listener {
    
    private PvpUtility p;
    /**
     * Normalized potion id string to cooldown in milliseconds. It only ever holds ids that decode
     * as splash potions.
     */
    private Map<String, Long> potionTimes = new HashMap<String,Long>();
    /**
     * Player name to a map of normalized potion id to the time in milliseconds of that player's
     * last launched throw of that potion.
     */
    private HashMap<String, HashMap<String, Long>> playerPotionUse = new HashMap<String, HashMap<String, Long>>();
    
    public PotionCooldownListener(final PvpUtility plugin){
        p = plugin;
        ReadPotionCooldownTimes();
    }
    
    @SuppressWarnings("unchecked")
    private void ReadPotionCooldownTimes() {
        // Config keys must be numeric strings, because Integer.parseInt below sits outside the try
        // and a non-numeric key's exception leaves the constructor.
        Map<String,String> configMap = (Map<String,String>) p.potionConfig.getMap("cooldownTimes");
        for (String potionId : configMap.keySet()){
            // check to see if the potion will be splashed
            Potion potion = Potion.fromDamage(Integer.parseInt(potionId));
            // Ids that are not splash potions are only warned about and never stored, so they
            // never get a cooldown.
            if(potion.isSplash()){
                try {
                    // A time string that fails to parse is logged and that id is skipped, and the
                    // other entries still load.
                    potionTimes.put(potionId, TimeStringParser.timeInMs(configMap.get(potionId)));
                    p.debug(potionId +" : "+ potionTimes.get(potionId));
                } catch (Exception e) {
                    p.getLogger().severe("Error while reading potion cooldown times:");
                    p.getLogger().severe(e.getMessage());
                }
            } else {
                p.getLogger().warning("Error in config: Potion id " + potionId + " is not a valid splash potion!");
            }
        }
        
    }
    
    /**
     * LOW runs before NORMAL-priority listeners, so the denial below is in place before they see
     * the click.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerRightClick(PlayerInteractEvent e){
        // Only right clicks with a potion in hand matter
        
        if((e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_AIR) &&
           e.hasItem() && e.getItem().getType() == Material.POTION){
            String name = e.getPlayer().getName();
            String potionId = getPotionId(e.getItem());
            // Drinkable potions return here, so they are never limited.
            if(!Potion.fromDamage(Integer.parseInt(potionId)).isSplash())
                return;
            HashMap<String, Long> lastPotionUse;
            // The map is created on the first splash-potion click, which comes before any throw,
            // so the launch handler can add to it.
            if((lastPotionUse = playerPotionUse.get(name)) == null){
                lastPotionUse = new HashMap<String,Long>();
                playerPotionUse.put(name, lastPotionUse);
                p.debug(name + " potion time map created!");
            } else {
                p.debug(name + " has a potion map already");
            }
            // A potion with no configured cooldown is allowed through after logging both its raw
            // and its normalized value.
            if(!potionTimes.containsKey(potionId)){
                p.console(ChatColor.RED+"Potion damage value normalized from: " +e.getItem().getDurability()+ " to " + potionId);
                p.console(ChatColor.RED+"Potion does not have a cooldown. "+ChatColor.YELLOW+"( "+potionId+" )");
                return;
            }
            if(lastPotionUse.containsKey(potionId)){
                // Example: a 30000 ms cooldown and a last throw 12500 ms ago leave 17500 ms, shown
                // as 17.50 sec. Because of the "#.00" pattern, under one second prints as ".50".
                long timeSinceLast = System.currentTimeMillis() - lastPotionUse.get(potionId);
                Long requriedWaitTime = potionTimes.get(potionId);
                DecimalFormat numberFormat = new DecimalFormat("#.00");
                
                if(requriedWaitTime != null && timeSinceLast < requriedWaitTime){
                    e.getPlayer().sendMessage(ChatColor.GOLD +
                                              "Potion is on cool down. Wait "+ChatColor.RED+
                                               numberFormat.format(((double)requriedWaitTime-(double)timeSinceLast)/1000)+
                                               ChatColor.GOLD + " sec");
                    
                    // Denying the use stops the throw, so no launch event follows and the last-use
                    // time stays as it was. The wait is therefore counted from the last throw that
                    // actually happened.
                    e.setUseItemInHand(Event.Result.DENY);
                    e.getItem().setAmount(e.getItem().getAmount());
                    // Resends the inventory so the client shows the potion still in hand after the
                    // denied use.
                    e.getPlayer().updateInventory();
                }
            }
            
        }
    }
    
    @EventHandler
    public void onPlayerThrownPotion(ProjectileLaunchEvent e){
        // Only potions thrown by a player are recorded. Dispensers and other shooters are ignored.
        if((e.getEntity() instanceof ThrownPotion) && (e.getEntity().getShooter() instanceof Player)){
            Player player = (Player)e.getEntity().getShooter();
            // Reads the potion still held at launch time and normalizes it the same way as the
            // click handler, so the keys match.
            String potionId = getPotionId(player.getItemInHand());
            if(potionTimes.containsKey(potionId)){
                p.debug("Poiton time updated");
                // The player's map is expected to already exist, because the right click that led
                // to this throw passed through onPlayerRightClick.
                playerPotionUse.get(player.getName()).put(potionId, System.currentTimeMillis());
            }
            
        }
    }
    
    private String getPotionId(ItemStack potionStack){
        short damage = potionStack.getDurability();
        int realDamage = 0;
        // These damage values are mapped directly by a fixed offset
        if(damage == 32725 || damage == 32732 || damage == 32757 || damage == 32764){
            // These four raw values skip the Potion decoding. For example, 32725 - 16336 gives
            // 16389.
            realDamage = damage - 16336;
        } else {
            // Convert Item durability to the potion ID for comparing to a list
            Potion potion = Potion.fromDamage(potionStack.getDurability());
            int calDamage = potion.getNameId();
            if(potion.getLevel() == 2){
                calDamage += 32;
            }
            if(potion.hasExtendedDuration()){
                calDamage += 64;
            }
            if(potion.isSplash()){
                calDamage += 16384;
            } else {
                calDamage += 8192;
            }

            // The id is the durability of the potion rebuilt as a one-item stack. Drinkable
            // potions then get 8192 added, so a rebuilt value d becomes d + 8192.
            realDamage = potion.toItemStack(1).getDurability();
            if(!potion.isSplash()){
                // Drinkable potions are offset by 8192
                realDamage += 8192;
            }
        }
        p.debug("Current damage: "+damage+" Correct damage: "+realDamage);
        // Returned as a decimal string so it can be compared with the string keys read from the
        // config.
        return realDamage+"";
    }
    
    private int bitWhisePotionId(int orgVal){
        return 0;
    }
}
