package me.belviria.pvputil;

import org.bukkit.Bukkit;
import org.bukkit.potion.Potion;
import org.bukkit.potion.PotionType;

/**
 * Normalizes potion damage values so that potions with invalid level or
 * extended bits are reduced to a usable damage value.
 *
 */
public abstract class PotionNormalizer {
    /**
     * These masks are combined with bitwise AND and OR on the damage value and are never changed
     * in this class.
     */
    private static int EFFECT_BIT = 0xF;
    private static int EXTENDED_BIT = 0x40;
    private static int LEVEL_BIT = 0x20;
    private static int DRINKING_BIT = 0x2000;
    private static boolean debugOn = false;

    /**
     * Returns the potion damage value for the given data value.<br />
     * Extended instant potions and potions above their max level are
     * reverted to their base level before the value is normalized.
     *
     * @param damage the odd damage of the potion.
     * @return the actual potion damage value to use.
     */
    public static int getNormalizedPotionDamage(int damage) {
        // Zero and negative values return 0 before any bit check or Potion lookup.
        if (damage <= 0) {
            return 0;
        }

        int effectBits = getEffectBits(damage);
        debug("Effect bits: " + effectBits);
        // Only instant types lose the extended bit here; an extended non-instant potion goes on to
        // the level check unchanged.
        if (isInstant(effectBits) && isExtented(damage)) {    // if the potion is an extended instant heal, etc
            damage = revertPotion(damage);    // converting extended potion to level 1
        } else if (isLevelAboveMax(damage)) {   // if potion is above its max level.
            damage = revertPotion(damage);    // converting potion to level 1
        }

        debug("New damage: " + damage);
        Potion potion = Potion.fromDamage(damage);
        // The value is rebuilt from the parsed Potion, so the result comes from its fields rather
        // than from the raw input bits.
        damage = potion.toDamageValue();    // getting real damage value.
        // Splash potions always leave with the drinking bit cleared and all others with it set,
        // whatever the input had.
        if (potion.isSplash()) {    // if potion is a splash potion.
            damage = clearDrinkingBit(damage);
        } else {    // if potion is a drinkable potion.
            damage = setDrinkingBit(damage);
        }

        debug("Final damage val: " + damage);
        return damage;
    }

    /**
     * Returns the 4 last bits of the passed in damage.<br />
     * These are the last 4 bits of the damage value, and do not have to be real potion value bits.
     *
     * @param damage the value this method will turn into 4 bits.
     * @return the 4 last bits of the damage value in decimal.
     */
    private static int getEffectBits(int damage) {
        // Keeps only the low four bits, so 0x2025 gives 5.
        return damage & EFFECT_BIT;
    }

    /**
     * Returns true the potion id is instant.
     *
     * @param effectBits the 4 effect bits.
     * @return true if the potion is instant.
     */
    private static boolean isInstant(int effectBits) {
        PotionType type = PotionType.getByDamageValue(effectBits);
        if(type != null && type.isInstant()) {
            debug("Is instant");
            return true;
        }

        return false;
    }

    /**
     * Returns true if the potion has the extended bit set.<br />
     * Extended effects have a much longer duration than normal ones.
     *
     * @param damage the damage value to check for the extended bit.
     * @return true if the potion has the extended bit set.
     */
    private static boolean isExtented(int damage) {
        boolean result = (damage & EXTENDED_BIT) != 0;
        debug("Extented is: " + result);
        return result;
    }

    /**
     * Returns true if the potions level is above the potions max level.<br />
     * If a potion cannot be found from the potion value that is passed in then
     * false is returned by default.
     *
     * @param damage the damage value to check for correct level.
     * @return true if the level is above the potion type's max level, false if unknown potion or it is not.
     */
    private static boolean isLevelAboveMax(int damage) {
        Potion potion = Potion.fromDamage(damage);
        int level = potion.getLevel();
        PotionType type = potion.getType();
        // An unknown type counts as within its max level, so the value goes on to normalization
        // unchanged.
        if (type == null) {
            debug("Type is null");
            return false;
        }

        boolean result = level > type.getMaxLevel();
        debug("Is level above max: " + result);
        return result;
    }

    /**
     * This method clears bits in damage value and changes the extended bit and level bit to 0.<br />
     * This does not always return the correct potion value. Such as if the not a potion but the number
     * of bits in damage cannot be reduced to a potion value.
     *
     * @param damage the damage value to clear the bits from.
     * @return the updated damage value.
     */
    private static int revertPotion(int damage) {
        // Clears both the level and extended bits even when only one caused the revert, so 0x65
        // becomes 0x65 & ~0x60 = 0x05.
        return damage & ~(LEVEL_BIT | EXTENDED_BIT);
    }

    /**
     * Returns the damage with the drinking bit set.
     *
     * @param damage the damage value to change.
     * @return the decimal form of the damage value after the drinking bit was applied.
     */
    private static int setDrinkingBit(int damage) {
        return damage | DRINKING_BIT;
    }

    /**
     * Returns the damage value without a set drinking bit.
     *
     * @param damage the damage value to change.
     * @return the decimal form of the damage value after the drinking bit was removed.
     */
    private static int clearDrinkingBit(int damage) {
        return damage & ~DRINKING_BIT;
    }

    /**
     * Logs the message that is passed in if debug logging if turned on.
     *
     * @param message the message to pass too the server.
     */
    private static void debug(String message) {
        if (debugOn) {
            Bukkit.getLogger().info(message);
        }
    }
}
