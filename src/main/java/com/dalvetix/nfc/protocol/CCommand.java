/*
 * Wraps two CommandData slots around one DataPacket and forwards every build, check and
 * field-access call to that packet. A caller constructs it with both slots, optionally calls
 * setAdapterPIN and setCommandNone, then calls buildHeader. It then sends getRequestPayload and
 * passes the reply to checkResponseData before using the get/set methods that take a block number.
 * The packet is created once in the constructor and is shared by all these calls, so state written
 * by one step is seen by the next.
 */
package com.dalvetix.nfc.protocol;

public class CCommand {
	
	CommandData mCommand1_Data;
	CommandData mCommand2_Data;
	private DataPacket mCommandPacket;

	/**
	 * Both arguments must be non-null, because setCommandNone reads mCommandName from each slot
	 * without a check.
	 */
	public CCommand(CommandData command1_Data, CommandData command2_Data) {

		mCommand1_Data = command1_Data;
		mCommand2_Data = command2_Data;
		mCommandPacket = new DataPacket(mCommand1_Data, mCommand2_Data);
	}

	/**
	 * The PIN is always written into the first command's slot, whatever the second slot holds.
	 */
	public void setAdapterPIN(Integer adapterPIN){
		mCommandPacket.setAdapterPIN(adapterPIN, CProtocolConstants.PACKET_COMMAND1);
	}

	/**
	 * Fills a slot with an empty block only when its command is COMMAND_NONE, so a pair like
	 * (real, NONE) gets one empty block, in slot 2. The comparison uses ==, which is correct for
	 * enum constants.
	 */
	public void setCommandNone(){
		if(mCommand1_Data.mCommandName == CommandOptions.COMMAND_NONE)
			mCommandPacket.buildBlockNone(CProtocolConstants.PACKET_COMMAND1);

		if(mCommand2_Data.mCommandName == CommandOptions.COMMAND_NONE)
			mCommandPacket.buildBlockNone(CProtocolConstants.PACKET_COMMAND2);

	}
	
	public void setAdapterInfoQueryForAdapter(){
	}

	/**
	 * The two flags say which of the two commands the built packet includes; the bytes are passed
	 * through unchanged.
	 */
	public void buildHeader(byte byteAU_L, byte byteAU_H, boolean isUseCommand1, boolean isUseCommand2){
		mCommandPacket.buildPacket(mCommand1_Data, mCommand2_Data, byteAU_L, byteAU_H, isUseCommand1, isUseCommand2);
	}

	/**
	 * Returns the packet's own array rather than a copy, so changes to it alter the packet.
	 */
	public byte[] getRequestPayload(){
		return mCommandPacket.mRequestPayloadArr;
	}

	public Integer getRequestBlockNum(){
		return mCommandPacket.mRequestBlockNum;
	}

	public Integer getResponseBlockNum(){
		return mCommandPacket.mResponseBlockNum;
	}


	// レスポンスデータのチェック
	public CResponseCodes checkResponseData(byte[] responseData){

		// The reply must be stored before the check runs, because checkResponseData takes no
		// argument and works on the packet's stored payload.
		mCommandPacket.setResponsePayload(responseData);
		return mCommandPacket.checkResponseData();
	}

	/*
	 * 1. アダプター情報を取得する
	 */
	public CAdapterInfo getAdapterInfoFromAdapter(Integer blockNum){

		return mCommandPacket.getAdapterInfoFromAdapter(blockNum);
	}

	public CPINCheckResponse getPINCollationInfoFromAdapter(Integer blockNum){

		return mCommandPacket.getPINCollationInfoFromAdapter(blockNum);
	}

	public CSwitchCoinBatteryInfo getSwitchCoinBatteryInfoFromAdapter(Integer blockNum){

		return mCommandPacket.getSwitchCoinBatteryInfoFromAdapter(blockNum);
	}

	public String getUserNameFromBattery(Integer blockNum){

		return mCommandPacket.getUserNameFromBattery(blockNum);
	}

	public void setCalendarTimeToAdapter(CalendarTime calendarTime, Integer blockNum){
		mCommandPacket.setCalendarTimeToAdapter(calendarTime, blockNum);
	}

	public CAntiTheftTimer getTimerSettingInfoFromAdapter(Integer blockNum){
		return mCommandPacket.getTimerSettingInfoFromAdapter(blockNum);
	}

	public void setCurrentPINOfBatteryToAdapter(Integer currentPINOfBattery, Integer screenInfo, Integer blockNum){

		mCommandPacket.setCurrentPINOfBatteryToAdapter(currentPINOfBattery, screenInfo, blockNum);
	}

	public void setRegistrationSettingToAdapter(Integer newPINOfBattery, boolean isValidNewPIN, String userName, boolean isValidUserName,
			boolean isValidNewPINForward, Integer blockNum)
	{
		mCommandPacket.setRegistrationSettingToAdapter(newPINOfBattery, isValidNewPIN, userName, isValidUserName, isValidNewPINForward, blockNum);
	}	

	public CAntiTheftTimer getAntiTheftTimerSettingFromBattery(Integer blockNum){
		return mCommandPacket.getAntiTheftTimerSettingFromBattery(blockNum);
	}

	public CAdapterRegistration getRegistrationSettingFromAdapter(Integer blockNum){
		return mCommandPacket.getRegistrationSettingFromAdapter(blockNum);
	}

	public void setUserNameChangeToBattery(String userName, Integer blockNum){

		mCommandPacket.setUserNameChangeToBattery(userName, blockNum);
	}

	public void setAntiTheftTimerSettingToAdapter(CAntiTheftTimer info, Integer blockNum){
		mCommandPacket.setAntiTheftTimerSettingToAdapter(info, blockNum);
	}

	public void setAntiTheftTimerSettingToBattery(CAntiTheftTimer info, Integer blockNum){
		mCommandPacket.setAntiTheftTimerSettingToBattery(info, blockNum);
	}

	public void setPINChangeToBattery(Integer newPIN, Integer blockNum){
		mCommandPacket.setPINChangeToBattery(newPIN, blockNum);
	}

}
