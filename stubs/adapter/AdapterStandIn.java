/*
 * Stand-in for the battery adapter, the USB serial device that AdapterTimer talks to.
 * It is not the device: it answers the adapter's protocol on a pseudo terminal and keeps
 * the adapter's and the battery's settings in memory, so that the program's jobs run.
 *
 * Usage: java stubs/adapter/AdapterStandIn.java <pty> [options]
 *   --no-battery          no battery inserted
 *   --coin-cell-low       the coin cell needs replacing
 *   --switch-comm         the switch is in the communication position
 *   --pin-errors N        PIN error count of the adapter's PIN collation
 *   --defective           PIN collation: defective battery
 *   --not-registered      PIN collation: battery not registered
 *   --forced-lock         PIN collation: forced lock
 *   --battery-pin NNNN    the battery's PIN (default 1234)
 *   --battery-name NAME   the battery's user name
 *   --battery-hours N     the battery's timer lock with N hours left
 *   --battery-forced-lock the battery reports forced lock in its timer
 */

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AdapterStandIn {

	private static final int BLOCK_SIZE = 16;
	private static final int ADAPTER_INFO_QUERY = 0x200;
	private static final int ACK_OK = 0, ACK_PARAMETER = 1, ACK_COMM = 2, ACK_COMMAND = 3;

	// command code -> {request data length, reply data length}
	private static final Map<Integer, int[]> COMMANDS = new HashMap<Integer, int[]>();
	static {
		COMMANDS.put(0x200, new int[] {0, 16});
		COMMANDS.put(0x217, new int[] {2, 2});
		COMMANDS.put(0x20B, new int[] {8, 0});
		COMMANDS.put(0x20F, new int[] {0, 2});
		COMMANDS.put(0x20C, new int[] {0, 0});
		COMMANDS.put(0x20D, new int[] {0, 0});
		COMMANDS.put(0x215, new int[] {4, 0});
		COMMANDS.put(0x219, new int[] {16, 0});
		COMMANDS.put(0x208, new int[] {0, 16});
		COMMANDS.put(0x218, new int[] {16, 0});
		COMMANDS.put(0x202, new int[] {0, 16});
		COMMANDS.put(0x17, new int[] {2, 2});
		COMMANDS.put(0x02, new int[] {0, 4});
		COMMANDS.put(0x18, new int[] {4, 0});
		COMMANDS.put(0x08, new int[] {0, 16});
		COMMANDS.put(0x1A, new int[] {16, 0});
		COMMANDS.put(0x19, new int[] {2, 0});
	}

	// adapter
	private boolean mBatteryInserted = true;
	private boolean mCoinCellLow;
	private boolean mSwitchComm;
	private int mPINErrors;
	private boolean mDefective;
	private boolean mNotRegistered;
	private boolean mForcedLock;
	private boolean m5VOutputOn;
	private byte[] mTimerSetting = new byte[BLOCK_SIZE];
	private byte[] mRegistration = new byte[BLOCK_SIZE];
	private byte[] mCurrentPINInfo = new byte[4];
	private byte[] mCalendarTime = new byte[8];

	// battery
	private int mBatteryPIN = 1234;
	private int mBatteryPINErrors;
	private String mBatteryName = "";
	private boolean mBatteryTimerLock;
	private int mBatteryHours;
	private boolean mBatteryForcedLock;

	private final Random mRandom = new Random();
	private int mChallenge = -1;

	public static void main(String[] args) throws IOException, InterruptedException {
		if (args.length < 1) {
			System.err.println("usage: java AdapterStandIn.java <pty> [options]");
			System.exit(2);
		}
		AdapterStandIn standIn = new AdapterStandIn();
		for (int i = 1; i < args.length; i++) {
			switch (args[i]) {
			case "--no-battery": standIn.mBatteryInserted = false; break;
			case "--coin-cell-low": standIn.mCoinCellLow = true; break;
			case "--switch-comm": standIn.mSwitchComm = true; break;
			case "--pin-errors": standIn.mPINErrors = Integer.parseInt(args[++i]); break;
			case "--defective": standIn.mDefective = true; break;
			case "--not-registered": standIn.mNotRegistered = true; break;
			case "--forced-lock": standIn.mForcedLock = true; break;
			case "--battery-pin": standIn.mBatteryPIN = Integer.parseInt(args[++i]); break;
			case "--battery-name": standIn.mBatteryName = args[++i]; break;
			case "--battery-hours":
				standIn.mBatteryHours = Integer.parseInt(args[++i]);
				standIn.mBatteryTimerLock = true;
				break;
			case "--battery-forced-lock": standIn.mBatteryForcedLock = true; break;
			default:
				System.err.println("unknown option " + args[i]);
				System.exit(2);
			}
		}
		Arrays.fill(standIn.mTimerSetting, (byte) 0xff);
		standIn.mTimerSetting[0] = 0;
		standIn.mTimerSetting[9] = 0;
		standIn.serve(args[0]);
	}

	private void serve(String pty) throws IOException, InterruptedException {
		InputStream in = new FileInputStream(pty);
		OutputStream out = new FileOutputStream(pty);
		// what was sent before the stand-in listened has timed out already
		in.read(new byte[in.available()]);
		BlockingQueue<Integer> received = new LinkedBlockingQueue<Integer>();
		Thread reader = new Thread(() -> {
			try {
				int value;
				while ((value = in.read()) != -1) {
					received.put(value);
				}
			} catch (IOException | InterruptedException ex) {
				// the pseudo terminal is gone
			}
			System.exit(0);
		});
		reader.setDaemon(true);
		reader.start();
		System.out.println("adapter stand-in ready on " + pty);
		System.out.flush();

		byte[] frame = new byte[2 * BLOCK_SIZE];
		int length = 0;
		while (true) {
			Integer value = received.poll(100, TimeUnit.MILLISECONDS);
			if (value == null) {
				// a pause in the middle of a frame drops it
				length = 0;
				continue;
			}
			frame[length++] = (byte) (value & 0xff);
			if (length == BLOCK_SIZE && dataSize(swap(frame[1])) == 0 || length == 2 * BLOCK_SIZE) {
				byte[] request = new byte[length];
				for (int i = 0; i < length; i++) {
					request[i] = swap(frame[i]);
				}
				length = 0;
				byte[] reply = answer(request);
				for (int i = 0; i < reply.length; i++) {
					reply[i] = swap(reply[i]);
				}
				out.write(reply);
				out.flush();
			}
		}
	}

	private byte[] answer(byte[] request) {
		int command = word(request, 2);
		int[] lengths = COMMANDS.get(command);
		int replyLength = lengths == null ? 0 : lengths[1];
		byte[] data = new byte[replyLength];
		int ack;
		if (word(request, 10) != checksum(request)) {
			ack = ACK_COMM;
		} else if (lengths == null) {
			ack = ACK_COMMAND;
		} else if (command != ADAPTER_INFO_QUERY && word(request, 14) != response(mChallenge)) {
			ack = ACK_COMM;
		} else if (dataSize(request[1]) != lengths[0]) {
			ack = ACK_PARAMETER;
		} else if ((request[0] & 0xff) == 0xC1 && !(mBatteryInserted && m5VOutputOn)) {
			ack = ACK_COMM;
		} else {
			byte[] requestData = Arrays.copyOfRange(request, BLOCK_SIZE, BLOCK_SIZE + lengths[0]);
			ack = execute(command, requestData, data);
		}
		return reply(request, ack, data);
	}

	private int execute(int command, byte[] request, byte[] reply) {
		switch (command) {
		case 0x200:
			reply[0] = 1;
			reply[2] = 1;
			reply[4] = 1;
			reply[6] = 1;
			reply[8] = 1;
			reply[10] = (byte) (mBatteryInserted ? 0x03 : 0x00);
			break;
		case 0x217:
			reply[0] = (byte) ((mPINErrors & 0x0f) | (mDefective ? 0x80 : 0) | (mNotRegistered ? 0x40 : 0) | (mForcedLock ? 0x10 : 0));
			break;
		case 0x20B:
			if (!inRange(request[1], 1, 12) || !inRange(request[2], 1, 31) || !inRange(request[3], 0, 23)) {
				return ACK_PARAMETER;
			}
			System.arraycopy(request, 0, mCalendarTime, 0, request.length);
			break;
		case 0x20F:
			reply[0] = (byte) (mSwitchComm ? 0x01 : 0);
			reply[1] = (byte) (mCoinCellLow ? 0x01 : 0);
			break;
		case 0x20C:
			m5VOutputOn = true;
			break;
		case 0x20D:
			m5VOutputOn = false;
			break;
		case 0x215:
			System.arraycopy(request, 0, mCurrentPINInfo, 0, request.length);
			break;
		case 0x219:
			System.arraycopy(request, 0, mRegistration, 0, request.length);
			break;
		case 0x208:
			System.arraycopy(mRegistration, 2, reply, 0, 10);
			reply[10] = (byte) (mRegistration[12] & 0x07);
			break;
		case 0x218:
			if ((request[9] & 0x01) != 0 && (!inRange(request[1], 1, 7) || !inRange(request[2], 0, 23))
					|| (request[9] & 0x02) != 0 && (!inRange(request[4], 1, 12) || !inRange(request[5], 1, 31))) {
				return ACK_PARAMETER;
			}
			System.arraycopy(request, 0, mTimerSetting, 0, request.length);
			break;
		case 0x202:
			System.arraycopy(mTimerSetting, 0, reply, 0, BLOCK_SIZE);
			reply[0] = (byte) ((mTimerSetting[0] & 0x20) | (mForcedLock ? 0x10 : 0) | (mPINErrors & 0x0f));
			break;
		case 0x17:
			if (word(request, 0) == mBatteryPIN) {
				mBatteryPINErrors = 0;
			} else if (mBatteryPINErrors < 0x0f) {
				mBatteryPINErrors++;
			}
			reply[0] = (byte) mBatteryPINErrors;
			break;
		case 0x02:
			reply[0] = (byte) ((mBatteryTimerLock ? 0x20 : 0) | (mBatteryForcedLock ? 0x10 : 0) | mBatteryPINErrors);
			reply[2] = (byte) (mBatteryHours & 0xff);
			reply[3] = (byte) (mBatteryHours >> 8);
			break;
		case 0x18:
			mBatteryTimerLock = (request[0] & 0x20) != 0;
			mBatteryHours = word(request, 2);
			break;
		case 0x08:
			byte[] name = mBatteryName.getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(name, 0, reply, 0, Math.min(name.length, 10));
			break;
		case 0x1A:
			mBatteryName = new String(request, 0, 10, StandardCharsets.US_ASCII).trim();
			break;
		case 0x19:
			mBatteryPIN = word(request, 0);
			break;
		default:
			return ACK_COMMAND;
		}
		return ACK_OK;
	}

	private byte[] reply(byte[] request, int ack, byte[] data) {
		byte[] reply = new byte[data.length == 0 ? BLOCK_SIZE : 2 * BLOCK_SIZE];
		Arrays.fill(reply, (byte) 0xff);
		reply[0] = request[0];
		reply[1] = (byte) ((dataSizeCode(data.length) << 5) | ack);
		reply[2] = request[2];
		reply[3] = request[3];
		reply[5] = (byte) 0xf8;
		System.arraycopy(data, 0, reply, BLOCK_SIZE, data.length);
		mChallenge = mRandom.nextInt(0x10000);
		reply[14] = (byte) (mChallenge & 0xff);
		reply[15] = (byte) (mChallenge >> 8);
		int sum = checksum(reply);
		reply[10] = (byte) (sum & 0xff);
		reply[11] = (byte) (sum >> 8);
		return reply;
	}

	// The answer the program gives to an authentication challenge
	static int response(int challenge) {
		int question = challenge & 0xfc00;
		int base = challenge & 0x3ff;
		if ((question & 0x0400) != 0) {
			base = ~base & 0x3ff;
			base = (base >> 1) | ((base & 0x1) << 9);
		}
		if ((question & 0x0800) != 0) {
			base = rollLeft(base, 3, 0x3ff, 10);
		}
		if ((question & 0x1000) != 0) {
			base = ((question >> 10) * base) & 0x3ff;
		}
		if ((question & 0x2000) != 0) {
			base = ((question >> 10) + base) & 0x3ff;
		}
		if ((question & 0x4000) != 0) {
			base = ((base & 0x1f) << 5) | ((base & 0x3e0) >> 5);
		}
		if ((question & 0x8000) != 0) {
			base = ((base & 0x155) << 1) | ((base & 0x2aa) >> 1);
		}
		int command = (question | base) & 0xe000;
		int area = (question | base) & 0x1fff;
		if ((command & 0x2000) != 0) {
			area = ~area & 0x1fff;
		}
		return rollLeft(area, command >> 14, 0x1fff, 13) | command;
	}

	private static int rollLeft(int data, int bits, int mask, int size) {
		int result = data << bits;
		return (result & mask) | (result >> size);
	}

	private static int checksum(byte[] frame) {
		int sum = 0;
		for (int i = 0; i < frame.length; i++) {
			if (i != 10 && i != 11) {
				sum += frame[i] & 0xff;
			}
		}
		return sum & 0xffff;
	}

	private static int dataSize(byte status) {
		int code = (status & 0xe0) >> 5;
		return code == 0 ? 0 : 1 << code;
	}

	private static int dataSizeCode(int length) {
		return length == 0 ? 0 : Integer.numberOfTrailingZeros(length);
	}

	private static int word(byte[] buffer, int index) {
		return (buffer[index] & 0xff) | (buffer[index + 1] & 0xff) << 8;
	}

	private static boolean inRange(byte value, int low, int high) {
		return value >= low && value <= high;
	}

	private static byte swap(byte value) {
		return (byte) (((value & 0x0f) << 4) | ((value & 0xf0) >> 4));
	}
}
