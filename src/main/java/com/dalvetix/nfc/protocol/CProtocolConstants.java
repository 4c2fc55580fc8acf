package com.dalvetix.nfc.protocol;

/**
 * Packed-bit layout constants: each MASK marks a field inside a byte, and each POSITION is the
 * shift that places a value there.
 */
public class CProtocolConstants
{
    static final byte SC_MASK	= (byte)0xC0;
    /**
     * Battery and adapter fields sit in the low nibble and bits 4-5, so SC_ADAPTER_VALUE shifted
     * by 4 gives 0x10, which lies inside 0x30.
     */
    static final byte SC_BATTERY_MASK	= (byte) 0x0F;			
    static final byte SC_BATTERY_VALUE	= 0x01;					/* 固定 */
    static final int SC_BATTERY_POSITION	= 0;
    static final byte SC_ADAPTER_MASK	= (byte) 0x30;			
    static final byte SC_ADAPTER_VALUE	= 0X01;					/* 固定 */
    static final int SC_ADAPTER_POSITION	= 4;


    /**
     * The size field is the top three bits. ST_DATA_SIZE_16BYTE (4) shifted by 5 gives 0x80,
     * inside 0xE0, and each code n from 1 matches 2^n bytes.
     */
    static final byte ST_DATA_SIZE_MASK           = (byte) 0xE0;
    static final int ST_DATA_SIZE_POSITION        = 5;
    static final int ST_ACK_MASK                  = 0x07;
    static final int ST_ACK_POSITION              = 0;

	static final byte ST_DATA_SIZE_0BYTE	= 0x0;
	static final byte ST_DATA_SIZE_2BYTE	= 0x1;
	static final byte ST_DATA_SIZE_4BYTE	= 0x2;
	static final byte ST_DATA_SIZE_8BYTE	= 0x3;
	static final byte ST_DATA_SIZE_16BYTE	= 0x4;
	
	static final Integer BLOCK_SIZE	= 16;

    public static final Integer PACKET_COMMAND1	= 1;
    public static final Integer PACKET_COMMAND2	= 2;

}
