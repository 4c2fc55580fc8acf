/*
 * Package-private flags for communication mode, registration and timer writing, coin battery
 * replacement and two coin battery statuses, all starting false.
 */
package com.dalvetix.nfc.protocol;

import java.io.Serializable;

public class CSwitchCoinBatteryInfo implements Serializable
{

	boolean mIsCommMode = false;
	boolean mIsRegistrationWriting = false; 
	boolean mIsTimerWriting = false;
	boolean mIsReplaceCoinBattery = false;
	boolean mIsCoinBatteryStatus2 = false;
	boolean mIsCoinBatteryStatus3 = false;
}
