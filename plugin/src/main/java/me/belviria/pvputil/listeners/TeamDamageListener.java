/*
 * Stops team-mates in a PvP world from harming each other and keeps splash potions from landing on
 * the wrong side. Melee hits by a player and projectile hits from a player's projectile are
 * cancelled when both players share a team, and the attacker is told why. A splash potion thrown
 * by a team member is classified from its effects, then offensive potions lose their effect on the
 * thrower's team-mates and defensive ones lose it on players of other teams. World checks and team
 * lookups go through the PvpUtilWorld given at construction.
 */
package me.belviria.pvputil.listeners;

import java.util.Collection;

import me.belviria.pvputil.PvpUtilWorld;
import me.belviria.pvputil.PvpUtility;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class TeamDamageListener implements Listener {
	PvpUtility p;
	PvpUtilWorld pvpW;

	enum PotionStyle {
		offensive, defensive, neutral, unknown
	}
	
	public TeamDamageListener(PvpUtility plugin, PvpUtilWorld pvpWorld){
		p = plugin;
		pvpW = pvpWorld;
	}
	
	/**
	 * With ignoreCancelled, hits already cancelled by an earlier handler are skipped.
	 */
	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void onEntityDamage(EntityDamageByEntityEvent e) {
		if (!pvpW.isPvpWorld(e.getEntity().getWorld()))
			return;

		if (!(e.getEntity() instanceof Player))
			return;

		p.debug("hurt event called.");

		Player def = (Player) e.getEntity();

		// Only melee hits from players are checked; attacks by other entities are left alone.
		if (e.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK)) {
			if (e.getDamager() instanceof Player) {
				Player att = (Player) e.getDamager();
				if (!canAttackerHurtDefender(att, def)) {
					e.setCancelled(true);
					sendCantHurtMsg(att, def);
				}
			}
		}

		if (e.getCause().equals(EntityDamageEvent.DamageCause.PROJECTILE)) {
			// The shooter must be a player; projectiles from anything else pass unchecked.
			if (((Projectile) e.getDamager()).getShooter() instanceof Player) {
				Player att = (Player) ((Projectile) e.getDamager()).getShooter();
				if (!canAttackerHurtDefender(att, def)) {
					e.setCancelled(true);
					sendCantHurtMsg(att, def);
				} else {
					// The hit sound is played only when the server build number is below 2545.
					if (p.bukkitBuildNumber < 2545) {
						playBowDamageSound(att, e);
					}
				}
			}
		}
	}

	/**
	 * Plays a piano note to the shooter whose pitch grows with the damage relative to an expected
	 * maximum of 10, raised by a Power enchantment on the held bow.
	 */
	private void playBowDamageSound(Player att, EntityDamageByEntityEvent e) {
		ItemStack bow = att.getItemInHand();
		int maxDamage = 10;

		if ((bow.getType() == Material.BOW) && bow.containsEnchantment(Enchantment.ARROW_DAMAGE)) {
			p.debug("Bow has power enchant");
			// With Power level 2, this gives 10 * (1.25 + 0.5) = 17.5, truncated to 17.
			maxDamage = (int) (maxDamage * (1.25 + (0.25 * bow.getEnchantmentLevel(Enchantment.ARROW_DAMAGE))));
		}
		p.debug("Max damage: " + maxDamage);

		// The pitch is twice the ratio of damage to the maximum, e.g. damage 10 with maximum 10
		// gives 2.0.
		float pitch = (float) (2 * (e.getDamage() / maxDamage));

		p.debug("Damage: " + e.getDamage());

		att.playSound(att.getLocation(), Sound.NOTE_PIANO, 2000.0f, pitch);
	}

	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void onPotionSplash(PotionSplashEvent e){
		if (!pvpW.isPvpWorld(e.getEntity().getWorld()))
			return;

		if(e.getPotion().getShooter() instanceof Player){
			// getEntity() and getPotion() both return the thrown potion, so this is the shooter
			// checked just above; a thrower without a team leaves every target at full intensity.
			Player shooter = (Player) e.getEntity().getShooter();
			if(!pvpW.getTeams().isPlayerOnTeam(shooter)) return;

			// Style becomes the category all effects share, or unknown when they differ: Poison
			// plus Slowness is offensive, Poison plus Heal is unknown. With no effects it stays
			// null, and neither intensity branch below fires.
			PotionStyle style = null;
			//Figure out potion type
			for (PotionEffect eff : e.getPotion().getEffects()){
				if (style == null) style = getPotionStyle(eff);
				else if (style != getPotionStyle(eff)) style = PotionStyle.unknown;
			}
			p.debug("Potion is " + style);

			//Ignore certain potions
			if (style == PotionStyle.neutral || style == PotionStyle.unknown) return;
			
			//Check who is affected.
			Collection<LivingEntity> affected = e.getAffectedEntities();

			// An intensity of 0 removes the effect from that entity only; players without a team
			// keep theirs.
			for (LivingEntity ent : affected){
				if (ent instanceof Player){
					if (pvpW.getTeams().isPlayerOnTeam((Player) ent)){
						if(style == PotionStyle.offensive && !canAttackerHurtDefender(shooter, (Player) ent)){
							//Cancel hit
							e.setIntensity(ent, 0.0);
						} else if(style == PotionStyle.defensive && canAttackerHurtDefender(shooter, (Player) ent)){
							//Cancel
							e.setIntensity(ent, 0.0);
						}
					}
				}
			}
		}
	}

	/**
	 * Only same-team pairs are blocked, so a player without a team can hurt and be hurt by anyone.
	 */
	private boolean canAttackerHurtDefender(Player att, Player def) {
		if (pvpW.getTeams().isOnSameTeam(att, def)) {
			return false;
		}
		return true;
	}

	private void sendCantHurtMsg(Player att, Player def) {
		// A player who hits themselves, for example with their own arrow, gets no message,
		// although the hit is still cancelled when they are on a team.
		if(att.equals(def))
			return;
		
		// getPlayersTeam(def) is non-null here, because this is only reached after isOnSameTeam
		// found both players on a team.
		String msg = p.colorScheme.getDefaultColor() + "You can't hurt "
				+ pvpW.getTeams().getPlayersTeam(def).getPrefix()
				+ def.getName();
		if (def.getName().equalsIgnoreCase("playerone")
				|| def.getName().equalsIgnoreCase("playertwo")) {
			msg += p.colorScheme.getDefaultColor() + ", he is too awesome ;)";
		}
		att.sendMessage(msg);
	}

	/**
	 * Effects outside the three lists are logged as warnings and return unknown, which makes
	 * onPotionSplash ignore the whole potion.
	 */
	private PotionStyle getPotionStyle(PotionEffect eff){
		PotionEffectType type = eff.getType();
		
		//Bad potions/Most offensive
		if (type.equals(PotionEffectType.BLINDNESS)
				|| type.equals(PotionEffectType.CONFUSION)
				|| type.equals(PotionEffectType.HARM)
				|| type.equals(PotionEffectType.HUNGER)
				|| type.equals(PotionEffectType.POISON)
				|| type.equals(PotionEffectType.SLOW)
				|| type.equals(PotionEffectType.SLOW_DIGGING)
				|| type.equals(PotionEffectType.WEAKNESS)
				|| type.equals(PotionEffectType.WITHER)){
			//These are strictly bad potions
			return PotionStyle.offensive;
		}
		
		//Friendly potions/most defensive
		if (type.equals(PotionEffectType.DAMAGE_RESISTANCE)
				|| type.equals(PotionEffectType.FIRE_RESISTANCE)
				|| type.equals(PotionEffectType.HEAL)
				|| type.equals(PotionEffectType.INCREASE_DAMAGE)
				|| type.equals(PotionEffectType.JUMP)
				|| type.equals(PotionEffectType.REGENERATION)
				|| type.equals(PotionEffectType.SPEED)){
			//These are strictly good potions
			return PotionStyle.defensive;
		}
		
		//Neutral potions 
		if (type.equals(PotionEffectType.FAST_DIGGING)
				|| type.equals(PotionEffectType.INVISIBILITY)
				|| type.equals(PotionEffectType.NIGHT_VISION)
				|| type.equals(PotionEffectType.WATER_BREATHING)){
			return PotionStyle.neutral;
		}
		
		//Unknown potions
		p.getLogger().warning("Unkown potion splashed: " + type.getName());
		p.getLogger().warning("Please let the developer of Pvp Utility know!!");
		return PotionStyle.unknown;
	}
}
