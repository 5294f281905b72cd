/*
 * Handles the plugin's main command and its tab completion, and fills the inherited help handler
 * with descriptions when constructed. onCommand picks one branch by testing the arguments in
 * order: help overview, per-command help, then the op-only subcommands setresetloc, addWorld,
 * removeWorld (alias rmWorld) and reload, with an error message as the last resort. The world
 * subcommands take the world from the second argument, or for players from their current world,
 * and change the plugin's config sections. Removing a world waits for confirmation through a
 * conversation. onTabComplete suggests subcommand names and world names, offering op-only items
 * only to ops.
 */
package me.belviria.pvputil.executors;

import java.util.ArrayList;
import java.util.List;

import me.belviria.pvputil.PvpUtilWorld;
import me.belviria.pvputil.PvpUtility;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.conversations.Conversable;
import org.bukkit.entity.Player;

/**
 * /pvp main executor
 *
 */
public class MainExecutor extends PvpUtilExecutor
{

    /**
     * Names offered by onTabComplete to every sender; opSubCommands below are added only for ops.
     */
    private static final String[] subCommands = new String[] {"help"};
    
    private static final String[] opSubCommands = new String[] {"setResetLoc","addWorld","reload", "removeWorld"};

    /**
     * Per-command help later looks up command.getName() plus the subcommand, so these entries
     * resolve only when baseCommand equals the registered command name.
     */
    public MainExecutor(PvpUtility plugin, String baseCommand)
    {
        super(plugin, plugin.colorScheme);
        
        setUpHelpCommands(baseCommand);
    }
    
    private void setUpHelpCommands(String baseCommand)
    {
        CommandDescription cmd;
        
        // Listed in the overview only; this executor does not handle it.
        cmd = new CommandDescription("team", "Used for team managment. Try /team help to see more.");
        helpCommand.addCommand(cmd);
        
        cmd = new CommandDescription(baseCommand+" help", "Shows a list of commands");
        helpCommand.addCommand(cmd);
        
        cmd = new CommandDescription(baseCommand+" setresetloc", "Sets the location where players get teleported to when they log out for too long.", true);
        helpCommand.addCommand(cmd);
        
        // The string array is passed to CommandDescription as example values, which
        // showCommandHelp prints against the argument added next.
        cmd = new CommandDescription(baseCommand+" addWorld", "Addes configuration section for that world to the configs." +
        		" Remember to \"/pvp reload\" after changing the config to your liking..", true, new String[] {"myWorld"});
        cmd.addArgument("world", true, true);
        helpCommand.addCommand(cmd);
        
        cmd = new CommandDescription(baseCommand+" removeWorld", "Removes the PvP Utility configuration from the config files, for giving world.", true, new String[] {"myWorld"});
        cmd.addArgument("world", true, true);
        helpCommand.addCommand(cmd);
        
        cmd = new CommandDescription(baseCommand+" reload", "Reloads all the configs", true);
        helpCommand.addCommand(cmd);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String alias, String[] args)
    {
        // Shows the overview when there are no arguments, when the first argument is a single
        // character, or when it is "help". A lone "?" is one character, so it lands here rather
        // than in per-command help.
        if(args.length < 1 || (args.length >= 1 && args[0].length() == 1) || (args.length >= 1 && (args[0].equalsIgnoreCase("help") || args.equals("?"))))
        {
            int page=1;
            if(args.length > 0)
            {
                try 
                {
                    // The last argument picks the page: "/pvp help 2" gives page 2, "/pvp 3" gives
                    // page 3, and "/pvp help" fails to parse and falls back to page 1.
                    page = Integer.parseInt(args[args.length-1]);
                }
                catch(NumberFormatException e)
                {
                    page=1;
                }
            }

            helpCommand.showHelpOverview(sender, page);

            return true;
        }
        
        else if(args.length >= 1 && args[args.length-1].equals("?"))
        {
            // "/pvp addWorld ?" looks up "pvp addWorld". rmWorld is rewritten to removeWorld
            // because only that name was registered.
            helpCommand.showCommandHelp(sender, command.getName()+" "+(args[0].equalsIgnoreCase("rmWorld") ? "removeWorld" : args[0]));
            return true;
        }
        
        else if(args.length >= 1 && args[0].equalsIgnoreCase("test"))
        {
            // Accepted and ends silently, with no output.
            return true;
        }
        
        else if(args.length >= 1 && args[0].equalsIgnoreCase("setresetloc"))
        {
            // Must be a player, because the reset location is taken from where the sender stands.
            if(!checkOp(sender)) { return true; }
            
            if(!(sender instanceof Player))
            {
                sender.sendMessage(getColorError()+"You can only use this command in game. Or I won't know where you are.");
                return true;
            }
            
            Player player = (Player)sender;
            
            if(p.pvpWorlds.isPvpWorld(player.getWorld()))
            {
                // The location is stored under this world's "resetLocation" config path and saved
                // to disk at once.
                p.locationsConfig.setLocation(p.pvpWorlds.getPvpWorld(player.getWorld()).getWorldConfigPath("resetLocation"), player.getLocation());
                p.locationsConfig.save();
                player.sendMessage(p.colorScheme.getSucessColor()+"Reset location has been set");
            }
            else
                player.sendMessage(p.colorScheme.getErrorColor()+"This world is not a pvp world");
            return true;
        }
        
        else if(args.length >= 1 && args[0].equalsIgnoreCase("addWorld"))
        {
            if(!checkOp(sender))
            {
                return true;
            }
            
            
            World w;
            // The world is chosen by name from the second argument; with no name, a player's
            // current world is used and any other sender gets a usage message.
            if(args.length >= 2)
            {
                w = p.getServer().getWorld(args[1]);
                
                if(w == null)
                {
                    sender.sendMessage(getColorError()+"There is no world called "+getColorHighlight()+args[1]);
                    return true;
                }
            }
            else if(!(sender instanceof Player))
            {
                sender.sendMessage(getColorError()+"What world should be added?");
                sender.sendMessage(getColorError()+"Usage: /pvp addWorld <worldName>");
                return true;
            }
            else 
            {
                Player player =(Player)sender;
                w = player.getWorld();
            }
            
            // Only the config section is written here; as the message says, the settings apply
            // after "/pvp reload".
            if(!p.pvpWorlds.isPvpWorld(w))
            {
                p.addWorldSectionToConfigs(w);
                
                sender.sendMessage(getColorSucess()+"Added section for "+getColorHighlight()+w.getName()+getColorSucess()+" to the configs.");
                sender.sendMessage(getColorSucess()+"You can customize the settings to your liking by editing the configs. \"/"+getColorHighlight()+"pvp reload"+getColorSucess()+"\" when you are done.");
            }
            else
            {
                sender.sendMessage(getColorHighlight()+w.getName()+getColorError()+" is already a pvp world");
            }
            
            return true;
        }
        
        else if(args.length >= 1 && (args[0].equalsIgnoreCase("removeWorld") || args[0].equalsIgnoreCase("rmWorld")))
        {
            if(!checkOp(sender))
            {
                return true;
            }
            
            
            // Declared final so the anonymous Runnable below can capture it, as with conSender.
            final World w;
            if(args.length > 1)
            {
                w = p.getServer().getWorld(args[1]);
                
                if(w == null)
                {
                    sender.sendMessage(getColorError()+"There is no world called "+getColorHighlight()+args[1]);
                    return true;
                }
            }
            else if(!(sender instanceof Player))
            {
                sender.sendMessage(getColorError()+"What world should be removed?");
                sender.sendMessage(getColorError()+"Usage: /pvp removeWorld <worldName>");
                return true;
            }
            else 
            {
                Player player =(Player)sender;
                w = player.getWorld();
            }
            
            if(p.pvpWorlds.isPvpWorld(w))
            {
                if(sender instanceof Conversable)
                {
                    final Conversable conSender =(Conversable)sender;
                    // The config section is removed only if the sender confirms. The Runnable then
                    // removes it, reports this, and reloads every config so the world stops being
                    // treated as a pvp world.
                    this.getConfirmConversation(conSender,
                            new Runnable(){
                            public void run()
                            {
                                p.removeWorldSectionFromConfigs(w);
                                conSender.sendRawMessage(getColorHighlight()+w.getName()+getColorSucess()+" was remove from the config.");
                                p.reloadAllConfigs();
                            }
                        
                            }, "Are you sure you want to remove the configuration for "+getColorHighlight()+w.getName(), "/"+alias+" "+args[0]).begin();
                }
                else
                {
                    sender.sendMessage(getColorError()+"I can't do that since i can't talk with you. (please report to developer)");
                }
            }
            else
            {
                sender.sendMessage(getColorHighlight()+w.getName()+getColorError()+" is not a pvp world");
            }
            
            return true;
        }
        
        
        
        
        
        
        
        else if(args.length == 1 && args[0].equals("reload"))
        {
            // Reached only when "reload" is the sole argument, matched case-sensitively, so "/pvp
            // Reload" or "/pvp reload x" falls through to the error message.
            if(!checkOp(sender))
            {
                return true;
            }
            
            this.p.reloadAllConfigs();

            String msg = this.getColorSucess() + "All configs have been reloaded!";
            
            // Non-players skip the direct message, while p.console gets it in every case.
            if(sender instanceof Player)
                sender.sendMessage(msg);
            
            p.console(msg);
            return true;
        }
        
        // Echoes the whole command line as typed, arguments included, so the sender sees what was
        // not recognized.
        String commandStr = this.getColorHighlight() + "/" + alias;
        for(String arg : args)
            commandStr += " " + arg;
        sender.sendMessage(this.getColorError() + "There is no command called " + commandStr);
        sender.sendMessage(this.getColorError() + "Try " + this.getColorHighlight() + "/" + alias + " help");
        return true;
    }

    
    
    /**
     * Lowercases the caller's args array in place, so prefix matching ignores case while
     * suggestions keep their mixed-case spelling.
     */
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args)
    {
        ArrayList<String> completions = new ArrayList<String>();

        for(int i=0; i<args.length; i++)
            args[i] = args[i].toLowerCase();

        // First argument
        if(args.length == 1)
        {
            // With an empty first argument every name matches; "a" gives an op "addWorld".
            for(String s : subCommands)
            {
                if(s.toLowerCase().startsWith(args[0]))
                    completions.add(s);
            }

            if(sender.isOp())
            {
                for(String s : opSubCommands)
                {
                    if(s.toLowerCase().startsWith(args[0]))
                        completions.add(s);
                }
            }
            return completions;
        }

        else if(sender.isOp() && (args.length == 2))
        {
            // Second-argument completion is for ops only. addWorld suggests loaded worlds that are
            // not yet pvp worlds, and an empty prefix lists all of them.
            if(args[0].equalsIgnoreCase("addworld"))
            {
                List<World> wList = p.getServer().getWorlds();
                
                for(PvpUtilWorld pw : p.pvpWorlds.getAllPvpWorlds())
                    wList.remove(pw.getWorld());
                
                for(World w : wList)
                {
                    if(args[1].equals("") || w.getName().toLowerCase().startsWith(args[1])) completions.add(w.getName());
                }
                
                return completions;
            }
            else if(args[0].equalsIgnoreCase("removeworld") || args[0].equalsIgnoreCase("rmworld"))
            {
                // Suggests names of worlds that are already pvp worlds, for either spelling of the
                // remove command.
                for(PvpUtilWorld pw : p.pvpWorlds.getAllPvpWorlds())
                {
                    if(args[1].equals("") || pw.getName().toLowerCase().startsWith(args[1])) completions.add(pw.getName());
                }
                
                return completions;
            }
        }

        
        // Any other position or subcommand gets no suggestions.
        return completions;
    }

}
