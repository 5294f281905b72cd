package me.belviria.pvputil.executors;

import java.util.Vector;

class CommandDescription {
	/**
	 * Inner class, so each Argument belongs to a CommandDescription. Its constructors are private,
	 * so only the addArgument methods create them here.
	 */
	protected class Argument{
		private String argument;
		private boolean isPlaceholder;
		private boolean isOptional;
		
		private Argument(String argument, boolean optional,boolean placeholder){
			this.argument = argument;
			this.isOptional = optional;
			this.isPlaceholder = placeholder;
		}
		
		/**
		 * With no placeholder flag, an argument is a placeholder. With no optional flag, it is
		 * also required.
		 */
		private Argument(String argument, boolean optional){ this(argument,optional,true); }
		private Argument(String argument){ this(argument,false); }
		
		public String getArgument(){ return argument;}
		
		public boolean isPlaceholder(){
			return isPlaceholder;
		}
		
		public boolean isOptional(){
			return isOptional;
		}
	}
	
	private String name;
	private String description;
	private boolean opOnly;
	private Vector<Argument> arguments;
	
	private String[] exampleArgs;
	
	/**
	 * Creates a commandDescription without example arguments.
	 * @param fullName The complete name of the command. If the command is "/pvputil add a" then the name "pvputil add a" must be entered. (without slash)
	 * @param description The description to be displayed in the command help.
	 * @param isOpOnly Weather or not the command is op only. 
	 */
	public CommandDescription(String fullName,String description,boolean isOpOnly){
		this.name = fullName;
		this.description = description;
		this.opOnly = isOpOnly;
		arguments = new Vector<Argument>();
		// Null means no example; hasExampleArgs only checks for null.
		this.exampleArgs = null;
	}
	
	/**
	 * Creates a commandDescription.
	 * @param fullName The complete name of the command. If the command is "/pvputil add a" then the name "pvputil add a" must be entered. (without slash)
	 * @param description The description to be displayed in the command help.
	 * @param isOpOnly Weather or not the command is op only. 
	 * @param exampleArgs Example arguments. These will be appended to the command it self to form an example. The argument will come out as default color and required or optional argument, depending on whether the argument is optional or not.
	 */
	public CommandDescription(String fullName,String description,boolean isOpOnly,String... exampleArgs){
		this(fullName,description,isOpOnly);
		setExampleArgs(exampleArgs);
	}
	
	/**
	 * Commands built this way are not op-only.
	 */
	public CommandDescription(String fullName,String description,String... exampleArgs){
		this(fullName,description,false,exampleArgs);
	}
	
	public CommandDescription(String fullName,String description){
		// Passes one empty string rather than null, so hasExampleArgs is true and the help shows
		// an example.
		this(fullName,description,new String[] {""});
	}
	
	public void setDescription(String description){
		this.description = description;
	}
	
	/**
	 * Sets the example args that a player can type in the command chat.
	 * @param args Ex: For a command "/b a" an exampleArg could be "cool" to get the command "/b a cool"
	 */
	public void setExampleArgs(String ... args){
		// The array is stored as given. Calling with no arguments stores an empty array, not null,
		// so hasExampleArgs still returns true.
		this.exampleArgs = args;
	}
	
	public String[] getExampleArgs(){
		return exampleArgs;
	}
	
	public boolean hasExampleArgs(){
		if(exampleArgs != null){
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Adds an argument the end of the command that is to be described.
	 * @param arg The argument that should be added
	 * @param optional If the argument should be optional or not
	 * @param placeholder If the argument is only a placeholder for a value. This determines weather it is to be UPPERCASE.
	 */
	public void addArgument(String arg, boolean optional,boolean placeholder){
		Argument argument = new Argument(arg,optional,placeholder);
		this.arguments.add(argument);
	}
	
	/**
	 * Adds an argument the end of the command that is to be described.
	 * @param arg The argument that should be added
	 * @param optional If the argument should be optional or not
	 */
	public void addArgument(String arg, boolean optional){
		Argument argument = new Argument(arg,optional);
		this.arguments.add(argument);
	}
	
	/**
	 * Adds a required argument the end of the command that is to be described.
	 * @param arg The argument that should be added
	 */
	public void addArgument(String arg){
		Argument argument = new Argument(arg);
		this.arguments.add(argument);
	}
	
	/**
	 * Replaces all existing arguments, keeping the given order.
	 */
	public void setArguments(Argument... args){
		this.arguments.clear();
		for(Argument arg: args){
			arguments.add(arg);
		}
	}
	
	public void setIsOpOnly(boolean isOp){
		this.opOnly = isOp;
	}
	
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public boolean isOpOnly() {
		return opOnly;
	}
	
	/**
	 * Same bracket and upper-case rules as the help's commandString, but without colours.
	 */
	private String getArgsString(){
		String args = "";
		for(Argument arg: arguments){
			String strArg = arg.argument;
			if(arg.isPlaceholder){
				strArg = strArg.toUpperCase();
				if(arg.isOptional){
					strArg = "[" + strArg +"]";
				}
				else{
					strArg = "{" + strArg + "}";
				}
			}
			args += " " + strArg;
		}
		return args;
	}
	
	@Override
	public String toString(){
		return "/" + name + getArgsString();
	}

	/**
	 * Returns the live vector; the help indexes it in the order the arguments were added.
	 */
	public Vector<Argument> getArugments() {
		return arguments;
	}
	
	
}
