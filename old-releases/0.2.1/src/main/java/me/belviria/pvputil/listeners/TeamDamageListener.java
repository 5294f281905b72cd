/*
 * Stops players on the same team from hurting each other, and filters splash potions by team.
 * Melee and projectile damage between two players is cancelled when both are on the same team, and
 * the attacker is told why. A splash potion thrown by a player on a team is sorted by its effects
 * as offensive, defensive, neutral or unknown. Offensive potions are then zeroed on teammates, and
 * defensive ones are zeroed on team players of other teams. Team membership is always looked up
 * through the plugin's shared Teams instance.
 */
package me.belviria.pvputil.listeners;

import java.util.Collection;

import me.belviria.pvputil.PvpUtility;

import org.bukkit.ChatColor;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class TeamDamageListener implements Listener {
    PvpUtility p;
    
    /**
     * Classifies a potion by how its effects act on whoever it hits. The unknown value marks
     * unlisted effect types, and also potions whose effects fall into different classes.
     */
    enum PotionStyle { 
        offensive,
        defensive,
        neutral,
        unknown
    }
    
    public TeamDamageListener(final PvpUtility plugin){
        p = plugin;
    }
    
    /**
     * ignoreCancelled skips damage that another listener already cancelled.
     */
    @EventHandler(priority=EventPriority.NORMAL, ignoreCancelled=true)
    public void onEntityDamage(EntityDamageByEntityEvent e){
        // We only care if Player to Player damage is happening
        if(!(e.getEntity() instanceof Player)){
            return;
        }
            
        Player def = (Player) e.getEntity();
        
        // If player, check if they're on the same team; if they are, cancel damage 
        if((e.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK)) && (e.getDamager() instanceof Player)){
            Player att = (Player) e.getDamager();
            if(!canAttackerHurtDefender(att, def)){
                e.setCancelled(true);
                sendCantHurtMsg(att,def);
            }
        }
        // If projectile, check if the shooter is on the same team
        if(e.getCause().equals(EntityDamageEvent.DamageCause.PROJECTILE) && 
           (((Projectile)e.getDamager()).getShooter() instanceof Player)){
            Player att = (Player) ((Projectile)e.getDamager()).getShooter();
            if(!canAttackerHurtDefender(att, def)){
                e.setCancelled(true);
                sendCantHurtMsg(att,def);
            }
        }
    }
    
    @EventHandler(priority=EventPriority.NORMAL, ignoreCancelled=true)
    public void onPotionSplash(PotionSplashEvent e){
        // We only care if player splashed a potion
        if(!(e.getPotion().getShooter() instanceof Player)){
            return;
        }
        // Same shooter as the one checked above, reached through the event's thrown potion.
        Player shooter = (Player) e.getEntity().getShooter();
        // A shooter who is on no team gets no filtering at all.
        if(!p.teams.isPlayerOnTeam(shooter)){
            return;
        }

        // If the potion has no effects, style stays null. It passes the check below but matches
        // neither branch, so nothing changes.
        PotionStyle style = null;
        for(PotionEffect eff : e.getPotion().getEffects()){
            if(style == null){
                style = getPotionStyle(eff);
                continue;
            }
            // Example: HARM followed by HEAL gives offensive, then defensive, which differ, so the
            // result is unknown.
            if(style != getPotionStyle(eff)){
                // Potions with effects of mixed styles are treated as "unknown"
                style = PotionStyle.unknown;
            }
        }
        p.debug("Potion is "+style);
        // Only offensive or defensive potions are filtered by team
        if((style != PotionStyle.neutral) && (style != PotionStyle.unknown)){
            Collection<LivingEntity> affected = e.getAffectedEntities();
            for(LivingEntity ent : affected){
                // We only care about player to player interaction here...
                if(ent instanceof Player && p.teams.isPlayerOnTeam((Player) ent)){
                    // The shooter counts as a teammate of himself, so an offensive potion is also
                    // zeroed on the thrower.
                    if(style == PotionStyle.offensive && !canAttackerHurtDefender(shooter, (Player) ent)){
                        // An intensity of 0 removes the potion's effect on that entity only.
                        e.setIntensity(ent, 0);
                    } else if(style == PotionStyle.defensive && canAttackerHurtDefender(shooter, (Player) ent)){
                        e.setIntensity(ent, 0);
                    }
                }
            }
        }
    }
    
    /**
     * Only a shared team blocks harm, so players on no team can always hurt and be hurt.
     */
    private boolean canAttackerHurtDefender(Player att, Player def){
        if(p.teams.isOnSameTeam(att, def)){
            return false;
        }       
        return true;
    }
    
    /**
     * A player hitting himself gets no message.
     */
    private void sendCantHurtMsg(Player att, Player def){
        if(att.equals(def)){
            return;
        }
        // The defender's team is never null here, because this is only reached when both players
        // are on the same team.
        String msg = ChatColor.GOLD + "You can't hurt " +
                     p.teams.getPlayersTeam(def).getColor() + 
                     def.getName();
        if(def.getName().equalsIgnoreCase("ExampleAdmin") || 
           def.getName().equalsIgnoreCase("ExampleModerator")){
            msg += ChatColor.GOLD+", he is too awesome ;)";
        }
        att.sendMessage(msg);
    }
    
    private PotionStyle getPotionStyle(PotionEffect eff){
        PotionEffectType type = eff.getType();
        if(type.equals(PotionEffectType.BLINDNESS) ||
           type.equals(PotionEffectType.CONFUSION) ||
           type.equals(PotionEffectType.HARM) ||
           type.equals(PotionEffectType.HUNGER) ||
           type.equals(PotionEffectType.POISON) ||
           type.equals(PotionEffectType.SLOW) ||
           type.equals(PotionEffectType.SLOW_DIGGING) ||
           type.equals(PotionEffectType.WEAKNESS) ||
           type.equals(PotionEffectType.WITHER)){
            return PotionStyle.offensive;
        }
        else if(type.equals(PotionEffectType.DAMAGE_RESISTANCE) ||
                type.equals(PotionEffectType.FIRE_RESISTANCE) ||
                type.equals(PotionEffectType.HEAL) ||
                type.equals(PotionEffectType.INCREASE_DAMAGE) ||
                type.equals(PotionEffectType.JUMP) ||
                type.equals(PotionEffectType.REGENERATION) ||
                type.equals(PotionEffectType.SPEED)){
            return PotionStyle.defensive;
        } else if(type.equals(PotionEffectType.FAST_DIGGING) ||
                  type.equals(PotionEffectType.INVISIBILITY) ||
                  type.equals(PotionEffectType.NIGHT_VISION) ||
                  type.equals(PotionEffectType.WATER_BREATHING)){
            return PotionStyle.neutral;
        } else {
            // The warning is logged on every call, so a potion with several unlisted effects logs
            // once per effect.
            p.getLogger().warning("Unkown potion splashed: "+type.getName());
            p.getLogger().warning("Please let the developer of Pvp Utility know!!");
            return PotionStyle.unknown;
        }
    }
}
