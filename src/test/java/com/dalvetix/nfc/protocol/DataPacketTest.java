/*
 * Builds CCommand objects directly, frames requests and feeds them replies made by reply(), then
 * reads the parsed fields back, so frame layout and bit meanings are checked with no device.
 * reply() and swap() are package-visible because CProtocolTest's scripted device builds its
 * answers with them.
 */
package com.dalvetix.nfc.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/*
 * The frames that DataPacket writes and the replies it checks and reads.
 * */
public class DataPacketTest {

	/**
	 * Second command of every CCommand built here, with no code and no lengths.
	 */
	private static final CommandData NONE = new CommandData(CommandOptions.COMMAND_NONE, 0, 0, 0, CCommDeviceType.COMM_TO_NONE);

	/** A reply frame as the adapter sends it: checksum over the plain bytes, then every byte's nibbles swapped. */
	static byte[] reply(int startCode, int ack, int command, byte[] data, int blocks) {
		byte[] frame = new byte[16 * blocks];
		Arrays.fill(frame, (byte) 0xff);
		frame[0] = (byte) startCode;
		frame[1] = (byte) ack;
		frame[2] = (byte) command;
		frame[3] = (byte) (command >> 8);
		// Data starts at the second block and is cut to fit, so a one-block frame carries none.
		System.arraycopy(data, 0, frame, 16, Math.min(data.length, frame.length - 16));
		// Checksum is the sum of every unsigned byte except 10 and 11, padding included, stored
		// low byte first in those two and taken before the nibble swap.
		int sum = 0;
		for (int i = 0; i < frame.length; i++) {
			sum += (i == 10 || i == 11) ? 0 : frame[i] & 0xff;
		}
		frame[10] = (byte) sum;
		frame[11] = (byte) (sum >> 8);
		for (int i = 0; i < frame.length; i++) {
			frame[i] = swap(frame[i]);
		}
		return frame;
	}

	static byte swap(byte value) {
		// Exchanges the two nibbles, so 0xD0 becomes 0x0D; applying it twice gives the byte back,
		// so it both encodes and decodes.
		return (byte) (((value & 0x0f) << 4) | ((value & 0xf0) >> 4));
	}

	private static CCommand command(int code, int requestLength, int replyLength, CCommDeviceType device) {
		return new CCommand(new CommandData(CommandOptions.COMMAND_ADAPTER_INFO_QUERY, code, requestLength, replyLength, device), NONE);
	}

	/** A command with reply data, its reply read back as the protocol reads it. */
	private static CCommand answered(int code, int... data) {
		byte[] bytes = new byte[16];
		for (int i = 0; i < data.length; i++) {
			bytes[i] = (byte) data[i];
		}
		CCommand command = command(code, 0, 16, CCommDeviceType.COMM_TO_ADAPTER);
		command.buildHeader((byte) -1, (byte) -1, false, false);
		// A two-block reply with ack 0 must pass, so the returned command holds the parsed data
		// for the getter called next.
		assertEquals(CResponseCodes.SUCCESS, command.checkResponseData(reply(0xD0, 0, code, bytes, 2)));
		return command;
	}

	@Test
	public void requestIsFramedWithChecksumStatusAndUnusedSecondCommandThenNibbleSwapped() {
		CCommand command = command(0x215, 4, 0, CCommDeviceType.COMM_TO_ADAPTER);
		command.setCurrentPINOfBatteryToAdapter(1234, CRequest.TIMER_SETTING_SCREEN, 1);
		command.buildHeader((byte) -1, (byte) -1, true, false);

		byte[] frame = command.getRequestPayload().clone();
		for (int i = 0; i < frame.length; i++) {
			frame[i] = swap(frame[i]);
		}
		assertEquals(2, frame.length / 16);
		assertEquals(Integer.valueOf(1), command.getResponseBlockNum());
		// 0xD0 starts an adapter command, and the code 0x215 follows low byte first.
		assertArrayEquals(new byte[] {(byte) 0xD0, 0x47, 0x15, 0x02, -1, (byte) 0xF8, -1, -1, -1, -1}, Arrays.copyOf(frame, 10));
		assertArrayEquals(new byte[] {-1, -1}, Arrays.copyOfRange(frame, 12, 14));
		// PIN 1234 is 0x04D2, sent low byte first.
		assertArrayEquals(new byte[] {(byte) 0xD2, 0x04, 0x01, 0x00}, Arrays.copyOfRange(frame, 16, 20));
		int sum = 0;
		for (int i = 0; i < frame.length; i++) {
			sum += (i == 10 || i == 11) ? 0 : frame[i] & 0xff;
		}
		assertEquals(sum, (frame[10] & 0xff) | (frame[11] & 0xff) << 8);

		CCommand query = command(0x02, 0, 4, CCommDeviceType.COMM_TO_BATTERY);
		query.buildHeader((byte) -1, (byte) -1, false, false);
		assertEquals(16, query.getRequestPayload().length);
		assertEquals(Integer.valueOf(2), query.getResponseBlockNum());
		// 0x1C is 0xC1 swapped, the start byte of a battery command, and byte 1 is 0 for this
		// request with no data.
		assertEquals(0x1C, query.getRequestPayload()[0] & 0xff);
		assertEquals(0x00, query.getRequestPayload()[1] & 0xff);
	}

	@Test
	public void replyOfWrongLengthBadChecksumOrAckIsAnError() {
		CCommand command = command(0x20F, 0, 2, CCommDeviceType.COMM_TO_ADAPTER);
		command.buildHeader((byte) -1, (byte) -1, false, false);
		// The command expects 2 data bytes, so a one-block reply has the wrong length.
		assertEquals(CResponseCodes.COMM_DEVICE_ERROR, command.checkResponseData(reply(0xD0, 0, 0x20F, new byte[2], 1)));

		byte[] corrupted = reply(0xD0, 0, 0x20F, new byte[2], 2);
		// Byte 20 is padding past the 2 data bytes, yet flipping one bit of it still breaks the
		// checksum.
		corrupted[20] ^= 0x10;
		assertEquals(CResponseCodes.COMM_DATA_ERROR, command.checkResponseData(corrupted));

		CResponseCodes[] acks = {CResponseCodes.ACK_PARAMETER_FAULT, CResponseCodes.ACK_COMM_FAULT, CResponseCodes.ACK_COMMAND_FAULT};
		for (int ack = 1; ack <= 3; ack++) {
			assertEquals(acks[ack - 1], command.checkResponseData(reply(0xD0, ack, 0x20F, new byte[2], 2)));
		}
	}

	@Test
	public void adapterInfoAndPINCollationAndSwitchRepliesAreRead() {
		answered(0x200, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x03).getAdapterInfoFromAdapter(1);
		// The insert state lands in a static field, so each read overwrites it for every caller.
		assertEquals(CAdapterInfo.ADAPTER_INFO_BATTERY_INSERTED, CAdapterInfo.mBatteryInsertInfo);
		answered(0x200, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x02).getAdapterInfoFromAdapter(1);
		assertEquals(CAdapterInfo.ADAPTER_INFO_BATTERY_REMOVED, CAdapterInfo.mBatteryInsertInfo);

		// In 0xD3 the high nibble sets all three flags and the low nibble, 3, is the error count.
		CPINCheckResponse pin = answered(0x217, 0xD3).getPINCollationInfoFromAdapter(1);
		assertEquals(Integer.valueOf(3), pin.mPINCollationErrorCount);
		assertTrue(pin.mIsDefectiveBattery && pin.mIsNotAuthentication && pin.mIsForcedLock);
		pin = answered(0x217, 0x00).getPINCollationInfoFromAdapter(1);
		assertFalse(pin.mIsDefectiveBattery || pin.mIsNotAuthentication || pin.mIsForcedLock);

		CSwitchCoinBatteryInfo info = answered(0x20F, 0x01, 0x01).getSwitchCoinBatteryInfoFromAdapter(1);
		assertTrue(info.mIsCommMode && info.mIsReplaceCoinBattery);
		// 0x06 sets bits 1 and 2 but not bit 0, and still reads as not in the communication
		// position.
		info = answered(0x20F, 0x06, 0x00).getSwitchCoinBatteryInfoFromAdapter(1);
		assertFalse(info.mIsCommMode || info.mIsReplaceCoinBattery);
	}

	@Test
	public void timerRepliesGiveTheSelectionItsValuesAndTheLockBits() {
		// In byte 0, 0x32, 0x20 is timer lock, 0x10 forced lock and the low nibble 2 errors; byte
		// 9 set to 0x01 picks week and time.
		CAntiTheftTimer timer = answered(0x202, 0x32, 3, 15, 0, 0, 0, 0, 0, 0, 0x01).getTimerSettingInfoFromAdapter(1);
		assertEquals(CAntiTheftTimer.WEEK_AND_TIME, timer.mTimerSettingSelection);
		assertEquals(Arrays.asList(3, 15, 2), Arrays.asList(timer.mDayOfWeek, timer.mTimeOfDay, timer.mPINCollationErrorCount));
		assertTrue(timer.mTimerLockMode && timer.mForcedLockMode);

		// Byte 9 set to 0x02 picks the date; bytes 3 to 5 hold the year less 2000, the month and
		// the day.
		timer = answered(0x202, 0x20, 0, 0, 27, 3, 15, 0, 0, 0, 0x02).getTimerSettingInfoFromAdapter(1);
		assertEquals(CAntiTheftTimer.DATE_DESIGNATION, timer.mTimerSettingSelection);
		assertEquals(Arrays.asList(2027, 3, 15), Arrays.asList(timer.mYear, timer.mMonth, timer.mDay));
		CCommand write = command(0x218, 10, 0, CCommDeviceType.COMM_TO_ADAPTER);
		write.setAntiTheftTimerSettingToAdapter(timer, 1);
		assertEquals(27, write.getRequestPayload()[16 + 3]);

		// Bytes 7 and 8, 0x2C and 0x01, give 0x012C = 300 hours; byte 9 set to 0x04 picks hours to
		// expire.
		timer = answered(0x202, 0x00, 0, 0, 0, 0, 0, 0, 0x2C, 0x01, 0x04).getTimerSettingInfoFromAdapter(1);
		assertEquals(CAntiTheftTimer.HOURS_TO_EXPIRE, timer.mTimerSettingSelection);
		assertEquals(Integer.valueOf(300), timer.mTimerTime);
		assertFalse(timer.mTimerLockMode || timer.mForcedLockMode);

		// In the battery timer, 0x15 is forced lock with 5 errors and no timer lock; the hours sit
		// in bytes 2 and 3.
		timer = answered(0x02, 0x15, 0, 0x2C, 0x01).getAntiTheftTimerSettingFromBattery(1);
		assertEquals(Arrays.asList(300, 5), Arrays.asList(timer.mTimerTime, timer.mPINCollationErrorCount));
		assertTrue(timer.mForcedLockMode && !timer.mTimerLockMode);
	}

	@Test
	public void registrationFlagsAreReadAndUserNamesTrimmed() {
		// The name, in bytes 0 to 9, loses its space and zero padding; flag byte 0x05 sets two
		// flags and leaves user-name data off.
		CAdapterRegistration registration = answered(0x208, 'T', 'E', 'A', 'M', ' ', 0, 0, 0, 0, 0, 0x05).getRegistrationSettingFromAdapter(1);
		assertEquals("TEAM", registration.mUserName);
		assertTrue(registration.mNewPINDataEnabled && registration.mForwardNewPINEnabled && !registration.mUserNameDataEnabled);

		// The 'X' in byte 10 is not part of the battery's name.
		assertEquals("AB", answered(0x08, 'A', 'B', 0, 0, 0, 0, 0, 0, 0, 0, 'X').getUserNameFromBattery(1));
	}
}
