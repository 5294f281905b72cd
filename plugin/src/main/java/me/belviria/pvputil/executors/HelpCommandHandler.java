/*
 * Holds the help text for a set of registered command descriptions and sends it to a command
 * sender, either as a paged overview or as detailed help for one command. Descriptions added
 * through addCommand go into both a case-insensitive lookup map and an ordered list, so
 * registration order sets overview order. Both display methods build each command line with
 * commandString, which colors each argument as optional or required.
 */
package me.belviria.pvputil.executors;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HelpCommandHandler 
{
    @SuppressWarnings("unused")
    private static final int LINES_PER_PAGE = 10;
    
    private static final String HELP_HEADER = "========== PvP Utility Help ==========";
    
    private ChatColor defColor;
    private ChatColor reqColor;
    private ChatColor optColor;
    
    
    /**
     * Keyed by lowercased name for showCommandHelp; the list keeps registration order for paging,
     * and a repeated name replaces the map entry but adds a second list entry.
     */
    private Map<String, CommandDescription> commandMap;
    private List<CommandDescription> commandList;
    
    
    public HelpCommandHandler(ChatColor defaultColor,      ChatColor requriedColor, ChatColor optionalColor) 
    {
        this.defColor = defaultColor;
        this.reqColor = requriedColor;
        this.optColor = optionalColor;
        
        this.commandMap = new HashMap<String, CommandDescription>();
        this.commandList = new Vector<CommandDescription>();
    }

    
    /**
     * Pages count from 1, and non-ops see a filtered copy of the list, so their page numbers and
     * totals can differ from an op's.
     */
    public void showHelpOverview(CommandSender sender, int page) 
    {
        int commandsPerPage = 6;
        
        List<CommandDescription> allowedCommandList;
        
        // If player is not op create list containing only commands
        // that are not restricted to ops.
        if (!sender.isOp()) 
        {
            allowedCommandList = new Vector<CommandDescription>();
            for (CommandDescription cmd : commandList) 
            {
                if (!cmd.isOpOnly()) 
                {
                    allowedCommandList.add(cmd);
                }
            }
        }
        else 
        {
            allowedCommandList = commandList;
        }
        
        // Rounds up: 13 allowed commands give 13 / 6 = 2 plus 1 for the remainder, so 3 pages; an
        // empty list gives 0 pages, so every page number is rejected.
        int nPages = allowedCommandList.size() / commandsPerPage;
        if (allowedCommandList.size() % commandsPerPage != 0) nPages++;
        
        if (page > nPages || page <= 0) 
        {
            sender.sendMessage("There is no page " + page);
            return;
        }
        
        sender.sendMessage(defColor + HELP_HEADER);
        sender.sendMessage(defColor + "Page " + page + " of " + nPages);
        sender.sendMessage(optColor + "[optional]" + " " + reqColor + "{required}");
        sender.sendMessage(defColor + "Put a "+optColor+"?"+defColor+" after any command to see more help.");
        
        
        // Page 3 starts at index 12; with 13 commands it prints one line and then pads the
        // remaining five slots.
        int startLine = commandsPerPage * (page-1);
        for (int i = startLine; i < startLine + commandsPerPage; i++) 
        {
            if (i < allowedCommandList.size()) 
            {
                CommandDescription cmd = allowedCommandList.get(i);
                sender.sendMessage(commandString(cmd));
            }
            else 
            {
                // Blank padding goes only to players, which keeps the page the same height in
                // chat; other senders just stop.
                if (!(sender instanceof Player)) break;
                
                sender.sendMessage(""); // send empty line
            }
        }
        
    }
    
    public void showCommandHelp(CommandSender sender, String command) 
    {
        // Lowercasing here matches the lowercased keys stored by addCommand, so "pvp addWorld"
        // finds the entry registered as "pvp addworld".
        CommandDescription cmd = commandMap.get(command.toLowerCase());
        if (cmd != null) 
        {
            
            // Send help header
            sender.sendMessage(defColor + HELP_HEADER);
            
            // Send description
            sender.sendMessage(cmd.getDescription());
            
            // Send command line
            sender.sendMessage(commandString(cmd));
            
            // Send example if it has one
            if (cmd.hasExampleArgs()) 
            {
                String example = "/" + cmd.getName();
                
                String[] exArgs = cmd.getExampleArgs();
                
                // Pairs example values with arguments by position and stops at the first argument
                // with no example, colored the same way as in commandString.
                for (int i = 0; i < cmd.getArugments().size(); i++) 
                {
                    CommandDescription.Argument arg = cmd.getArugments().get(i);
                    
                    if (exArgs.length > i) 
                    {
                        if (arg.isOptional()) 
                        {
                            example += " " + optColor + exArgs[i];
                        }
                        else
                        {
                            example += " " + reqColor + exArgs[i];

                        }
                    }
                    else break;
                }
                
                sender.sendMessage("Example: \n" + example);
            }
            
        }
        else 
        {
            sender.sendMessage("There is no command called: " + command.toLowerCase() + ". Please report to the developer.");
        }
    }
 
    /**
     * Null descriptions are ignored.
     */
    public void addCommand(CommandDescription command) 
    {
        if (command != null) 
        {
            commandMap.put(command.getName().toLowerCase(), command);
            commandList.add(command);
        }
    }
    
    /**
     * A placeholder argument named "world" becomes "[WORLD]" if optional or "{WORLD}" if required;
     * other arguments keep their text, and either kind is then prefixed with its color.
     */
    private String commandString(CommandDescription cmd) 
    {
        String srt = "";
        srt += defColor + "/" + cmd.getName();
        
        for (CommandDescription.Argument arg : cmd.getArugments()) 
        {
            
            String argString = arg.getArgument();
            if (arg.isPlaceholder()) 
            {
                if (arg.isOptional()) 
                {
                    argString = "["+argString.toUpperCase()+"]";
                }
                else 
                {
                    argString = "{"+argString.toUpperCase()+"}";
                }
            }
            if(arg.isOptional())
            {
                argString = optColor + argString;
            }
            else 
            {
                argString = reqColor + argString;
            }
            
            srt += " " + argString;
        }
        
        return srt;
    }
    
    
}
