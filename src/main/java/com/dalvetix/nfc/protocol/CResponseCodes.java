/*
 * Lists exchange outcomes: success, device or data errors, ACK faults and adapter or battery
 * conditions.
 */
package com.dalvetix.nfc.protocol;

public enum CResponseCodes
{
    //----------------------------------------
    // enum
    //----------------------------------------
	NONE(0),
	SUCCESS(1),
	
	COMM_DEVICE_ERROR (2),
	COMM_DATA_ERROR(3),
	
    ACK_PARAMETER_FAULT(51),
    ACK_COMM_FAULT(52),
    ACK_COMMAND_FAULT(53),
    
    ADAPTER_PIN_COLLATION_FAILED(71),
    
    ADAPTER_COIN_BATTERY_REPLACEMENT(80),
    ADAPTER_SWITCH_POSITION_WRONG(81),
    BATTERY_REMOVED(82);
    
    private CResponseCodes(int value) {}
    
}
