/*
 * Cuts a date-time string at its first space, keeping the date part.
 */
package com.torralio.logs.util;

public class DateFormatUtil {
	public static String getDateString(String date){
		String dateString = null;
		if(date.contains(" ")){
			dateString = date.substring(0, date.indexOf(' '));
		}else{
			dateString = date;
		}
		return dateString;
	}
}
