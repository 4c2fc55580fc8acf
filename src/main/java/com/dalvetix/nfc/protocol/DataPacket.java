/*
 * Builds and parses packets made of 16-byte blocks for talking to an adapter and a battery. The
 * constructor sizes a request buffer and a response buffer from two CommandData descriptors, and
 * callers then fill data blocks through the set* methods. buildPacket writes header block 0 (start
 * codes, status, command codes, filler and a challenge-response value), sums a checksum over the
 * whole buffer and swaps the nibbles of every byte. On the way back, setResponsePayload hands in
 * the raw reply, and checkResponseData checks its length, reverses the nibble swap in place,
 * verifies the checksum and maps status bits to a CResponseCodes. The get* decoders then read
 * fields from the decoded blocks. Both buffers are public fields shared by these steps, so data
 * setters belong before buildPacket and decoders after checkResponseData.
 */
package com.dalvetix.nfc.protocol;

import java.io.UnsupportedEncodingException;

public class DataPacket {
	
	/**
	 * Offsets within header block 0: bytes 0-3 and 4-7 hold the first and second command's start
	 * code, status and little-endian command code; bytes 10-11 hold the checksum, 14-15 the
	 * authentication response, and 8, 9, 12 and 13 are filled with UNUSED_VALUE.
	 */
	private static final int D0_SC1_INDEX = 0;
	private static final int D1_ST1_INDEX = 1;
	private static final int D2_C1_L_INDEX = 2;
	private static final int D3_C1_H_INDEX = 3;
	private static final int D4_SC2_INDEX = 4;
	private static final int D5_ST2_INDEX = 5;
	private static final int D6_C2_L_INDEX = 6;
	private static final int D7_C2_H_INDEX = 7;
	private static final int D8_RESERVED_INDEX = 8;
	private static final int D9_RESERVED_INDEX = 9;
	private static final int D10_SUM1_INDEX = 10;
	private static final int D11_SUM2_INDEX = 11;
	private static final int D12_RESERVED_INDEX = 12;
	private static final int D13_RESERVED_INDEX = 13;
	private static final int D14_AU1_INDEX = 14;
	private static final int D15_AU2_INDEX = 15;
	/**
	 * 0xff as a signed byte, used as filler for header bytes and unused data bytes.
	 */
	private static final byte UNUSED_VALUE = -1;
	
	/**
	 * The 16-bit authentication challenge splits into a 6-bit question field (bits 10-15), whose
	 * bits select transforms, and a 10-bit base value that those transforms act on.
	 */
	private static final Integer QUESTION_DATA_MASK = 0xfc00;
	private static final Integer BASE_DATA_MASK = 0x3ff;
	/**
	 * The transformed result splits again into a 3-bit command field (bits 13-15) and a 13-bit
	 * area that may be inverted and rotated.
	 */
	private static final Integer RESPONSE_COMMAND_MASK = 0xe000;
	private static final Integer RESPONSE_AREA_MASK = 0x1fff;
	
	public static final int BLOCK_SIZE = 16;
	public static final int PACKET_COMMAND1 = 1;
	public static final int PACKET_COMMAND2 = 2;
	
	/**
	 * Offsets from the start of an adapter-information response block; each L/H pair forms a
	 * little-endian 16-bit value.
	 */
	private static final Integer D0_USB_UART_IC_VER_L_INDEX = 0;
	private static final Integer D1_USB_UART_IC_VER_H_INDEX = 1;
	private static final Integer D2_USB_COMM_VER_L_INDEX = 2;
	private static final Integer D3_USB_COMM_VER_H_INDEX = 3;
	private static final Integer D4_PRODUCT_GROUP_L_INDEX = 4;
	private static final Integer D5_PRODUCT_GROUP_H_INDEX = 5;
	private static final Integer D6_PRODUCT_FW_VER_L_INDEX = 6;
	private static final Integer D7_PRODUCT_FW_VER_H_INDEX = 7;
	private static final Integer D8_APP_ITEMS_L_INDEX = 8;
	private static final Integer D9_APP_ITEMS_H_INDEX = 9;
	private static final Integer D10_BATTERY_INSERT_INFO_INDEX = 10;
	private static final Integer BATTERY_INSERT_INFO_MASK = 0x01;
	private static final Integer BATTERY_VOLTAGE_INFO_MASK = 0x02;
	
	/**
	 * Byte 0 of a PIN-collation response block: the low nibble is an error count, and bits 7, 6
	 * and 4 are status flags.
	 */
	private static final Integer D0_PIN_COLLATION_RESULT_INDEX = 0;
	private static final byte DEFECTIVE_BATTERY_MASK = (byte)0x80;
	private static final byte NOT_AUTHENTICATION_MASK = (byte)0x40;
	private static final byte FORCED_LOCK_MASK = (byte)0x10;
	
	/**
	 * Byte 0 of the switch and coin-battery block carries three flag bits; byte 1 bit 0 flags coin
	 * battery replacement.
	 */
	private static final Integer D0_ADAPTER_SWITCH_INFO_INDEX = 0;
	private static final byte COMM_MODE_MASK = (byte)0x01;
	private static final byte REGISTRATION_WRITE_MASK = (byte)0x02;
	private static final byte TIMER_WRITE_MASK = (byte)0x04;
	
	private static final Integer D1_COIN_BATTERY_INFO_INDEX = 1;
	private static final byte COIN_BATTERY_REPLACEMENT_MASK = (byte)0x01;
	
	/**
	 * User names take at most 10 bytes in a block: longer names are cut on write, and exactly 10
	 * bytes are read back.
	 */
	private static final int USER_NAME_LEN_MAX = 10;   
	
	/**
	 * Calendar block layout written by setCalendarTimeToAdapter; the year byte holds the year
	 * minus 2000.
	 */
	private static final Integer D0_ADAPTER_CALENDAR_YEAR_INDEX = 0;
	private static final Integer D1_ADAPTER_CALENDAR_MONTH_INDEX = 1;
	private static final Integer D2_ADAPTER_CALENDAR_DAY_INDEX = 2;
	private static final Integer D3_ADAPTER_CALENDAR_HOUR_INDEX = 3;
	private static final Integer D4_ADAPTER_CALENDAR_MINUTE_INDEX = 4;
	private static final Integer D5_ADAPTER_CALENDAR_TIMER_COEFFICIENT_INDEX = 5;
	
	/**
	 * Byte 0 of a timer block holds the timer-lock and forced-lock flags and, in responses, an
	 * error count in the low nibble; in the battery layout, bytes 2-3 hold hours to expire.
	 */
	private static final Integer D0_ANTI_THEFT_TIMER_SETTING_MODE_INDEX = 0;
	private static final Integer D2_HOURS_TO_EXPIRE_L_INDEX = 2;
	private static final Integer D3_HOURS_TO_EXPIRE_H_INDEX = 3;
	private static final byte TIMER_LOCK_MODE_MASK = 0x20;
	private static final byte FORCED_LOCK_MODE_MASK = 0x10;
	
	private static final Integer D10_REGISTRATION_SETTING_INFO_INDEX = 10;
	private static final byte NEW_PIN_DATA_ENABLED_MASK = (byte)0x01;
	private static final byte USER_NAME_DATA_ENABLED_MASK = (byte)0x02;
	private static final byte FORWARD_NEW_PIN_ENABLED_MASK = (byte)0x04;
	
	/**
	 * In the adapter timer block, byte 9 selects which setting form is present: week-and-time
	 * (bytes 1-2), date (bytes 3-6) or hours to expire (bytes 7-8, little-endian).
	 */
	private static final Integer D1_DAY_OF_WEEK_INDEX = 1;
	private static final Integer D2_TIME_OF_DAY_INDEX = 2;
	
	private static final Integer D3_YEAR_INDEX = 3;
	private static final Integer D4_MONTH_INDEX = 4;
	private static final Integer D5_DAY_INDEX = 5;
	private static final Integer D6_DATE_DESIGNATION_INDEX = 6;
	
	private static final Integer D7_HOURS_TO_EXPIRE_L_INDEX = 7;
	private static final Integer D8_HOURS_TO_EXPIRE_H_INDEX = 8;
	private static final Integer D9_TIMER_SETTING_SELECTION_INDEX = 9;
	
	private static final byte WEEK_AND_TIME_MASK = 0x01;
	private static final byte DATE_DESIGNATION_MASK = 0x02;
	private static final byte TIMER_TIME_MASK = 0x04;
	
	
	/**
	 * Request bytes to send: null when command 1 is COMMAND_NONE, otherwise BLOCK_SIZE times
	 * mRequestBlockNum bytes.
	 */
	public byte[] mRequestPayloadArr;
    public Integer mRequestBlockNum;
    /**
     * Response buffer; the constructor preallocates it, setResponsePayload normally replaces it,
     * and checkResponseData decodes it in place.
     */
    public byte[] mResponsePayloadArr;
    public Integer mResponseBlockNum;
	
    /**
     * Lowercase hex digits indexed by nibble value, for hexDump.
     */
    private static char[ ] hex_table = {
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        
	/**
	 * Only sizes and pre-fills the buffers; the header is not written until buildPacket runs.
	 */
	public DataPacket(CommandData command1_Data, CommandData command2_Data) {
		createPacket(command1_Data, command2_Data);
	}
	
    /**
     * Shifts value to position and keeps only the bits inside mask; starting from 0xff makes the
     * first AND a no-op. Example: mask 0x30, value 5, position 4 gives 0x50 & 0x30 = 0x10, so
     * value bits outside the field are dropped.
     */
    private byte setValueFromMaskAndPosition(byte mask, byte value, int position) {
    	byte byteValue = UNUSED_VALUE;
    	byteValue &= mask;
    	byteValue &= (value << position);
    	return byteValue;
    }
	    
    /**
     * Counts 16-byte blocks: one header block plus one per command that carries request data, at
     * most three. Example: command 1 with 4 data bytes and no command 2 gives 2; when command 1 is
     * COMMAND_NONE the count is 0 and no request buffer is made.
     */
    void calculateRequestBlockNum(CommandData command1_Data, CommandData command2_Data) {
		mRequestBlockNum = 0;
    	if (command1_Data.mCommandName == CommandOptions.COMMAND_NONE) {
    		return;
    	}
    	
    	mRequestBlockNum = 1;
    	if (command1_Data.mRequestDataLen != 0) {
    		mRequestBlockNum = 2;
    	}
    	
    	// Command 2 adds a third block only when it carries data; even if command 1 has no data, a
    	// data-bearing command 2 yields 3.
    	if (command2_Data.mCommandName == CommandOptions.COMMAND_NONE) {
    		return;
    	}
    	if (command2_Data.mRequestDataLen != 0) {
    		mRequestBlockNum = 3;
    	}
		
	}
    
    /**
     * Counts blocks the same way as the request side, but uses the expected response data lengths.
     */
    void calculateResponseBlockNum(CommandData command1_Data, CommandData command2_Data) {
    	mResponseBlockNum = 0;
    	if (command1_Data.mCommandName == CommandOptions.COMMAND_NONE) {
    		return;
    	}
    	mResponseBlockNum = 1;
    	if (command1_Data.mResponseDataLen != 0) {
    		mResponseBlockNum = 2;
    	}
    	
    	if (command2_Data.mCommandName == CommandOptions.COMMAND_NONE) {
    		return;
    	}
    	if (command2_Data.mResponseDataLen != 0) {
    		mResponseBlockNum = 3;
    	}
	}
    
	/**
	 * Starts from SC_MASK and ORs in the target-device field or fields; the combined case sets
	 * both the battery and adapter fields, and an unlisted device type leaves only SC_MASK.
	 */
	public byte prepareStartCode(CCommDeviceType deviceType) {
		byte startCode = CProtocolConstants.SC_MASK;
		switch (deviceType) {
		case COMM_TO_ADAPTER:
			startCode |= setValueFromMaskAndPosition(CProtocolConstants.SC_ADAPTER_MASK,CProtocolConstants.SC_ADAPTER_VALUE,CProtocolConstants.SC_ADAPTER_POSITION);
			break;
		case COMM_TO_BATTERY:
			startCode |= setValueFromMaskAndPosition(CProtocolConstants.SC_BATTERY_MASK,CProtocolConstants.SC_BATTERY_VALUE,CProtocolConstants.SC_BATTERY_POSITION);
			break;
		case COMM_TO_BATTERY_AND_ADAPTER:
			startCode |= setValueFromMaskAndPosition(CProtocolConstants.SC_BATTERY_MASK,CProtocolConstants.SC_BATTERY_VALUE,CProtocolConstants.SC_BATTERY_POSITION);
			startCode |= setValueFromMaskAndPosition(CProtocolConstants.SC_ADAPTER_MASK,CProtocolConstants.SC_ADAPTER_VALUE,CProtocolConstants.SC_ADAPTER_POSITION);
			break;
		default:
			break;
		}
		return startCode;
	}
	
	/**
	 * Encodes the data size into the status size field; only sizes 0, 2, 4, 8 and 16 are
	 * recognised, and any other size leaves commStatus at 0.
	 */
	public byte prepareCommStatus(Integer dataSize, boolean isLastCommand) {
		byte commStatus = 0;
		switch (dataSize) {
		case 0:
			commStatus = setValueFromMaskAndPosition(CProtocolConstants.ST_DATA_SIZE_MASK,CProtocolConstants.ST_DATA_SIZE_0BYTE,CProtocolConstants.ST_DATA_SIZE_POSITION);
			break;
		case 2:
			commStatus = setValueFromMaskAndPosition(CProtocolConstants.ST_DATA_SIZE_MASK,CProtocolConstants.ST_DATA_SIZE_2BYTE,CProtocolConstants.ST_DATA_SIZE_POSITION);
			break;
		case 4:
			commStatus = setValueFromMaskAndPosition(CProtocolConstants.ST_DATA_SIZE_MASK,CProtocolConstants.ST_DATA_SIZE_4BYTE,CProtocolConstants.ST_DATA_SIZE_POSITION);
			break;
		case 8:
			commStatus = setValueFromMaskAndPosition(CProtocolConstants.ST_DATA_SIZE_MASK,CProtocolConstants.ST_DATA_SIZE_8BYTE,CProtocolConstants.ST_DATA_SIZE_POSITION);
			break;
		case 16:
			commStatus = setValueFromMaskAndPosition(CProtocolConstants.ST_DATA_SIZE_MASK,CProtocolConstants.ST_DATA_SIZE_16BYTE,CProtocolConstants.ST_DATA_SIZE_POSITION);
			break;
		default:
			break;
		}

		// In a request the ACK bits mark the last command; in a response, checkCommStatus reads
		// the same bits as an error code.
		if (isLastCommand) {
			commStatus |= CProtocolConstants.ST_ACK_MASK;
		}
		return commStatus;
	}
    
    /**
     * Order matters: the checksum must be computed after every other byte is written, and the
     * nibble swap must come last. Any data-block setter called after this method leaves bytes that
     * are neither summed nor swapped.
     */
    public void buildPacket(CommandData command1_Data, CommandData command2_Data, byte byteAU_L, byte byteAU_H, boolean isUseCommand1, boolean isUseCommand2) {
    	addCommand1(command1_Data, isUseCommand1);
    	addCommand2(command2_Data, isUseCommand2);
    	addReservedData();
    	addAuthenticationData(byteAU_L, byteAU_H);
    	addCRCData();
    	encryptPacket();
	}
    
    // swaps the high and low nibble of every byte
    private void encryptPacket() {
    	for (int i = 0; i < mRequestPayloadArr.length; i++)
    	{
    		// The 0xf0 and 0xf masks keep the byte's sign extension out of the result. Example:
    		// 0x3A becomes 0xA3, and swapping twice restores the byte, which is why decryptPacket
    		// uses the same steps.
    		Integer nibble_H = 0xf0 & mRequestPayloadArr[i];
    		Integer nibble_L = 0xf & mRequestPayloadArr[i];
    		nibble_H >>= 4;
    		nibble_L <<= 4;
    		mRequestPayloadArr[i] = (byte)(nibble_H | nibble_L);
    	}
	}
    
    /**
     * Reverses encryptPacket on the response in place; it must run before the checksum check and
     * before any get* decoder reads the response.
     */
    private void decryptPacket() {
    	for (int i = 0; i < mResponsePayloadArr.length; i++)
    	{
    		Integer nibble_H = 0xf0 & mResponsePayloadArr[i];
    		Integer nibble_L = 0xf & mResponsePayloadArr[i];
    		nibble_H >>= 4;
    		nibble_L <<= 4;
    		mResponsePayloadArr[i] = (byte)(nibble_H | nibble_L);
    	}
	}

    /**
     * Sums the unsigned values of every byte in the buffer except the two checksum bytes of block
     * 0, so data blocks are covered too. For a request of at most three blocks the sum is at most
     * 46 × 255 = 11730, which fits the 16-bit field. A null buffer gives 0.
     */
    private Integer calculateCRC(byte[] buf) {
    	Integer crc = 0;
    	if (buf == null) {
    		return crc;
    	}
    	for (int i = 0; i < buf.length; i++) {
    		if (i != D10_SUM1_INDEX && i != D11_SUM2_INDEX) {
    			crc += (buf[i] & 0xff);
    		}
    	}
    	return crc;
	}
    
    /**
     * Reads the stored little-endian checksum from bytes 10-11; a null buffer gives 0.
     */
    private Integer getCRC(byte[] buf) {
    	Integer crc;
    	byte crc_L = 0;
    	byte crc_H = 0;
    	if (buf != null) {
    		crc_L = buf[D10_SUM1_INDEX];
    		crc_H = buf[D11_SUM2_INDEX];
    	}
    	crc = getInteger(crc_L,crc_H);
    	return crc;
	}
    
	/**
	 * Stores the sum little-endian: a sum of 0x1234 puts 0x34 at byte 10 and 0x12 at byte 11.
	 */
	private void addCRCData() {
    	Integer crc = 0;
		crc = calculateCRC(mRequestPayloadArr);
		mRequestPayloadArr[D10_SUM1_INDEX] = (byte)(crc & 0xff);
		mRequestPayloadArr[D11_SUM2_INDEX] = (byte)((crc & 0xff00) >> 8);
	}

	/**
	 * buildPacket passes its isUseCommand1 flag as isLastCommand, which sets the ACK bits in
	 * command 1's status.
	 */
	private void addCommand1(CommandData command1_Data, boolean isLastCommand) {
		mRequestPayloadArr[D0_SC1_INDEX] = prepareStartCode(command1_Data.mDeviceType);
		mRequestPayloadArr[D1_ST1_INDEX] = prepareCommStatus(command1_Data.mRequestDataLen, isLastCommand);
		mRequestPayloadArr[D2_C1_L_INDEX] = (byte)(command1_Data.mCommandCode & 0xff);
		mRequestPayloadArr[D3_C1_H_INDEX] = (byte)((command1_Data.mCommandCode & 0xff00) >> 8);
	}
	
	/**
	 * With no second command, bytes 4-7 get 0xff except the status byte, which is 0xff & 0xf8 =
	 * 0xf8 with its three low bits clear; on a reply, checkCommStatus treats a 0xff second start
	 * code as no second command.
	 */
	private void addCommand2(CommandData command2_Data, boolean isLastCommand) {
		if (command2_Data.mCommandName == CommandOptions.COMMAND_NONE) {
			mRequestPayloadArr[D4_SC2_INDEX] = UNUSED_VALUE;
			mRequestPayloadArr[D5_ST2_INDEX] = (byte)(UNUSED_VALUE & 0xf8);
			mRequestPayloadArr[D6_C2_L_INDEX] = UNUSED_VALUE;
			mRequestPayloadArr[D7_C2_H_INDEX] = UNUSED_VALUE;
		} else {
			mRequestPayloadArr[D4_SC2_INDEX] = prepareStartCode(command2_Data.mDeviceType);
			mRequestPayloadArr[D5_ST2_INDEX] = prepareCommStatus(command2_Data.mRequestDataLen, isLastCommand);
			mRequestPayloadArr[D6_C2_L_INDEX] = (byte)(command2_Data.mCommandCode & 0xff);
			mRequestPayloadArr[D7_C2_H_INDEX] = (byte)((command2_Data.mCommandCode & 0xff00) >> 8);
		}
	}

	private void addReservedData() {
		mRequestPayloadArr[D8_RESERVED_INDEX] = UNUSED_VALUE;
		mRequestPayloadArr[D9_RESERVED_INDEX] = UNUSED_VALUE;
		mRequestPayloadArr[D12_RESERVED_INDEX] = UNUSED_VALUE;
		mRequestPayloadArr[D13_RESERVED_INDEX] = UNUSED_VALUE;
	}

    /**
     * Only block 0 is fully pre-filled with 0xff here, and buildPacket later overwrites the
     * header.
     */
    private void createPacket(CommandData command1_Data, CommandData command2_Data) {
    	calculateRequestBlockNum(command1_Data, command2_Data);
    	calculateResponseBlockNum(command1_Data, command2_Data);
    	
    	if (mRequestBlockNum != 0) {
        	mRequestPayloadArr = new byte[BLOCK_SIZE * mRequestBlockNum];
        	for (int i = 0; i < BLOCK_SIZE; i++) {
        		mRequestPayloadArr[i] = UNUSED_VALUE;
        	}
        	
        	// Leaves command 1's data bytes at zero and fills everything after them with 0xff.
        	// Example: 4 data bytes in a two-block buffer leave bytes 16-19 at 0 and set bytes
        	// 20-31 to 0xff.
        	if (command1_Data.mRequestDataLen != 0) {
        		for (int i = BLOCK_SIZE+command1_Data.mRequestDataLen; i < mRequestPayloadArr.length; i++) {
        			mRequestPayloadArr[i] = UNUSED_VALUE;
        		}
        	}
        	
        	// Fills with 0xff from offset 32 plus command 1's data length up to the end of the
        	// buffer.
        	if (command2_Data.mRequestDataLen != 0) {
        		for (int i =2*BLOCK_SIZE+command1_Data.mRequestDataLen; i < mRequestPayloadArr.length; i++) {
        			mRequestPayloadArr[i] = UNUSED_VALUE;
        		}
        	}
		}
    	
    	// Allocated at the expected size, though setResponsePayload normally replaces it before
    	// checkResponseSize compares lengths.
    	if (mResponseBlockNum != 0) {
        	mResponsePayloadArr = new byte[BLOCK_SIZE * mResponseBlockNum];
		}
	}
    
	/**
	 * Writes the computed response little-endian into bytes 14-15.
	 */
	private void addAuthenticationData(byte byteAU_L,byte byteAU_H) {
		Integer responseData = 0;
		responseData = calculateResponseFromAuthenticationData(byteAU_L,byteAU_H);
		mRequestPayloadArr[D14_AU1_INDEX] = (byte)(responseData & 0xff);
		mRequestPayloadArr[D15_AU2_INDEX] = (byte)((responseData & 0xff00) >> 8);
	}
	
	/**
	 * Computes the challenge response from the 16-bit value built from the two bytes. Each set
	 * question bit, from bit 10 to bit 15, applies one step to the 10-bit base in a fixed order;
	 * the top three bits of the result then reshape it. Example: 0x0405 has only bit 10 set, so
	 * base 0x005 is inverted to 0x3fa and rolled right to 0x1fd, giving 0x05fd. Its command field
	 * is 0, so nothing more changes and bytes 0xfd, 0x05 are sent.
	 */
	private Integer calculateResponseFromAuthenticationData(byte byteAU_L,byte byteAU_H) {
		Integer authenticationData = 0;
		Integer questionData = 0;
		Integer baseData = 0;
		Integer reaponseCommandData = 0;
		Integer responseAreaData = 0;
		Integer responseData = 0;
		
		authenticationData = getInteger(byteAU_L,byteAU_H);
		questionData = authenticationData & QUESTION_DATA_MASK;
		baseData = authenticationData & BASE_DATA_MASK;
		
		if ((questionData & 0x0400)!= 0) {
			baseData = ~baseData;
			baseData &= BASE_DATA_MASK;
			baseData = rollRight(baseData,1,BASE_DATA_MASK,10);
		} 
		
		if ((questionData & 0x0800)!= 0) {
			baseData = rollLeft(baseData,3,BASE_DATA_MASK,10);
		} 
		
		if ((questionData & 0x1000)!= 0) {
			// The multiplier is the whole six-bit question value, which is at least 4 here because
			// bit 12 is its bit 2; only the low ten bits of the product are kept.
			baseData =  ((questionData >> 10) * baseData);
			baseData &= BASE_DATA_MASK;
		} 
		
		if ((questionData & 0x2000)!= 0) {
			baseData = ((questionData >> 10) + baseData);
			baseData &= BASE_DATA_MASK;
		} 
		
		if ((questionData & 0x4000)!= 0) {
			// Swaps the low and high five-bit halves of the base; for example, 0x01f becomes
			// 0x3e0.
			baseData = ((baseData & 0x1f) << 5) | ((baseData & 0x3e0) >> 5);
		} 
		
		if ((questionData & 0x8000)!= 0) {
			// Swaps each adjacent pair of bits: even positions (0x155) move up one and odd
			// positions (0x2aa) move down one, so 0x001 becomes 0x002.
			baseData =  ((baseData & 0x155) << 1) | ((baseData & 0x2aa) >> 1);
		} 
		
		responseData = questionData | baseData;
		reaponseCommandData = responseData & RESPONSE_COMMAND_MASK;
		responseAreaData = responseData & RESPONSE_AREA_MASK;
		
		// Bit 13 comes from the question field, which is carried unchanged into responseData.
		if ((reaponseCommandData & 0x2000)!= 0) {
			responseAreaData = ~responseAreaData;
			responseAreaData &= RESPONSE_AREA_MASK;
		} 
		
		// Rotates the 13-bit area left by the two-bit value in bits 14-15, that is, by 0 to 3
		// places.
		responseAreaData = rollLeft(responseAreaData,(reaponseCommandData >> 14),RESPONSE_AREA_MASK,13);

		responseData = responseAreaData | reaponseCommandData;
		return responseData;
	}
	
	/**
	 * Rotates within a field of size bits, wrapping bits shifted above the field to the bottom; it
	 * assumes data fits in size bits and rollBits does not exceed size. Example: rollLeft(0x201,
	 * 3, 0x3ff, 10) shifts to 0x1008, keeps 0x008, adds 0x1008 >> 10 = 4 and returns 0x00c.
	 */
	private Integer rollLeft(Integer data, int rollBits, Integer mask, int size) {
		Integer result = 0;
		result = data << rollBits;
		result = (result & mask) | (result >> size);
		return result;
	}
	
	/**
	 * Builds a mask of the low rollBits bits, moves those bits to the top of the size-bit field
	 * and shifts the rest down. Example: rollRight(0x3fa, 1, mask, 10) returns 0x1fd, because the
	 * dropped bit 0 is clear.
	 */
	private Integer rollRight(Integer data, int rollBits, Integer mask, int size) {
		Integer result = 0;
		Integer shiftMask = 0;
		Integer shiftData = 0;
		for (int i = 0; i < rollBits; i++) {
			shiftMask |= (0x1 << i);
		}
		shiftData = data & shiftMask;
		data >>= rollBits;
		result = data | (shiftData << (size - rollBits));
		return result;
	}
	
	/**
	 * Formats 16 bytes per line: an 8-digit hex offset, the bytes in hex with a space before every
	 * second byte, then the same bytes as text with any non-letter, non-digit shown as a dot. A
	 * null array throws NullPointerException.
	 */
	public static String hexDump(byte[] data) {
        StringBuffer str = new StringBuffer (data.length * 3);
        str.append ("Hex dump:\n");

        for (int i = 0; i < data.length; i += 16) {
            // dump the line's offset
            String offset = Integer.toHexString (i);

            // pad it on the left with 0s
            for (int offlen = offset.length ();
                     offlen < 8; offlen++) {
                str.append ("0");
            }
            str.append (offset);
            str.append (":");

            // dump the hex values
            for (int j = 0; j < 16 && i + j < data.length; j++) {
                byte byte_value = data[i + j];


                if (j % 2 == 0) {
                    str.append (" ");
                }

                // Masking after promotion to int keeps the table index within 0-15, even for
                // negative bytes.
                byte high_nibble = (byte)((byte_value & 0xf0) >>> 4);
                byte low_nibble = (byte)(byte_value & 0x0f);

                str.append (hex_table[high_nibble]);
                str.append (hex_table[low_nibble]);
            }

            // dump the ascii values
            str.append ("  ");
            for (int j = 0; j < 16 && i + j < data.length; j++) {
                char char_value = (char)data[i + j];
                if (Character.isLetterOrDigit (char_value)) {
                    str.append (String.valueOf (char_value));
                } else {
                    str.append (".");
                }
            }
            str.append ("\n");
        }

        return str.toString ();
    }
    
    /**
     * Writes the PIN little-endian into the first two bytes of the given block; block indices
     * count from header block 0.
     */
    public void setAdapterPIN (Integer adapterPIN, int blockNum) {
		Integer startIndex = blockNum * BLOCK_SIZE;
		mRequestPayloadArr[startIndex + 0] = (byte)(adapterPIN & 0xff);
		mRequestPayloadArr[startIndex + 1] = (byte)((adapterPIN & 0xff00) >> 8);
    	
    }

	public void buildBlockNone (int command) {
		
	}
	
	/**
	 * Rejects a missing reply or one whose length differs from the expected block count, before
	 * decryption touches the array.
	 */
	private boolean checkResponseSize() {
		if (mResponsePayloadArr == null) {
			return false;
		}
		if (mResponsePayloadArr.length != mResponseBlockNum * CProtocolConstants.BLOCK_SIZE) {
			return false;
		}
		return true;
	}
	
	private boolean checkResponseCRC() {
		// Uses equals, so the boxed values compare by value rather than by reference.
		if (!calculateCRC(mResponsePayloadArr).equals(getCRC(mResponsePayloadArr))) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Reads the status bytes after decryption. A nonzero ACK field in command 1's status takes
	 * precedence; command 2's status is checked only when its start code is not 0xff.
	 */
	private CResponseCodes checkCommStatus() {
		Integer ST1 = (mResponsePayloadArr[D1_ST1_INDEX] & 0xff);
		Integer ST2 = (mResponsePayloadArr[D5_ST2_INDEX] & 0xff);
		Integer SC2 = (mResponsePayloadArr[D4_SC2_INDEX] & 0xff);
		Integer ackValueOfST1 = ST1 & CProtocolConstants.ST_ACK_MASK;
		Integer ackValueOfST2 = ST2 & CProtocolConstants.ST_ACK_MASK;
		
		if (ackValueOfST1 != 0) {
			return getAckResponseCode(ackValueOfST1);
		}
		
		// check if packet has C2 command //
		if (((SC2 & 0xff) != 0xff) && (ackValueOfST2 != 0))
		{
			return getAckResponseCode(ackValueOfST2);
		}
		
		return CResponseCodes.SUCCESS;
	}

	/**
	 * Maps ACK codes 1-3 to fault codes; 0, 4 and any other value give NONE, so a nonzero unmapped
	 * code is reported as NONE rather than SUCCESS.
	 */
	private CResponseCodes getAckResponseCode(Integer ackValue) {
		CResponseCodes responseCode = CResponseCodes.NONE;
		switch (ackValue) {
		case 0:
			break;
		case 1:
			responseCode = CResponseCodes.ACK_PARAMETER_FAULT;
			break;
		case 2:
			responseCode = CResponseCodes.ACK_COMM_FAULT;
			break;
		case 3:
			responseCode = CResponseCodes.ACK_COMMAND_FAULT;
			break;
		case 4:
			break;
		default:
			break;
		}
		return responseCode;
	}

	/**
	 * The size check comes first because decryption walks the array, and decryption must come
	 * before the checksum check, since the checksum was computed over unswapped bytes.
	 */
	public CResponseCodes checkResponseData() {
		if (!checkResponseSize()) {
			return CResponseCodes.COMM_DEVICE_ERROR;
		}
		
		decryptPacket();
		
		if (!checkResponseCRC()) {
			return CResponseCodes.COMM_DATA_ERROR;
		}
		
		// check if packet has ACK error //
		return checkCommStatus();
	}

	/**
	 * Stores the reference as is, so when checkResponseData decodes in place, the caller's array
	 * changes too.
	 */
	public void setResponsePayload(byte[] responseData) {
		mResponsePayloadArr = responseData;
	}
	
	/**
	 * Decodes the block at blockNum × 16: five little-endian 16-bit fields, then flag bits from
	 * byte 10 for battery insertion and voltage.
	 */
	public CAdapterInfo getAdapterInfoFromAdapter(Integer blockNum) {
		Integer batteryInsertInfo = 0;
		Integer startIndex = blockNum * BLOCK_SIZE;
		CAdapterInfo adapterInfo = new CAdapterInfo();
		adapterInfo.mUSBUARTICVer = getInteger(mResponsePayloadArr[startIndex + D0_USB_UART_IC_VER_L_INDEX],mResponsePayloadArr[startIndex + D1_USB_UART_IC_VER_H_INDEX]);
		adapterInfo.mUSBCommVer = getInteger(mResponsePayloadArr[startIndex + D2_USB_COMM_VER_L_INDEX],mResponsePayloadArr[startIndex + D3_USB_COMM_VER_H_INDEX]);
		adapterInfo.mProductGroup = getInteger(mResponsePayloadArr[startIndex + D4_PRODUCT_GROUP_L_INDEX],mResponsePayloadArr[startIndex + D5_PRODUCT_GROUP_H_INDEX]);
		adapterInfo.mProductFWVer = getInteger(mResponsePayloadArr[startIndex + D6_PRODUCT_FW_VER_L_INDEX],mResponsePayloadArr[startIndex + D7_PRODUCT_FW_VER_H_INDEX]);
		adapterInfo.mReleaseAppItems = getInteger(mResponsePayloadArr[startIndex + D8_APP_ITEMS_L_INDEX],mResponsePayloadArr[startIndex + D9_APP_ITEMS_H_INDEX]);
		// Byte 10 is widened with a zero high byte, so the flag masks test bits 0 and 1.
		batteryInsertInfo = getInteger(mResponsePayloadArr[startIndex + D10_BATTERY_INSERT_INFO_INDEX], (byte)0); 
		if ((batteryInsertInfo & BATTERY_INSERT_INFO_MASK) == BATTERY_INSERT_INFO_MASK) {
			CAdapterInfo.mBatteryInsertInfo = CAdapterInfo.ADAPTER_INFO_BATTERY_INSERTED;
		} else {
			CAdapterInfo.mBatteryInsertInfo = CAdapterInfo.ADAPTER_INFO_BATTERY_REMOVED;
		}
		if ((batteryInsertInfo & BATTERY_VOLTAGE_INFO_MASK) == BATTERY_VOLTAGE_INFO_MASK) {
			adapterInfo.mBatteryVoltageInfo = CAdapterInfo.ADAPTER_INFO_VOLTAGE_NOT_0V;
		} else {
			adapterInfo.mBatteryVoltageInfo = CAdapterInfo.ADAPTER_INFO_VOLTAGE_0V;
		}
		return adapterInfo;
	}
	
	/**
	 * The low nibble gives an error count of 0-15. Example: byte 0x93 gives a count of 3 and sets
	 * the defective-battery and forced-lock flags.
	 */
	public CPINCheckResponse getPINCollationInfoFromAdapter(Integer blockNum) {
		Integer startIndex = blockNum * BLOCK_SIZE;
		byte byteResponse = 0;
		CPINCheckResponse response = new CPINCheckResponse();

		byteResponse = mResponsePayloadArr[startIndex + D0_PIN_COLLATION_RESULT_INDEX];
		response.mPINCollationErrorCount = byteResponse & 0xf;
		// Both sides sign-extend: a byte with bit 7 set, ANDed with ~0x7f, leaves -128, which
		// equals the promoted 0x80 mask, so this tests bit 7 alone.
		if ((byteResponse & ~0x7f) == DEFECTIVE_BATTERY_MASK) {
			response.mIsDefectiveBattery = true;
		}
		
		if ((byteResponse & NOT_AUTHENTICATION_MASK) == NOT_AUTHENTICATION_MASK) {
			response.mIsNotAuthentication = true;
		}
		
		if ((byteResponse & FORCED_LOCK_MASK) == FORCED_LOCK_MASK) {
			response.mIsForcedLock = true;
		}
		
		return response;
	}

	/**
	 * Reads bytes 0 and 1 of the block; each flag stays false when its bit is clear.
	 */
	public CSwitchCoinBatteryInfo getSwitchCoinBatteryInfoFromAdapter(Integer blockNum) {
		byte byteResponse = 0;
		Integer startIndex = blockNum * BLOCK_SIZE;
		CSwitchCoinBatteryInfo response = new CSwitchCoinBatteryInfo();
		
		byteResponse = mResponsePayloadArr[startIndex + D0_ADAPTER_SWITCH_INFO_INDEX];
		if ((byteResponse & COMM_MODE_MASK) == COMM_MODE_MASK) {
			response.mIsCommMode = true;
		}
		if ((byteResponse & REGISTRATION_WRITE_MASK) == REGISTRATION_WRITE_MASK) {
			response.mIsRegistrationWriting = true;
		}
		if ((byteResponse & TIMER_WRITE_MASK) == TIMER_WRITE_MASK) {
			response.mIsTimerWriting = true;
		}
		
		byteResponse = mResponsePayloadArr[startIndex + D1_COIN_BATTERY_INFO_INDEX];
		if ((byteResponse & COIN_BATTERY_REPLACEMENT_MASK) == COIN_BATTERY_REPLACEMENT_MASK) {
			response.mIsReplaceCoinBattery = true;
		}
		
		return response;
	}

	/**
	 * Reads exactly 10 bytes from the start of the block as ASCII; trim removes leading and
	 * trailing characters at or below space, including zero padding.
	 */
	public String getUserNameFromBattery(Integer blockNum) {
		String userName = null;
		byte[] byteASCIIArr = new byte[USER_NAME_LEN_MAX];
		Integer startIndex = blockNum * BLOCK_SIZE;
		
		System.arraycopy(mResponsePayloadArr, startIndex, byteASCIIArr, 0, USER_NAME_LEN_MAX);
	    try {
			userName = new String(byteASCIIArr,"US-ASCII").trim();
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		return userName;
	}

	/**
	 * Fills the whole block with 0xff first, so unused bytes 6-15 hold filler; each field keeps
	 * only its low eight bits, and byte 5 always gets 5.
	 */
	public void setCalendarTimeToAdapter(CalendarTime calendarTime,Integer blockNum) {
		Integer startIndex = blockNum * BLOCK_SIZE;
		for (int i = startIndex; i < startIndex + BLOCK_SIZE; i++) {
			mRequestPayloadArr[i] = UNUSED_VALUE;
		}
		
		mRequestPayloadArr[startIndex + D0_ADAPTER_CALENDAR_YEAR_INDEX] = (byte)((calendarTime.mYear - 2000) & 0xff);
		mRequestPayloadArr[startIndex + D1_ADAPTER_CALENDAR_MONTH_INDEX] = (byte)(calendarTime.mMonth & 0xff);
		mRequestPayloadArr[startIndex + D2_ADAPTER_CALENDAR_DAY_INDEX] = (byte)(calendarTime.mDay & 0xff);
		mRequestPayloadArr[startIndex + D3_ADAPTER_CALENDAR_HOUR_INDEX] = (byte)(calendarTime.mHour & 0xff);
		mRequestPayloadArr[startIndex + D4_ADAPTER_CALENDAR_MINUTE_INDEX] = (byte)(calendarTime.mMinite & 0xff);
		mRequestPayloadArr[startIndex + D5_ADAPTER_CALENDAR_TIMER_COEFFICIENT_INDEX] = 5;
		
	}
	
	/**
	 * Combines two bytes as an unsigned little-endian 16-bit value: low 0x34 and high 0x12 give
	 * 0x1234.
	 */
	private Integer getInteger(byte byte_L, byte byte_H) {
		return ((byte_H & 0xff) << 8 | (byte_L & 0xff));
	}

	/**
	 * Tests the selection bits in priority order: week-and-time, then date, then hours. Only the
	 * chosen form's fields are filled; if no bit is set, the selection keeps its default.
	 */
	public CAntiTheftTimer getTimerSettingInfoFromAdapter(Integer blockNum) {
		byte byteResponse = 0;
		Integer startIndex = blockNum * BLOCK_SIZE;
		CAntiTheftTimer response = new CAntiTheftTimer();
		
		byteResponse = mResponsePayloadArr[startIndex + D9_TIMER_SETTING_SELECTION_INDEX];
		if ((byteResponse & WEEK_AND_TIME_MASK) == WEEK_AND_TIME_MASK) {
			response.mTimerSettingSelection = CAntiTheftTimer.WEEK_AND_TIME;
			response.mDayOfWeek = getInteger(mResponsePayloadArr[startIndex + D1_DAY_OF_WEEK_INDEX],(byte)0);
			response.mTimeOfDay = getInteger(mResponsePayloadArr[startIndex + D2_TIME_OF_DAY_INDEX],(byte)0);
		} else if ((byteResponse & DATE_DESIGNATION_MASK) == DATE_DESIGNATION_MASK) {
			response.mTimerSettingSelection = CAntiTheftTimer.DATE_DESIGNATION;
			response.mYear = getInteger(mResponsePayloadArr[startIndex + D3_YEAR_INDEX],(byte)0) + 2000;
			response.mMonth = getInteger(mResponsePayloadArr[startIndex + D4_MONTH_INDEX],(byte)0);
			response.mDay = getInteger(mResponsePayloadArr[startIndex + D5_DAY_INDEX],(byte)0);
			response.mCalendarTime= getInteger(mResponsePayloadArr[startIndex + D6_DATE_DESIGNATION_INDEX],(byte)0);
		} else if ((byteResponse & TIMER_TIME_MASK) == TIMER_TIME_MASK) {
			response.mTimerSettingSelection = CAntiTheftTimer.HOURS_TO_EXPIRE;
			response.mTimerTime = getInteger(mResponsePayloadArr[startIndex + D7_HOURS_TO_EXPIRE_L_INDEX], mResponsePayloadArr[startIndex + D8_HOURS_TO_EXPIRE_H_INDEX]);
		}
		
		// The mode byte is decoded whatever the selection.
		byteResponse = mResponsePayloadArr[startIndex + D0_ANTI_THEFT_TIMER_SETTING_MODE_INDEX];
		if ((byteResponse & TIMER_LOCK_MODE_MASK) == TIMER_LOCK_MODE_MASK) {
			response.mTimerLockMode = true;
		}
		if ((byteResponse & FORCED_LOCK_MODE_MASK) == FORCED_LOCK_MODE_MASK) {
			response.mForcedLockMode = true;
		}
		response.mPINCollationErrorCount = getInteger((byte)(byteResponse & 0xf),(byte)0);
		return response;
	}
	
	/**
	 * Block layout: PIN little-endian in bytes 0-1, byte 2 bit 0 set only when screenInfo is 1,
	 * and byte 3 zero; the other bytes keep their pre-filled values.
	 */
	public void setCurrentPINOfBatteryToAdapter(Integer currentPINOfBattery, Integer screenInfo, Integer blockNum) {
		Integer startIndex = blockNum * BLOCK_SIZE;
		mRequestPayloadArr[startIndex + 0] = (byte)(currentPINOfBattery & 0xff);
		mRequestPayloadArr[startIndex + 1] = (byte)((currentPINOfBattery & 0xff00) >> 8);
		mRequestPayloadArr[startIndex + 2] = 0;
		if (screenInfo == 1) {
			mRequestPayloadArr[startIndex + 2] |= 0x01;
		} else {
			mRequestPayloadArr[startIndex + 2] &= ~0x01;
		}
		mRequestPayloadArr[startIndex + 3] = 0;
	}

	/**
	 * Writes the name into bytes 2-11 and the enable flags into byte 12. Names over 10 bytes are
	 * cut to 10, and shorter names leave the rest of the field unchanged. PIN bytes 0-1 are
	 * written only when isValidNewPIN is true.
	 */
	public void setRegistrationSettingToAdapter(Integer newPINOfBattery,	boolean isValidNewPIN, String userName, boolean isValidUserName, boolean isValidNewPINForward, Integer blocknum) {
		Integer startIndex = blocknum * BLOCK_SIZE;
		Integer userNameLen = 0;
		byte[] userNameArr = new byte[USER_NAME_LEN_MAX];
		if (userName != null) {
			try {
				userNameArr = userName.getBytes("US-ASCII");
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
			userNameLen = userNameArr.length;
			if (userNameLen > USER_NAME_LEN_MAX) {
				userNameLen = USER_NAME_LEN_MAX;
			}
			System.arraycopy(userNameArr, 0, mRequestPayloadArr, startIndex + 2, userNameLen);
		}

		mRequestPayloadArr[startIndex + 12] = 0;
		if (isValidNewPINForward) {
			mRequestPayloadArr[startIndex + 12] |= FORWARD_NEW_PIN_ENABLED_MASK;
		}
		if (isValidUserName) {
			mRequestPayloadArr[startIndex + 12] |= USER_NAME_DATA_ENABLED_MASK;
		}
		if (isValidNewPIN) {
			mRequestPayloadArr[startIndex + 0] = (byte)(newPINOfBattery & 0xff);
			mRequestPayloadArr[startIndex + 1] = (byte)((newPINOfBattery & 0xff00) >> 8);
			mRequestPayloadArr[startIndex + 12] |= NEW_PIN_DATA_ENABLED_MASK;
		}
	}

	/**
	 * Battery layout: hours to expire little-endian in bytes 2-3, mode flags and a low-nibble
	 * error count in byte 0.
	 */
	public CAntiTheftTimer getAntiTheftTimerSettingFromBattery(Integer blockNum) {
		byte byteResponse = 0;
		Integer startIndex = blockNum * BLOCK_SIZE;
		CAntiTheftTimer response = new CAntiTheftTimer();
		
		response.mTimerTime = getInteger(mResponsePayloadArr[startIndex + D2_HOURS_TO_EXPIRE_L_INDEX], mResponsePayloadArr[startIndex + D3_HOURS_TO_EXPIRE_H_INDEX]);
		
		byteResponse = mResponsePayloadArr[startIndex + D0_ANTI_THEFT_TIMER_SETTING_MODE_INDEX];
		if ((byteResponse & TIMER_LOCK_MODE_MASK) == TIMER_LOCK_MODE_MASK) {
			response.mTimerLockMode = true;
		}
		if ((byteResponse & FORCED_LOCK_MODE_MASK) == FORCED_LOCK_MODE_MASK) {
			response.mForcedLockMode = true;
		}
		response.mPINCollationErrorCount = byteResponse & 0xf;
		
		return response;
	}

	/**
	 * Response layout: name in bytes 0-9, enable flags in byte 10.
	 */
	public CAdapterRegistration getRegistrationSettingFromAdapter(Integer blockNum) {
		byte byteResponse = 0;
		byte[] byteASCIIArr = new byte[USER_NAME_LEN_MAX];
		Integer startIndex = blockNum * BLOCK_SIZE;
		CAdapterRegistration response = new CAdapterRegistration();
		
		System.arraycopy(mResponsePayloadArr, startIndex, byteASCIIArr, 0, USER_NAME_LEN_MAX);
	    try {
	    	response.mUserName = new String(byteASCIIArr,"US-ASCII").trim();
	    } catch (UnsupportedEncodingException ex) {
	    	ex.printStackTrace();
	    }
		
		byteResponse = mResponsePayloadArr[startIndex + D10_REGISTRATION_SETTING_INFO_INDEX];
		if ((byteResponse & NEW_PIN_DATA_ENABLED_MASK) == NEW_PIN_DATA_ENABLED_MASK) {
			response.mNewPINDataEnabled = true;
		}
		if ((byteResponse & USER_NAME_DATA_ENABLED_MASK) == USER_NAME_DATA_ENABLED_MASK) {
			response.mUserNameDataEnabled = true;
		}
		if ((byteResponse & FORWARD_NEW_PIN_ENABLED_MASK) == FORWARD_NEW_PIN_ENABLED_MASK) {
			response.mForwardNewPINEnabled = true;
		}
		
		return response;
	}

	/**
	 * Writes up to 10 ASCII bytes from the start of the block; a null name writes nothing.
	 */
	public void setUserNameChangeToBattery(String userName,Integer blockNum) {
		Integer startIndex = blockNum * BLOCK_SIZE;
		Integer userNameLen = 0;
		byte[] userNameArr = new byte[USER_NAME_LEN_MAX];
		if (userName != null) {
			try {
				userNameArr = userName.getBytes("US-ASCII");
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
			userNameLen = userNameArr.length;
			if (userNameLen > USER_NAME_LEN_MAX) {
				userNameLen = USER_NAME_LEN_MAX;
			}
			System.arraycopy(userNameArr, 0, mRequestPayloadArr, startIndex, userNameLen);
		}
	}

	/**
	 * Each recognised selection writes the timer-lock flag to byte 0, its selection bit to byte 9
	 * and its own fields, leaving other bytes as they were. Any other selection resets the block
	 * to 0xff with bytes 0 and 9 set to zero.
	 */
	public void setAntiTheftTimerSettingToAdapter(CAntiTheftTimer info,	Integer blockNum) {
		Integer startIndex = blockNum * BLOCK_SIZE;
		if (info.mTimerSettingSelection.equals(CAntiTheftTimer.HOURS_TO_EXPIRE)) {
			mRequestPayloadArr[startIndex + D0_ANTI_THEFT_TIMER_SETTING_MODE_INDEX] = TIMER_LOCK_MODE_MASK;
			
			mRequestPayloadArr[startIndex + D9_TIMER_SETTING_SELECTION_INDEX] = TIMER_TIME_MASK;
			mRequestPayloadArr[startIndex + D7_HOURS_TO_EXPIRE_L_INDEX] = (byte)(info.mTimerTime & 0xff);
			mRequestPayloadArr[startIndex + D8_HOURS_TO_EXPIRE_H_INDEX] = (byte)((info.mTimerTime & 0xff00) >> 8);
		} else if (info.mTimerSettingSelection.equals(CAntiTheftTimer.DATE_DESIGNATION)) {
			mRequestPayloadArr[startIndex + D0_ANTI_THEFT_TIMER_SETTING_MODE_INDEX] = TIMER_LOCK_MODE_MASK;
			
			mRequestPayloadArr[startIndex + D9_TIMER_SETTING_SELECTION_INDEX] = DATE_DESIGNATION_MASK;
			mRequestPayloadArr[startIndex + D3_YEAR_INDEX] = (byte)((info.mYear - 2000) & 0xff);
			mRequestPayloadArr[startIndex + D4_MONTH_INDEX] = (byte)(info.mMonth & 0xff);
			mRequestPayloadArr[startIndex + D5_DAY_INDEX] = (byte)(info.mDay & 0xff);
			mRequestPayloadArr[startIndex + D6_DATE_DESIGNATION_INDEX] = 0;
		} else if (info.mTimerSettingSelection.equals(CAntiTheftTimer.WEEK_AND_TIME)) {
			mRequestPayloadArr[startIndex + D0_ANTI_THEFT_TIMER_SETTING_MODE_INDEX] = TIMER_LOCK_MODE_MASK;
			
			mRequestPayloadArr[startIndex + D9_TIMER_SETTING_SELECTION_INDEX] = WEEK_AND_TIME_MASK;
			mRequestPayloadArr[startIndex + D1_DAY_OF_WEEK_INDEX] = (byte)(info.mDayOfWeek & 0xff);
			mRequestPayloadArr[startIndex + D2_TIME_OF_DAY_INDEX] = (byte)(info.mTimeOfDay & 0xff);
		} else {
			// fill block with x'ff'
			for (int i = 0; i < BLOCK_SIZE; i++) {
				mRequestPayloadArr[startIndex + i] = UNUSED_VALUE;
			}
			mRequestPayloadArr[startIndex + D0_ANTI_THEFT_TIMER_SETTING_MODE_INDEX] = 0;
			mRequestPayloadArr[startIndex + D9_TIMER_SETTING_SELECTION_INDEX] = 0;
		}
	}

	/**
	 * DISARM_TIMER resets the block to 0xff and zeroes the mode and hour bytes; any other
	 * selection sets the timer-lock flag and stores mTimerHoursRemaining little-endian in bytes
	 * 2-3.
	 */
	public void setAntiTheftTimerSettingToBattery(CAntiTheftTimer info,	Integer blockNum) {
		Integer startIndex = blockNum * BLOCK_SIZE;
		if (info.mTimerSettingSelection.equals(CAntiTheftTimer.DISARM_TIMER)) {
			// fill block with x'ff'
			for (int i = 0; i < BLOCK_SIZE; i++) {
				mRequestPayloadArr[startIndex + i] = UNUSED_VALUE;
			}
			
			mRequestPayloadArr[startIndex + D0_ANTI_THEFT_TIMER_SETTING_MODE_INDEX] = 0;
			
			mRequestPayloadArr[startIndex + D2_HOURS_TO_EXPIRE_L_INDEX] = 0;
			mRequestPayloadArr[startIndex + D3_HOURS_TO_EXPIRE_H_INDEX] = 0;
		} else {
			mRequestPayloadArr[startIndex + D0_ANTI_THEFT_TIMER_SETTING_MODE_INDEX] = TIMER_LOCK_MODE_MASK;
			
			mRequestPayloadArr[startIndex + D2_HOURS_TO_EXPIRE_L_INDEX] = (byte)(info.mTimerHoursRemaining & 0xff);
			mRequestPayloadArr[startIndex + D3_HOURS_TO_EXPIRE_H_INDEX] = (byte)((info.mTimerHoursRemaining & 0xff00) >> 8);
		}
	}

	/**
	 * Writes the new PIN little-endian into bytes 0-1 of the block; bits above 0xffff are dropped.
	 */
	public void setPINChangeToBattery(Integer newPIN, Integer blockNum) {
		Integer startIndex = blockNum * BLOCK_SIZE;
		mRequestPayloadArr[startIndex + 0] = (byte)(newPIN & 0xff);
		mRequestPayloadArr[startIndex + 1] = (byte)((newPIN & 0xff00) >> 8);
	}

}
