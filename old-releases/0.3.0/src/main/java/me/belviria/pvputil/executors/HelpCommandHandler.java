/*
 * Builds paged help listings and single-command help from registered CommandDescription entries.
 * addCommand files each entry in a lower-cased name map for single-command lookup and in a list
 * kept sorted by name length for the overview. showHelpOverview hides op-only commands from non-op
 * senders before paging.
 */
package me.belviria.pvputil.executors;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HelpCommandHandler {
	private static final int LINES_PER_PAGE = 10;
	
	private static final String HELP_HEADER = "========== PvP Utility Help ==========";
	
	private ChatColor defColor = null;
	private ChatColor reqColor = null;
	private ChatColor optColor = null;
	private Map<String,CommandDescription> commandMap = null;
	private List<CommandDescription> commandList = null;
	
	public HelpCommandHandler(ChatColor defaultColor,ChatColor requriedColor,ChatColor optionalColor){
		defColor = defaultColor;
		reqColor = requriedColor;
		optColor = optionalColor;
		
		commandMap = new HashMap<String, CommandDescription>();
		commandList = new Vector<CommandDescription>();
	}
	
	public void showHelpOverview(CommandSender sender,int page){
		// Four header lines are sent on every page, so 10 lines leave 6 command slots.
		int commandsPerPage = LINES_PER_PAGE - 4;
		
		List<CommandDescription> allowedCommandList ;
		// Non-ops page through a filtered copy without op-only commands, while ops page through
		// the shared sorted list itself.
		if(!sender.isOp()){
			allowedCommandList = new Vector<CommandDescription>();
			for(CommandDescription cmd: commandList){
				if(!cmd.isOpOnly()){
					allowedCommandList.add(cmd);
				}
			}
		}
		else{
			allowedCommandList = commandList;
		}
		
		// Ceiling division: 13 commands give 13/6 = 2 with remainder 1, so 3 pages. With no
		// visible commands nPages is 0, and every page number is rejected below.
		int nPages = allowedCommandList.size() / commandsPerPage;
		if(allowedCommandList.size() % commandsPerPage != 0) nPages++;
		
		if(page <= nPages && page > 0 ){
			sender.sendMessage(defColor + HELP_HEADER);
			sender.sendMessage(defColor+ "Page " + page + " of " + nPages);
			sender.sendMessage(optColor+ "[optional]" + " " + reqColor+"{required}");
			sender.sendMessage(defColor + "Put a " + optColor + "?" + defColor + " after any command to see more help.");
			
			// With 13 commands, page 3 starts at index 12 and lists only that command. A player
			// then gets 5 blank lines to fill the 6 slots, while any other sender stops there.
			int startLine = commandsPerPage*(page - 1)  ;
			for(int i = startLine; i < startLine + commandsPerPage; i++){
				if(i < allowedCommandList.size()){
					CommandDescription cmd = allowedCommandList.get(i);
					sender.sendMessage(commandString(cmd));
				}
				else{
					//only players get the page padded with empty lines
					if(!(sender instanceof Player)) return;
					
					sender.sendMessage("");
				}
			}
		}
		else{
			sender.sendMessage("There is no page " + page);
		}
	}
	
	/**
	 * Sends the help for a command to the specified sender
	 * @param sender The receiver of the help
	 * @param command The full name of the command
	 */
	public void showCommandHelp(CommandSender sender,String command){
		// The lookup is lower-cased to match the keys written by addCommand, so the name's case
		// does not matter.
		CommandDescription cmd = commandMap.get(command.toLowerCase());
		if(cmd != null){
			sender.sendMessage(defColor+HELP_HEADER);
			
			sender.sendMessage(cmd.getDescription());
			sender.sendMessage(commandString(cmd));
			
			if(cmd.hasExampleArgs()){
				String example = "/" + cmd.getName();
				String[] exArgs = cmd.getExampleArgs();
				// Example values are matched to arguments by position, and the loop ends at the
				// shorter of the two lists. Each value takes the color of its argument's
				// optionality.
				for(int i=0; i < cmd.getArugments().size();i++){
					CommandDescription.Argument arg = cmd.getArugments().get(i);
					if(exArgs.length <= i) break;
					if(arg.isOptional()){
						example += " " + optColor+ exArgs[i];
					}
					else{
						example += " " + reqColor+ exArgs[i];
					}
				}
				sender.sendMessage("Example: \n"+example);
			}
		}
		else{
			//Here is should not go. If it does, it's an error!
			sender.sendMessage("There is no command called: " + command.toLowerCase() + ". Please report to the developer.");
		}
	}
	
	/**
	 * Adds a command to the List of commands sorted by length of command name.
	 * @param command
	 */
	public void addCommand(CommandDescription command){
		// A null command is ignored. A duplicate name replaces the map entry but adds a second
		// entry to the list.
		if(command != null){
				commandMap.put(command.getName().toLowerCase(),command);
				commandList.add(command);
				
				//sort commands
				Comparator<CommandDescription> comp = new Comparator<CommandDescription>(){
					@Override
					public int compare(CommandDescription c1, CommandDescription c2) {
						return c1.getName().length() - c2.getName().length(); //Sort by length
					}
				};
				// The list is resorted after every add, and Collections.sort is stable, so
				// commands with equal-length names keep their registration order.
				Collections.sort(commandList,comp);
		}
	}
	
	private String commandString(CommandDescription cmd){
		String srt = "";
		
		srt += defColor +"/"+ cmd.getName();
		for(CommandDescription.Argument arg: cmd.getArugments()){
			String argString = arg.getArgument();
			// Placeholders are upper-cased and wrapped in [] if optional or {} if required, while
			// literal arguments are shown as given. Every argument is then colored by its
			// optionality.
			if(arg.isPlaceholder()){
				if(arg.isOptional()){
					argString = "["+argString.toUpperCase()+"]";
				}
				else{
					argString = "{"+argString.toUpperCase()+"}";
				}
			}
			
			if(arg.isOptional()){
				argString = optColor+argString;
			}
			else{
				argString = reqColor+argString;
			}
			srt += " " + argString;
		}
		return srt;
	}
}
