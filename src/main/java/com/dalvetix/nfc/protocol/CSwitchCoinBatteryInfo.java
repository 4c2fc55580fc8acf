package com.dalvetix.nfc.protocol;

public class CSwitchCoinBatteryInfo
{

	boolean mIsCommMode = false;
	boolean mIsRegistrationWriting = false; 
	boolean mIsTimerWriting = false;
	boolean mIsReplaceCoinBattery = false;
	boolean mIsCoinBatteryStatus2 = false;
	boolean mIsCoinBatteryStatus3 = false;
}
