/*
 * Names which side a command talks to: none, the adapter, the battery, or both; each CommandData
 * holds one.
 */
package com.dalvetix.nfc.protocol;

public enum CCommDeviceType
{
    //----------------------------------------
    // enum
    //----------------------------------------
    COMM_TO_NONE,					// 無し
    COMM_TO_ADAPTER,				// Adapter
    COMM_TO_BATTERY,				// Battery
    COMM_TO_BATTERY_AND_ADAPTER		// BatteryとAdapter
    
}
