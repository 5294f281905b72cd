// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** A world: its name, spawn, the players in it and the blocks that were set (all others are air). */
public class World {
	private final String name;
	private final Server server;
	private final Map<String, Block> blocks = new HashMap<String, Block>();

	public World(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() { return name; }

	public Location getSpawnLocation() { return new Location(this, 0, 64, 0); }

	/** The online players standing in this world. */
	public List<Player> getPlayers() {
		List<Player> list = new ArrayList<Player>();
		for (Player p : server.getOnlinePlayers()) {
			if (p.getWorld() == this) list.add(p);
		}
		return list;
	}

	public Block getBlockAt(int x, int y, int z) {
		String key = x + "," + y + "," + z;
		Block b = blocks.get(key);
		if (b == null) {
			b = new Block(this, x, y, z);
			blocks.put(key, b);
		}
		return b;
	}

	public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

	@Override
	public String toString() { return name; }
}
