/*
 * Describes an anti-theft timer setting: a mode code (hours to expire, date, weekday and time, or
 * disarm), the time fields for that mode, lock-mode flags and a PIN collation error count.
 */
package com.dalvetix.nfc.protocol;

import java.io.Serializable;

public class CAntiTheftTimer implements Serializable
{
	//----------------------------------------
	// const 
	//----------------------------------------
	public static final Integer HOURS_TO_EXPIRE = 0x1;
	public static final Integer DATE_DESIGNATION = 0x2;
	public static final Integer WEEK_AND_TIME = 0x3;
	public static final Integer DISARM_TIMER = 0x4;
	
	public Integer mTimerTime	= 0;
    /**
     * These Integer fields have no initializer and stay null until assigned, unlike mTimerTime and
     * the count.
     */
    public Integer mTimerHoursRemaining;
	public Integer mTimerSettingSelection;
	public Integer mDayOfWeek;
	public Integer mTimeOfDay;
	public Integer mCalendarTime;
	public Integer mYear;
	public Integer mMonth;
	public Integer mDay;
	public boolean mTimerLockMode	= false;
	public boolean mForcedLockMode	= false;	
	
	public Integer mPINCollationErrorCount	= 0;
	
}
