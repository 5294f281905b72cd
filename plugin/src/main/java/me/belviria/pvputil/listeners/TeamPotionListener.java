/*
 * Keeps team splash potions from helping enemies or hurting teammates in pvp worlds. When a player
 * on a team throws a potion, each of its effects is sorted as offensive, defensive or neutral. A
 * potion whose effects disagree counts as unknown and, like a neutral one, is left alone. For an
 * offensive potion, each affected teammate gets zero intensity; for a defensive one, each affected
 * player on a rival team does. Players on no team are never changed.
 */
package me.belviria.pvputil.listeners;

import java.util.Collection;

import me.belviria.pvputil.PvpUtilWorld;
import me.belviria.pvputil.PvpUtility;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class TeamPotionListener implements Listener {

	PvpUtility p;
	PvpUtilWorld pvpW;
	
	enum PotionStyle
	{
		offensive,
		defensive,
		neutral,
		unknown
	}
	
	public TeamPotionListener(PvpUtility plugin, PvpUtilWorld pvpWorld) {
		p = plugin;
		pvpW = pvpWorld;
	}
	
	@EventHandler(priority=EventPriority.NORMAL, ignoreCancelled=true)
	public void onPotionSplash(PotionSplashEvent e)
	{
		if(!pvpW.isPvpWorld(e.getEntity().getWorld()))
			return;
		
		if(e.getPotion().getShooter() instanceof Player)
		{
			Player shooter = (Player)e.getEntity().getShooter();
			if(!pvpW.getTeams().isPlayerOnTeam(shooter))
				return;
			
			// Style stays null for a potion with no effects; null matches neither branch below, so
			// nothing is changed.
			PotionStyle style = null;
			for(PotionEffect eff : e.getPotion().getEffects())
			{
				if(style == null)
					style = getPotionStyle(eff);
				else if(style != getPotionStyle(eff))
					style = PotionStyle.unknown;
			}
			
			p.debug("Potion is " + style);
			
			if(style == PotionStyle.neutral || style == PotionStyle.unknown)
				return;
			
			
			Collection<LivingEntity> affected = e.getAffectedEntities();
			for(LivingEntity ent : affected)
			{
				if(ent instanceof Player && pvpW.getTeams().isPlayerOnTeam((Player)ent))
				{
					// Players on the same team cannot hurt each other, so an offensive splash is
					// cancelled for them, while a defensive one is cancelled for everyone on a
					// rival team.
					if(style == PotionStyle.offensive && !canAttackerHurtDefender(shooter, (Player)ent))
						e.setIntensity(ent, 0);
					else if(style == PotionStyle.defensive && canAttackerHurtDefender(shooter, (Player)ent))
						e.setIntensity(ent, 0);
				}
			}
		}
	}
	
	private boolean canAttackerHurtDefender(Player att, Player def)
	{
		if(pvpW.getTeams().isOnSameTeam(att, def))
			return false;
		else
			return true;
	}
	
	/**
	 * An effect in none of the lists is logged and reported as unknown, which makes the whole
	 * potion skip the team filtering.
	 */
	private PotionStyle getPotionStyle(PotionEffect eff)
	{
		PotionEffectType type = eff.getType();
		
		if(type.equals(PotionEffectType.BLINDNESS) ||
		   type.equals(PotionEffectType.CONFUSION) ||
		   type.equals(PotionEffectType.HARM) ||
		   type.equals(PotionEffectType.HUNGER) || 
		   type.equals(PotionEffectType.POISON) ||
		   type.equals(PotionEffectType.SLOW) ||
		   type.equals(PotionEffectType.SLOW_DIGGING) ||
		   type.equals(PotionEffectType.WEAKNESS) ||
		   type.equals(PotionEffectType.WITHER))
			return PotionStyle.offensive;
		else if(type.equals(PotionEffectType.DAMAGE_RESISTANCE) ||
				type.equals(PotionEffectType.FIRE_RESISTANCE) ||
				type.equals(PotionEffectType.HEAL) ||
				type.equals(PotionEffectType.INCREASE_DAMAGE) ||
				type.equals(PotionEffectType.JUMP) ||
				type.equals(PotionEffectType.REGENERATION) ||
				type.equals(PotionEffectType.SPEED) ||
				type.equals(PotionEffectType.INVISIBILITY))
			return PotionStyle.defensive;
		else if(type.equals(PotionEffectType.FAST_DIGGING) ||
				type.equals(PotionEffectType.NIGHT_VISION) ||
				type.equals(PotionEffectType.WATER_BREATHING))
			return PotionStyle.neutral;
		else
		{
			p.getLogger().warning("Unkown potion splashed: " + type.getName());
			p.getLogger().warning("Please let the developer of Pvp Utility know!!");
			return PotionStyle.unknown;
		}
}
}
