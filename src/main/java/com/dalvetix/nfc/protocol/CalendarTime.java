/*
 * Date and minute time as boxed fields, each starting at zero.
 */
package com.dalvetix.nfc.protocol;

public class CalendarTime { 

	Integer mYear	= 0;
	Integer mMonth	= 0;
	Integer mDay = 0;
	Integer mHour = 0;
	Integer mMinite = 0;
	
}
