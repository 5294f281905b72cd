/*
 * Maps color role names to ChatColor values for plugin messages. Every constructor ends in the
 * five-argument one, so the five roles always exist; the default role is RESET unless one is
 * given, and the no-argument form uses dark green, gold, yellow and red. getColor lower-cases the
 * alias and falls back to RESET, while the fixed getters read their keys directly.
 */
package me.belviria.pvputil;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;

public class ColorScheme
{

    /**
     * Keys are stored lower-case, which is what getColor's lower-cased lookup relies on.
     */
    private Map <String, ChatColor> colorMap = new HashMap<String, ChatColor>();
    
    public ColorScheme(ChatColor sucess, ChatColor highlight, ChatColor warning, ChatColor error, ChatColor defaultColor)
    {
        colorMap.put("sucess", sucess);
        colorMap.put("highlight", highlight);
        colorMap.put("warning", warning);
        colorMap.put("error", error);
        colorMap.put("default", defaultColor);
    }
    
    public ColorScheme(ChatColor sucess, ChatColor highlight, ChatColor warning, ChatColor error)
    {
        this(sucess, highlight, warning, error, ChatColor.RESET);
    }
    
    //The defaults
    public ColorScheme()
    {
        this(ChatColor.DARK_GREEN, ChatColor.GOLD, ChatColor.YELLOW, ChatColor.RED);
    }
    
    /**
     * "Error" finds the "error" entry; an unknown alias returns RESET rather than null.
     */
    public ChatColor getColor(String colorAlias)
    {
        if(colorMap.containsKey(colorAlias.toLowerCase()))
            return colorMap.get(colorAlias.toLowerCase());
        else
            return ChatColor.RESET;
    }
    
    /**
     * Because the alias is lower-cased, setColor(GREEN, "Sucess") replaces the value
     * getSucessColor returns.
     */
    public void setColor(ChatColor color, String alias)
    {
        this.colorMap.put(alias.toLowerCase(), color);
    }
    
    /**
     * ChatColor.valueOf needs the exact enum constant name, e.g. "DARK_RED"; any other string
     * throws IllegalArgumentException before the map changes.
     */
    public void setColor(String colorName, String alias)
    {
        this.setColor(ChatColor.valueOf(colorName), alias);
    }
    
    public ChatColor getDefaultColor()
    {
        return colorMap.get("default");
    }
    
    public ChatColor getSucessColor()
    {
        return colorMap.get("sucess");
    }
    
    public ChatColor getHighlightColor()
    {
        return colorMap.get("highlight");
    }
    
    public ChatColor getWarningColor()
    {
        return colorMap.get("warning");
    }
    
    public ChatColor getErrorColor()
    {
        return colorMap.get("error");
    }
}
