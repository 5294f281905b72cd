// Stand-in for the Bukkit API (no registry serves it): written for PvP Utility from the plugin's calls, not Bukkit's code.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

/** A player dies: the death message shown to all, whether he keeps his level and the exp he drops. */
public class PlayerDeathEvent extends EntityDeathEvent {
	private String deathMessage;
	private boolean keepLevel;
	private int droppedExp;

	public PlayerDeathEvent(Player player, int droppedExp, String deathMessage) {
		super(player);
		this.droppedExp = droppedExp;
		this.deathMessage = deathMessage;
	}

	@Override
	public Player getEntity() { return (Player) super.getEntity(); }

	public String getDeathMessage() { return deathMessage; }

	public void setDeathMessage(String deathMessage) { this.deathMessage = deathMessage; }

	public boolean getKeepLevel() { return keepLevel; }

	public void setKeepLevel(boolean keepLevel) { this.keepLevel = keepLevel; }

	public int getDroppedExp() { return droppedExp; }

	public void setDroppedExp(int exp) { droppedExp = exp; }
}
