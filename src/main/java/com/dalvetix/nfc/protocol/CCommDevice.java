/*
 * Declares the transport that sends a first or command request payload and returns the raw
 * response bytes, plus an integer status query.
 */
package com.dalvetix.nfc.protocol;

public interface CCommDevice{
	
	public int fnGetCommunicationStatus();
	public byte[] sendRequest();
	public byte[] fnSendFirstCommunicationReq(Integer packetType, byte[] requestPayload);
	public byte[] fnSendCommandReq(Integer packetType, byte[] requestPayload, Integer command1ResponseBlockNum, Integer command2ResponseBlockNum);

}
