/*
 * Rewrites a potion damage value into the form Bukkit's Potion class round-trips to. When the
 * effect cannot carry the extended or level bits, because it is instant with the extended bit set
 * or its level exceeds the type's maximum, both bits are stripped. The value is then rebuilt
 * through Potion.fromDamage and toDamageValue. Finally the drinking bit is set for drinkable
 * potions and cleared for splash ones. All members are static, and debug output stays silent while
 * debugOn is false.
 */
package me.belviria.pvputil;

import org.bukkit.Bukkit;
import org.bukkit.potion.Potion;
import org.bukkit.potion.PotionType;

public abstract class PotionNormalizer
{
    /**
     * Bit masks over the damage value; the low four bits select the effect type.
     */
    private static int EFFECT_BIT = 15;         //0000000000001111
    private static int EXTENDED_BIT = 64;       //0000000001000000
    private static int LEVEL_BIT = 32;          //0000000000100000
    private static int DRINKING_BIT = 8192;     //0010000000000000
    private static boolean debugOn = false;

    /**
     * Normalisation happens before the round trip, so Potion.fromDamage always receives a value
     * whose level and extended bits are valid for its type.
     */
    public static int getNormalizedPotionDamage(int damage)
    {
        int effectBits = getEffectBits(damage);
        debug("Effect bits: " + effectBits);
        
        if(isInstant(effectBits) && isExtented(damage))
        {
            //The effect is an instant, the desired damage values cant be used since extended is also active.

            damage = revertPotion(damage);
        }
        else if(isLevelAboveMax(damage))
        {
            
            //The level is above the type's max level. The damage values cant be used this way.

            damage = revertPotion(damage);
        }

        debug("New damage: " + damage);

        // After normalising, the value is rebuilt from Bukkit's own encoding so equivalent inputs
        // give the same result.
        Potion potion = Potion.fromDamage(damage);
        damage = potion.toDamageValue();

        // The splash flag is read from the rebuilt potion, and the drinking bit is set to match
        // it.
        if (potion.isSplash())
        {
            damage = clearDrinkingBit(damage);
        }else{
            damage = setDrinkingBit(damage);
        }
        debug("Final damage val: " + damage);

        return damage;
    }
    
    private static int getEffectBits(int damage)
    {
        return damage & EFFECT_BIT;
    }
    
    private static boolean isInstant(int effectBits)
    {
        PotionType type = PotionType.getByDamageValue(effectBits);
        if(type != null && type.isInstant()){
            debug("Is instant");
            return true;
        }
        return false;
    }
    
    private static boolean isExtented(int damage)
    {
        boolean result = (damage & EXTENDED_BIT) != 0;
        debug("Extented is: " + result);
        return result;
    }

    /**
     * An unknown type gives false, so the damage value is left as is.
     */
    private static boolean isLevelAboveMax(int damage)
    {
        Potion potion = Potion.fromDamage(damage);
        int level = potion.getLevel();
        PotionType type = potion.getType();
        if(type == null){
            debug("Type is null");
            return false;
        }
        
        boolean result = level > type.getMaxLevel();
        debug("Is level above max: " + result);
        return result;
    }
    
    /**
     * Clears both the level and extended bits and keeps everything else, e.g. 101 & ~32 & ~64 = 5.
     */
    private static int revertPotion(int damage)
    {
        return damage & (~LEVEL_BIT) & (~EXTENDED_BIT);
    }
    
    private static int setDrinkingBit(int damage)
    {
        return damage | DRINKING_BIT;
    }
    
    private static int clearDrinkingBit(int damage)
    {
        return damage & (~DRINKING_BIT);
    }

    private static void debug(String msg)
    {
        if (debugOn)
        {
            Bukkit.getLogger().info(msg);
        }
    }
}
