package me.belviria.pvputil;

import java.text.ParseException;

public class TimeStringParser {
	/**
	 * Converts a time string like 5m to milliseconds. Only the number and the first unit are read.
	 * @param line The time string
	 * @return The time in milliseconds
	 * @throws ParseException 
	 */
	public static long timeInMs(String line) throws ParseException{
		String nValue = "";
		long multiplyer = 1;
		line = line.toLowerCase();
		for(int i=0; i < line.length();i++){
			if(Character.isDigit(line.charAt(i))){
				nValue += line.charAt(i);
			}
			else{
				// A unit or other character before any digit means no number was given.
				if(i > 0){
					// The cases fall through on purpose: d multiplies by 24*60*60, h by 60*60, m
					// by 60, s by 1. So "5m" gives 5*60*1000 = 300000.
					switch(line.charAt(i)){
					case 'd':
						multiplyer *=24; //hours in a day
					case 'h':
						multiplyer *=60; //minuts in a hour
					case 'm':
						multiplyer *=60; //seconds in a minut
					case 's':
						break;
					default:
						throw new ParseException("Error parsing time unit. Unknown unit identifier( "+
								line.substring(i,i+1)+ " )",i);
					}
					multiplyer *=1000; //ms in a sec
					break; //stop after the first unit
				}
				else {
					throw new ParseException("Error parsing time unit. There was no number"
							+ " value or invalid character( "+
							line.substring(i,i+1)+ " )",i);
				}
			}
		}
		
		// With no unit the number is taken as milliseconds ("500" gives 500). An empty string
		// makes parseLong throw NumberFormatException.
		return Long.parseLong(nValue) * multiplyer;
	}
}
