/*
 * Holds adapter version and product details plus battery and voltage status as public Integer
 * fields, with named 0/1 codes for battery insertion and voltage states; building an instance
 * zeroes the status fields.
 */
package com.dalvetix.nfc.protocol;

import java.io.Serializable;

public class CAdapterInfo implements Serializable
{ 
    //----------------------------------------
    // const
    //----------------------------------------
    public static final Integer ADAPTER_INFO_BATTERY_REMOVED	= 0;
    public static final Integer ADAPTER_INFO_BATTERY_INSERTED	= 1;

    public static final Integer ADAPTER_INFO_VOLTAGE_0V	 = 0;
    public static final Integer ADAPTER_INFO_VOLTAGE_NOT_0V = 1;

    
    public Integer mUSBUARTICVer 		= 0;
    public Integer mUSBCommVer 		= 0;
    public Integer mProductGroup 		= 0;
    public Integer mProductFWVer 		= 0;
    public Integer mReleaseAppItems 	= 0;
    // Shared by all instances; reset whenever a new instance is created
    public static Integer mBatteryInsertInfo;
    
    public Integer mBatteryVoltageInfo;
    public Integer mAdapterVoltageInfo;

    /**
     * Because mBatteryInsertInfo is static, Java serialization does not write it, and it reads
     * null until the first instance is built.
     */
    public CAdapterInfo() {
        mBatteryInsertInfo = 0;
        mBatteryVoltageInfo = 0;
        mAdapterVoltageInfo = 0;
    }
    
}
