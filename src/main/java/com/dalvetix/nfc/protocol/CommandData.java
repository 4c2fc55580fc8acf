/*
 * Describes one command: its kind, its numeric code, request and response data lengths, and the
 * device it targets.
 */
package com.dalvetix.nfc.protocol;

public class CommandData {

	CommandOptions mCommandName;
	Integer mCommandCode;
	Integer mRequestDataLen;
	Integer mResponseDataLen;
	CCommDeviceType mDeviceType;

	/**
	 * The int arguments are boxed into Integer fields, so none of the stored lengths or codes can
	 * be null after construction.
	 */
	public CommandData(CommandOptions commandName, int commandCode, int requestDataLen, int responseDataLen, CCommDeviceType deviceType){

		this.mCommandName = commandName;
		this.mCommandCode = commandCode;
		this.mRequestDataLen = requestDataLen;
		this.mResponseDataLen = responseDataLen;
		this.mDeviceType = deviceType;
	}
}
