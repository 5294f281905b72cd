// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.entity;

import org.bukkit.Location;

public class Projectile extends Entity {
	private LivingEntity shooter;

	public Projectile(Location location, LivingEntity shooter) {
		super(location);
		this.shooter = shooter;
	}

	public LivingEntity getShooter() { return shooter; }
}
