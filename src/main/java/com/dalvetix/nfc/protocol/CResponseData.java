/*
 * Serializable bean of response values with package-private fields and accessors that keep the m
 * prefix.
 */
package com.dalvetix.nfc.protocol;

import java.io.Serializable;

public class CResponseData implements Serializable{

    String mOperationMode;
    /**
     * Boxed, so it is null until set and unboxing an unset value throws NullPointerException; the
     * two booleans default to false.
     */
    Integer  mHoursRemaining;
    String mUserName;
    boolean mIsChangePIN;
    boolean mIsChangeUserName;
    
    
	public String getmOperationMode() {
		return mOperationMode;
	}
	public void setmOperationMode(String mOperationMode) {
		this.mOperationMode = mOperationMode;
	}
	public Integer getmHoursRemaining() {
		return mHoursRemaining;
	}
	public void setmHoursRemaining(Integer mHoursRemaining) {
		this.mHoursRemaining = mHoursRemaining;
	}
	public String getmUserName() {
		return mUserName;
	}
	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	/**
	 * Boolean getters here use get rather than is, which affects property discovery by naming
	 * pattern.
	 */
	public boolean getmIsChangePIN() {
		return mIsChangePIN;
	}
	public void setmIsChangePIN(boolean mIsChangePIN) {
		this.mIsChangePIN = mIsChangePIN;
	}
	public boolean getmIsChangeUserName() {
		return mIsChangeUserName;
	}
	public void setmIsChangeUserName(boolean mIsChangeUserName) {
		this.mIsChangeUserName = mIsChangeUserName;
	}
    
}
