/*
 * Serializable bean of request inputs with package-private fields and accessors whose names keep
 * the field's m prefix.
 */
package com.dalvetix.nfc.protocol;

import java.io.Serializable;

public class CRequestData implements Serializable{

	/**
	 * Unlike CRequest, no defaults are set here: the Integer fields start null and the booleans
	 * start false, including mUserNameEnabled, which CRequest sets to true.
	 */
	String mUserName;
	Integer mNewPIN;
	boolean mNewPINEnabled;
    boolean mUserNameEnabled;
    boolean mNewPINForwardEnabled;
    Integer mCurrentPINOfBattery;
    Integer mTimerSettingSelection;
    Integer mDayOfWeek;
    Integer mTimeOfDay;
    Integer mHoursRemaining;
    Integer mYear;
    Integer mMonth;
    Integer mDay;
  
   
	public String getmUserName() {
		return mUserName;
	}
	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	/**
	 * Returns null until set, so a caller that unboxes the result to int throws
	 * NullPointerException.
	 */
	public Integer getmNewPIN() {
		return mNewPIN;
	}
	public void setmNewPIN(Integer mNewPIN) {
		this.mNewPIN = mNewPIN;
	}
	public boolean ismNewPINEnabled() {
		return mNewPINEnabled;
	}
	public void setmNewPINEnabled(boolean mNewPINEnabled) {
		this.mNewPINEnabled = mNewPINEnabled;
	}
	public boolean ismUserNameEnabled() {
		return mUserNameEnabled;
	}
	public void setmUserNameEnabled(boolean mUserNameEnabled) {
		this.mUserNameEnabled = mUserNameEnabled;
	}
	/**
	 * Named get rather than is, unlike the other two boolean getters, which matters to tools that
	 * find properties by naming pattern.
	 */
	public boolean getmNewPINForwardEnabled() {
		return mNewPINForwardEnabled;
	}
	public void setmNewPINForwardEnabled(boolean mNewPINForwardEnabled) {
		this.mNewPINForwardEnabled = mNewPINForwardEnabled;
	}
	public Integer getmCurrentPINOfBattery() {
		return mCurrentPINOfBattery;
	}
	public void setmCurrentPINOfBattery(Integer mCurrentPINOfBattery) {
		this.mCurrentPINOfBattery = mCurrentPINOfBattery;
	}
	public Integer getmTimerSettingSelection() {
		return mTimerSettingSelection;
	}
	public void setmTimerSettingSelection(Integer mTimerSettingSelection) {
		this.mTimerSettingSelection = mTimerSettingSelection;
	}
	public Integer getmDayOfWeek() {
		return mDayOfWeek;
	}
	public void setmDayOfWeek(Integer mDayOfWeek) {
		this.mDayOfWeek = mDayOfWeek;
	}
	public Integer getmTimeOfDay() {
		return mTimeOfDay;
	}
	public void setmTimeOfDay(Integer mTimeOfDay) {
		this.mTimeOfDay = mTimeOfDay;
	}
	public Integer getmHoursRemaining() {
		return mHoursRemaining;
	}
	public void setmHoursRemaining(Integer mHoursRemaining) {
		this.mHoursRemaining = mHoursRemaining;
	}
	/**
	 * Year, month and day are stored as given, with no range or calendar validation.
	 */
	public Integer getmYear() {
		return mYear;
	}
	public void setmYear(Integer mYear) {
		this.mYear = mYear;
	}
	public Integer getmDay() {
		return mDay;
	}
	public void setmDay(Integer mDay) {
		this.mDay = mDay;
	}
	public Integer getmMonth() {
		return mMonth;
	}
	public void setmMonth(Integer mMonth) {
		this.mMonth = mMonth;
	}
	
	
}
