/*
 * Tests splash potion cool-downs. After a throw in world, that player's later throws of the same
 * potion are refused, and the held stack is renamed to a countdown until the time is up.
 * cooldowns() edits config.yml on a stopped server, and each test then starts it so the edits are
 * loaded. The tests also check that the countdown name is stripped once the item leaves the
 * player's inventory. Quitting, dying, changing world, reloading and stopping must each end the
 * running countdown task, and bad potions.yml entries must be reported at start.
 */
package me.belviria.pvputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.junit.Test;

/** Splash potion cool-downs in "world" (potions.yml: 16417 = 1s); "arena" is no pvp world. */
public class PotionCooldownTest {
	/**
	 * This is the fixed start of a potion's name while it is on cool-down. The countdown follows
	 * the opening bracket, so only this part is matched.
	 */
	private static final String COUNTDOWN = "POTION \"Splash Potion of Regeneration &6(";

	/** A stopped server with cool-downs on in "world" and its infinite items off. */
	private static TestServer cooldowns() throws Exception {
		// The server is started and stopped once so the start values get written, then edited.
		// Removing world.infinite makes each throw use up a potion, so the stack sizes show every
		// throw.
		TestServer s = new TestServer();
		s.start();
		s.stop();
		s.edit("config.yml", "world.splashPotionCooldown", true);
		s.edit("config.yml", "world.infinite", null);
		return s;
	}

	@Test
	public void thrownPotionIsOnCooldownForThatPlayerAndPotionOnly() throws Exception {
		TestServer s = cooldowns();
		s.start();
		String out = s.run("join Bob", "Bob hold 373:16417 3", "Bob throw");
		assertTrue(out, out.contains("Bob throws 373:16417 x3 POTION; in hand: 373:16417 x2"));
		// The second throw is refused and two potions stay in hand, showing the countdown name
		// both in hand and in slot 0.
		out = s.run("Bob throw", "inv Bob");
		assertTrue(out, out.contains("[to Bob] &3Potion is on cool down. Wait &6"));
		assertTrue(out, out.contains("Bob right-clicks with 373:16417 x2 " + COUNTDOWN));
		assertTrue(out, out.contains("0: 373:16417 x2 " + COUNTDOWN));

		// The cool-down is per player and per potion. Another player with the same potion, and Bob
		// with a different potion, both throw freely.
		out = s.run("join Alice", "Alice hold 373:16417 3", "Alice throw", "Bob hold 373:16421 3", "Bob throw");
		assertFalse(out, out.contains("cool down"));
		assertTrue(out, out.contains("Alice throws 373:16417") && out.contains("Bob throws 373:16421"));

		// Carl's first throw in world starts his cool-down. Yet in arena, which is not a pvp
		// world, he can throw again and no countdown name shows.
		out = s.run("join Carl", "Carl hold 373:16417 3", "Carl throw", "Carl goto arena", "Carl throw", "inv Carl");
		assertTrue("no cool-down outside its world: " + out, out.contains("Carl throws 373:16417 x2 POTION; in hand: 373:16417 x1"));
		assertFalse(out, out.contains(COUNTDOWN));

		// Two seconds is past the one-second time, so Bob's fresh stack has its plain name and
		// throws again.
		out = s.run("Bob hold 373:16417 3", "wait 2", "inv Bob", "Bob throw");
		assertTrue(out, out.contains("0: 373:16417 x3 POTION\n"));
		assertTrue(out, out.contains("Bob throws 373:16417 x3 POTION; in hand: 373:16417 x2"));
		s.stop();
	}

	@Test
	public void droppedOrMovedOutPotionGetsItsNameBackAtOnce() throws Exception {
		TestServer s = cooldowns();
		s.start();
		// The throw leaves two, and one more is dropped. The dropped item is plain, while the one
		// left in hand keeps the countdown.
		String out = s.run("join Bob", "Bob hold 373:16417 3", "Bob throw", "Bob drop");
		assertTrue(out, out.contains("Bob drops 373:16417 x1 POTION on the ground; in hand: 373:16417 x1 " + COUNTDOWN));

		Player bob = s.server.getPlayer("Bob");
		PluginManager events = s.server.getPluginManager();
		Inventory chest = new Inventory(null, 27);
		ItemStack placed = bob.getItemInHand().clone(), moved = placed.clone(), dragged = placed.clone();
		// Placing the stack in his own inventory keeps the name, since the countdown still runs
		// there. Placing it in the chest, or shift-moving it there, strips the name at once.
		events.callEvent(new InventoryClickEvent(bob, bob.getInventory(), InventoryAction.PLACE_ALL, null, placed));
		assertTrue("placed in his own inventory", placed.getItemMeta().hasDisplayName());
		events.callEvent(new InventoryClickEvent(bob, chest, InventoryAction.PLACE_ALL, null, placed));
		assertFalse(placed.getItemMeta().hasDisplayName());
		events.callEvent(new InventoryClickEvent(bob, chest, InventoryAction.MOVE_TO_OTHER_INVENTORY, moved, null));
		assertFalse(moved.getItemMeta().hasDisplayName());

		Map<Integer, ItemStack> slots = new HashMap<Integer, ItemStack>();
		slots.put(4, dragged);
		// A drag that lands the stack in chest slot 4 strips the name there as well.
		events.callEvent(new InventoryDragEvent(bob, chest, bob.getItemInHand().clone(), bob.getItemInHand().clone(), slots));
		assertFalse(chest.getItem(4).getItemMeta().hasDisplayName());

		slots.clear();
		// The chest has 27 slots (0 to 26), so slot 30 is outside it. The cursor is passed as
		// null, yet the assertion below expects a one-item cursor to come back.
		slots.put(5, dragged.clone());
		slots.put(30, dragged.clone());
		InventoryDragEvent wholeStack = new InventoryDragEvent(bob, chest, bob.getItemInHand().clone(), null, slots);
		events.callEvent(wholeStack);
		assertFalse(chest.getItem(5).getItemMeta().hasDisplayName());
		assertEquals("the item dragged outside the chest goes back to the cursor", 1, wholeStack.getCursor().getAmount());
		s.stop();
	}

	@Test
	public void quittingDyingLeavingTheWorldReloadAndStopEndCooldownTasks() throws Exception {
		TestServer s = cooldowns();
		s.start();
		// Each round starts a new cool-down for Bob, so the next way of ending it can be checked.
		String[] cooldown = {"Bob hold 373:16417 3", "Bob throw", "inv Bob"};
		s.run("join Bob");
		String out = s.run(cooldown);
		assertTrue(out, out.contains(COUNTDOWN));
		// Quitting ends the task and gives the stack back its plain name.
		out = s.run("quit Bob", "inv Bob");
		assertTrue(out, out.contains("Task done") && out.contains("0: 373:16417 x2 POTION\n"));

		s.run("join Bob");
		s.run(cooldown);
		out = s.run("Bob die", "inv Bob");
		assertTrue(out, out.contains("Task done") && out.contains("0: 373:16417 x2 POTION\n"));

		s.run(cooldown);
		out = s.run("Bob goto arena", "inv Bob");
		assertTrue(out, out.contains("Task done") && out.contains("0: 373:16417 x2 POTION\n"));

		s.run("Bob goto world", "join Alice", "Alice hold 373:16417 3", "Alice throw");
		// A plugin reload ends Alice's task. Her next throw starts a new one, which stopping the
		// server must then end.
		out = s.run("pvputil reload", "inv Alice");
		assertTrue(out, out.contains("Task done") && out.contains("0: 373:16417 x2 POTION\n"));
		s.run("Alice throw");
		out = s.stop();
		assertTrue(out, out.contains("Task done"));
	}

	@Test
	public void entriesThatAreNoSplashPotionsOrHaveBadTimesAreReported() throws Exception {
		TestServer s = cooldowns();
		// Both entries are added while the server is stopped, so they are read at start. 8193 is a
		// number but not a valid splash potion, which gives a warning. 5x has an unknown unit,
		// which gives a severe error.
		s.edit("potions.yml", "world.cooldownTimes.8193", "1s");
		s.edit("potions.yml", "world.cooldownTimes.16418", "5x");
		String out = s.start();
		assertTrue(out, out.contains("[WARNING] [PvpUtility] Error in config: Potion id 8193/8193 is not a valid splash potion!"));
		assertTrue(out, out.contains("[SEVERE] [PvpUtility] Error while reading potion cooldown times:"));
		assertTrue(out, out.contains("Unknown unit identifier( x )"));
		s.stop();
	}
}
