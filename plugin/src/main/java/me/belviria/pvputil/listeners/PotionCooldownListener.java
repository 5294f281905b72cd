/*
 * Enforces per-potion cooldowns for splash potions in a PvP world. Cooldown lengths are read once,
 * at construction, from the world's cooldownTimes map in potionsConfig and keyed by normalized
 * potion damage value. A right-click with a splash potion creates the player's usage map if
 * needed. It then denies the throw while that potion's last recorded throw is younger than its
 * cooldown. The throw itself, seen as a projectile launch, records the time, but only for potions
 * that have a configured cooldown.
 */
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

public class PotionCooldownListener implements Listener {

    private PvpUtility p;
    private PvpUtilWorld pvpW;
    //Map how long to wait between using different types of potions. The
    //string is the damage or durabilty data from the potion as a strings.
    //milliseconds.
    private Map<String, Long> potionTimes = new HashMap<>();
    //map to keep track of when a player has used a potion. The string is a
    //playername and the inner map is keyed by potion id. Long is the time the
    //potion was used in milliseconds.
    private HashMap<String, HashMap<String, Long>> playerPotionUse = new HashMap<>();

    public PotionCooldownListener(PvpUtility plugin, PvpUtilWorld pvpWorld) {
        p = plugin;
        pvpW = pvpWorld;
        // The cooldowns have to be loaded here, since nothing else in this class fills
        // potionTimes.
        ReadPotionCooldownTimes();
    }

    private void ReadPotionCooldownTimes() {

        // Unchecked cast. Each key is expected to be a raw damage value written as text, and each
        // value a time string for TimeStringParser.
        Map<String, String> configMap
                = (Map<String, String>) p.potionsConfig.getMap(pvpW.getWorldConfigPath("cooldownTimes"));

        for (String potionId : configMap.keySet()) {
            // Keys are normalized before they are stored, so lookups that normalize the held
            // item's durability the same way find the same entry. If two config keys normalize to
            // one value, only the later one remains.
            int correctDamageValue = PotionNormalizer.getNormalizedPotionDamage(Integer.parseInt(potionId));
            Potion potion = Potion.fromDamage(correctDamageValue);
            // Non-splash ids are warned about and skipped, because the right-click handler only
            // checks splash potions.
            if (potion.isSplash()) {
                try {
                    potionTimes.put("" + correctDamageValue, TimeStringParser.timeInMs(configMap.get(potionId)));
                    p.debug(correctDamageValue + " : " + potionTimes.get("" + correctDamageValue));
                } catch (Exception e) {
                    p.getLogger().severe("Error while reading potion cooldown times:");
                    p.getLogger().severe(e.getMessage());
                }
            } else {
                p.getLogger().warning("Error in config: Potion id "
                        + potionId + "/" + correctDamageValue
                        + " is not a valid splash potion!");
            }
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerRightClick(PlayerInteractEvent e) {

        if (!pvpW.isPvpWorld(e.getPlayer().getWorld())) {
            return;
        }

        if ((e.getAction() == Action.RIGHT_CLICK_BLOCK
                || e.getAction() == Action.RIGHT_CLICK_AIR)
                && e.hasItem() && e.getItem().getType() == Material.POTION) {

            String name = e.getPlayer().getName();
            // Built as a string so it matches the keys of potionTimes and of the per-player usage
            // maps.
            String potionId = "" + PotionNormalizer.getNormalizedPotionDamage(e.getItem().getDurability());

            if (!Potion.fromDamage(Integer.parseInt(potionId)).isSplash()) {
                return;
            }

            // The player's map is created on the first splash right-click, even if no throw
            // follows. onPlayerThrownPotion only looks it up by name.
            HashMap<String, Long> lastPotionUse = playerPotionUse.get(name);

            if (lastPotionUse == null) {
                //Player does not yet have a map to log potion use
                lastPotionUse = new HashMap<>();
                //create a map for them
                playerPotionUse.put(name, lastPotionUse);
                p.debug(name + " potion time map created!");
            } else {
                p.debug(name + " has a potion map already");
            }

            //If the player has used the potion before
            if (lastPotionUse.containsKey(potionId)) {

                long timeSinceLast = System.currentTimeMillis()
                        - lastPotionUse.get(potionId);

                // Null for potions with no configured cooldown, and those are never blocked.
                Long requriedWaitTime = potionTimes.get(potionId);

                DecimalFormat numberFormat = new DecimalFormat("#.00");

                // With a required wait of 10000 ms and 3500 ms since the last throw, the player is
                // told "Wait 6.50 sec" and the use is denied.
                if (requriedWaitTime != null && timeSinceLast < requriedWaitTime) {
                    e.getPlayer().sendMessage(
                            p.colorScheme.getDefaultColor()
                            + "Potion is on cool down. Wait "
                            + p.colorScheme.getHighlightColor()
                            + numberFormat.format(
                                    (requriedWaitTime - timeSinceLast) / 1000.0)
                            + p.colorScheme.getDefaultColor() + " sec");

                    // Denying the held item's use stops the throw, so no launch event records a
                    // new time and the cooldown keeps counting from the previous throw.
                    e.setUseItemInHand(Event.Result.DENY);
                    e.getItem().setAmount(e.getItem().getAmount());
                    // Resends the player's inventory to the client so that the potion stack shown
                    // there matches the server's.
                    e.getPlayer().updateInventory();
                }
            }
        }
    }

    @EventHandler
    public void onPlayerThrownPotion(ProjectileLaunchEvent e) {

        if (!pvpW.isPvpWorld(e.getEntity().getWorld())) {
            return;
        }

        if (e.getEntity() instanceof ThrownPotion
                && e.getEntity().getShooter() instanceof Player) {

            p.debug("Potion thrown");

            Player player = (Player) e.getEntity().getShooter();
            // The potion's id is taken from the item the shooter is holding and normalized the
            // same way as on right-click, so it matches the id checked there.
            String potionId = "" + PotionNormalizer.getNormalizedPotionDamage(player.getItemInHand().getDurability());

            // Only potions with a cooldown get a timestamp. The stored time is where the
            // right-click check starts counting that cooldown.
            if (potionTimes.containsKey(potionId)) {
                p.debug("Poiton time updated");
                playerPotionUse.get(player.getName()).put(potionId, System.currentTimeMillis());
            }
        }
    }
}
