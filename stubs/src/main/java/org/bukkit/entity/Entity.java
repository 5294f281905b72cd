// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
	private Location location;
	private boolean removed;

	public Entity(Location location) { this.location = location; }

	public World getWorld() { return location.getWorld(); }

	public Location getLocation() { return location.clone(); }

	public boolean teleport(Location to) {
		location = to.clone();
		return true;
	}

	public void remove() { removed = true; }

	public boolean isValid() { return !removed; }
}
