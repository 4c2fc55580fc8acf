/*
 * Runs CProtocol's sequences over ScriptedDevice, which answers each command code from a table of
 * reply data and acks and logs every code it is sent. Each test edits that table so that one step
 * fails, then checks the response code and, where it matters, the log up to the step where the
 * sequence stopped.
 */
package com.dalvetix.nfc.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/*
 * CProtocol's sequences where a step fails, against a device that answers from a table.
 * */
public class CProtocolTest {

	/** Answers each command with its reply data from the table, or not at all; records the commands. */
	private static class ScriptedDevice implements CCommDevice {
		/**
		 * Reply data per command code. A code with no entry gets null from fnSendCommandReq, and
		 * the protocol reports that as COMM_DEVICE_ERROR.
		 */
		final Map<Integer, byte[]> mReplyData = new HashMap<Integer, byte[]>();
		/**
		 * Ack byte per command code; codes not listed here reply with ack 0.
		 */
		final Map<Integer, Integer> mAcks = new HashMap<Integer, Integer>();
		/**
		 * Command codes in the order the protocol sent them, so a test can see where a sequence
		 * stopped.
		 */
		final List<Integer> mCommands = new ArrayList<Integer>();

		ScriptedDevice(int batteryInsertInfo) {
			for (int command : new int[] {0x200, 0x217, 0x20B, 0x20F, 0x20C, 0x20D, 0x215, 0x218, 0x202, 0x208, 0x17, 0x02, 0x18}) {
				mReplyData.put(command, new byte[16]);
			}
			// Byte 10 of the adapter-info reply: 1 lets the battery writes go on, and 0 makes them
			// end with BATTERY_REMOVED.
			mReplyData.get(0x200)[10] = (byte) batteryInsertInfo;
		}

		public byte[] fnSendCommandReq(Integer requestBlockNum, byte[] request, Integer responseBlockNum, Integer timeout) {
			// Requests arrive nibble-swapped. Bytes 2 and 3, swapped back, give the code low byte
			// first: 0x15 and 0x02 give 0x215.
			int command = (DataPacketTest.swap(request[2]) & 0xff) | (DataPacketTest.swap(request[3]) & 0xff) << 8;
			mCommands.add(command);
			byte[] data = mReplyData.get(command);
			return data == null ? null : DataPacketTest.reply(0xD0, mAcks.getOrDefault(command, 0), command, data, responseBlockNum);
		}

		public byte[] fnSendFirstCommunicationReq(Integer requestBlockNum, byte[] request) {
			return fnSendCommandReq(requestBlockNum, request, 2, 200);
		}

		public int fnGetCommunicationStatus() {
			return 0;
		}

		public byte[] sendRequest() {
			return null;
		}
	}

	private static CRequest request() {
		CRequest request = new CRequest();
		request.setCalendarTime(2026, 12, 10, 9, 30);
		request.mScreenInfo = CRequest.TIMER_SETTING_SCREEN;
		request.mAntiTheftTimer.mTimerSettingSelection = CAntiTheftTimer.HOURS_TO_EXPIRE;
		request.mAntiTheftTimer.mTimerTime = 10;
		request.mAntiTheftTimer.mTimerHoursRemaining = 10;
		return request;
	}

	@Test
	public void noReplyIsADeviceError() {
		ScriptedDevice device = new ScriptedDevice(1);
		device.mReplyData.remove(0x202);

		assertEquals(CResponseCodes.COMM_DEVICE_ERROR, new CProtocol(device).readSettingsFromAdapter(request()).mResponseCode);
	}

	@Test
	public void aFailingStepStopsTheSequence() {
		ScriptedDevice device = new ScriptedDevice(1);
		// A first byte of 3 reads as three PIN errors with no flags, so the sequence ends after
		// its second command.
		device.mReplyData.get(0x217)[0] = 3;

		CResponse response = new CProtocol(device).writeTimerSettingToAdapter(request());
		assertEquals(CResponseCodes.ADAPTER_PIN_COLLATION_FAILED, response.mResponseCode);
		assertEquals(Arrays.asList(0x200, 0x217), device.mCommands);
	}

	@Test
	public void batteryPINCollationWithAnAckErrorStopsBeforeTheBatteryWrite() {
		ScriptedDevice device = new ScriptedDevice(1);
		// Ack 2 on the battery PIN collation, 0x17, reads as ACK_COMM_FAULT, and the battery write
		// 0x18 must then never be sent.
		device.mAcks.put(0x17, 2);

		assertEquals(CResponseCodes.ACK_COMM_FAULT, new CProtocol(device).writeTimerSettingToBattery(request()).mResponseCode);
		assertFalse(device.mCommands.contains(0x18));
	}

	@Test
	public void switchInTheCommunicationPositionStopsBeforeTheWrite() {
		ScriptedDevice device = new ScriptedDevice(1);
		// A first byte of 0x01 in the switch reply means the switch is in the communication
		// position.
		device.mReplyData.get(0x20F)[0] = 0x01;

		assertEquals(CResponseCodes.ADAPTER_SWITCH_POSITION_WRONG, new CProtocol(device).writeTimerSettingToAdapter(request()).mResponseCode);
		assertEquals(Arrays.asList(0x200, 0x217, 0x20B, 0x20F), device.mCommands);
	}

	@Test
	public void removedBatteryIsReportedBeforeAnyBatteryCommand() {
		ScriptedDevice device = new ScriptedDevice(0);

		assertEquals(CResponseCodes.BATTERY_REMOVED, new CProtocol(device).writeTimerSettingToBattery(request()).mResponseCode);
		assertEquals(CResponseCodes.BATTERY_REMOVED, new CProtocol(device).writeUserRegistrationSettingToBattery(request()).mResponseCode);
		// Both writes stop after the switch query, so no battery command appears in the log.
		assertEquals(Arrays.asList(0x200, 0x217, 0x20B, 0x20F, 0x200, 0x217, 0x20B, 0x20F), device.mCommands);
	}

	@Test
	public void readResponsesCanBeSerialized() throws Exception {
		CProtocol protocol = new CProtocol(new ScriptedDevice(1));
		// writeObject throws if any object reachable from a response is not serializable, so
		// passing means both read responses are.
		ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
		out.writeObject(protocol.readSettingsFromAdapter(request()));
		out.writeObject(protocol.readSettingsFromBattery(request()));
	}
}
