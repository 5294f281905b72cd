/*
 * Holds the enabled PvP worlds keyed by lower-cased name, so lookups by name or by World ignore
 * case. Adding a world whose name differs only in case replaces the earlier entry.
 */
package me.belviria.pvputil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;

public class Worlds {
	private PvpUtility p;
	private Map<String,PvpUtilWorld> worldsByName;
	
	public Worlds(PvpUtility plugin){
		p = plugin;
		worldsByName = new HashMap<String, PvpUtilWorld>();
	}
	
	public void addWorld(PvpUtilWorld world){
		worldsByName.put(world.getName().toLowerCase(), world);
	}
	
	public PvpUtilWorld getPvpWorld(String worldName){
		return worldsByName.get(worldName.toLowerCase());
	}
	
	public PvpUtilWorld getPvpWorld(World w){
		return getPvpWorld(w.getName());
	}
	
	/**
	 * Returns the map's live values view, in no fixed order.
	 */
	public Collection<PvpUtilWorld> getAllWorlds(){
		return worldsByName.values();
	}
	
	public boolean isPvpWorld(String worldName){
		if(getPvpWorld(worldName)!= null) return true;
		else return false;
	}
	
	public boolean isPvpWorld(World w){
		return isPvpWorld(w.getName());
	}
}
