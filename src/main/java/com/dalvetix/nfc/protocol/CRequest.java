/*
 * Mutable request settings with ready defaults; the calendar and timer objects are created once
 * and edited in place.
 */
package com.dalvetix.nfc.protocol;

public class CRequest
{
	//----------------------------------------
	// const
	//----------------------------------------
	public static final Integer USER_REGISTRATION_SCREEN	= 0;
	public static final Integer TIMER_SETTING_SCREEN	= 1;
		
	
	public CalendarTime mCalendarTime = new CalendarTime();
	public CAntiTheftTimer mAntiTheftTimer = new CAntiTheftTimer();
	public boolean mNewPINEnabled = false;
	public boolean mUserNameEnabled = true;
	public boolean mNewPINForwardEnabled = false;	
    public Integer mNewPIN	= 0;
	public String mUserName = "";
	public Integer mCurrentPINOfBattery	= 0;
	
	/**
	 * Left null until set; it is compared with the two screen constants above.
	 */
	public Integer mScreenInfo;
	
	
	/**
	 * Writes into the existing mCalendarTime without range checks, so anyone holding that object
	 * sees the new values.
	 */
	public void setCalendarTime(int year,int month,int day, int hour,int minite){
	
		mCalendarTime.mYear =year;
		mCalendarTime.mMonth =month;
		mCalendarTime.mDay =day;
		mCalendarTime.mHour =hour;
		mCalendarTime.mMinite =minite;
	
	}

}
