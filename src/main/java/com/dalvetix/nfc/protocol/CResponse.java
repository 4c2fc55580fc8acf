/*
 * Serializable holder of the results of one exchange, with public fields that stay null (false for
 * the boolean) until filled.
 */
package com.dalvetix.nfc.protocol;

import java.io.Serializable;

public class CResponse implements Serializable {
	
	public CAdapterInfo mAdapterInfo;
    public CPINCheckResponse mPINCheckResponse;
    public boolean mIsReplaceCoinBattery;
    public CSwitchCoinBatteryInfo mSwitchCoinBatteryInfo;
    public String mUserName;
    public CAdapterRegistration mAdapterRegistration;
    public CAntiTheftTimer mAntiTheftTimerOfAdapter;
    public CAntiTheftTimer mAntiTheftTimerOfBattery;
    public CResponseCodes mResponseCode;
	
}
