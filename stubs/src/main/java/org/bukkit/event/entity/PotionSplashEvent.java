// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** A splash potion lands: each affected entity gets the potion at its intensity (0 to 1). */
public class PotionSplashEvent extends Event implements Cancellable {
	private final ThrownPotion potion;
	private final Map<LivingEntity, Double> intensities;
	private boolean cancelled;

	public PotionSplashEvent(ThrownPotion potion, Map<LivingEntity, Double> intensities) {
		this.potion = potion;
		this.intensities = intensities;
	}

	public ThrownPotion getEntity() { return potion; }

	public ThrownPotion getPotion() { return potion; }

	public Collection<LivingEntity> getAffectedEntities() { return new ArrayList<LivingEntity>(intensities.keySet()); }

	public double getIntensity(LivingEntity entity) {
		Double d = intensities.get(entity);
		return d == null ? 0 : d;
	}

	public void setIntensity(LivingEntity entity, double intensity) {
		intensities.put(entity, Math.max(0, Math.min(1, intensity)));
	}

	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}
