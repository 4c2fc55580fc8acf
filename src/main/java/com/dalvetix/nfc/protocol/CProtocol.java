/*
 * Runs multi-step exchanges with a battery adapter, and through it with a battery, over a
 * CCommDevice, returning one CResponse per exchange. Every public read or write sequence starts
 * with the same adapter preamble: info query, PIN collation, calendar write and
 * switch/coin-battery query. It then sends its own commands. Each single-command helper takes
 * fixed CommandData from mCommandMap, builds a CCommand, stamps its header with the two
 * authentication bytes and two last-command flags held in this object, and runs it through
 * executeCommand. Each accepted reply replaces those authentication bytes, so calls must run one
 * after another on an instance. The flags are cleared when a sequence starts and set just before
 * the closing command of a sequence that has succeeded so far.
 */
package com.dalvetix.nfc.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * State carries over between calls: the authentication bytes from the last reply of one sequence
 * are still in place when the next sequence sends its first request.
 */
public class CProtocol {
	/**
	 * 60バッテリアダプタへのコマンド送信のタイムアウト値定義
	 */
	private static final Integer TIMEOUT_OF_COMMAND_TO_ADAPTER = 200;

	/**
	 * バッテリへのコマンド送信のタイムアウト値定義
	 */
	private static final Integer TIMEOUT_OF_COMMAND_TO_BATTERY = 1000;

	/**
	 * 5V出力ON時のタイムアウト値定義
	 */
	private static final Integer TIMEOUT_OF_COMMAND_5V_OUTPUT_ON = 1000;

	/**
	 * 5V出力OFF時のタイムアウト値定義
	 */
	private static final Integer TIMEOUT_OF_COMMAND_5V_OUTPUT_OFF = 1000;

	/**
	 * Carries every request. After a failed exchange, both executeCommand and the adapter info
	 * query read its communication status to choose between a data error and a device error.
	 */
	private CCommDevice mCommDevice;
	/**
	 * Filled once in the constructor and only read afterwards. Each helper looks up its own entry
	 * plus COMMAND_NONE for the second slot of a CCommand. Looking up an option that was never put
	 * returns null from the HashMap.
	 */
	private Map<CommandOptions, CommandData> mCommandMap = new HashMap<CommandOptions, CommandData>();

	/**
	 * Registers one CommandData per CommandOptions value, each with the option, three numeric
	 * values and a target device type. Putting the same option twice would keep only the later
	 * entry, because HashMap replaces on a repeated key.
	 */
	private void InitializeCommandHash() {
		// All-zero values with target COMM_TO_NONE. Every CCommand built in this class receives
		// this entry as its second command.
		mCommandMap.put(CommandOptions.COMMAND_NONE, new CommandData(CommandOptions.COMMAND_NONE, 0x0, 0x0, 0x0, CCommDeviceType.COMM_TO_NONE));
		// アダプタ情報問合せ
		mCommandMap.put(CommandOptions.COMMAND_ADAPTER_INFO_QUERY, new CommandData(CommandOptions.COMMAND_ADAPTER_INFO_QUERY, 0x200, 0x0, 0x10,
				CCommDeviceType.COMM_TO_ADAPTER));
		// Adapter-side PIN collation. The battery-side entry further down has 0x17 in place of
		// 0x217, with the same trailing 0x2, 0x2 values.
		mCommandMap.put(CommandOptions.COMMAND_PIN_COLLATION_REQUEST_TO_ADAPTER, new CommandData(CommandOptions.COMMAND_PIN_COLLATION_REQUEST_TO_ADAPTER,
				0x217, 0x2, 0x2, CCommDeviceType.COMM_TO_ADAPTER));
		// Read by readSettingsFromAdapter as the closing command of that sequence.
		mCommandMap.put(CommandOptions.COMMAND_REGISTRATION_SETTING_QUERY_TO_ADAPTER, new CommandData(
				CommandOptions.COMMAND_REGISTRATION_SETTING_QUERY_TO_ADAPTER, 0x208, 0x0, 0x10, CCommDeviceType.COMM_TO_ADAPTER));
		// Sent by every write sequence that touches adapter settings, before the registration or
		// timer write.
		mCommandMap.put(CommandOptions.COMMAND_CURRENT_PIN_INFO_WRITE_TO_ADAPTER, new CommandData(
				CommandOptions.COMMAND_CURRENT_PIN_INFO_WRITE_TO_ADAPTER, 0x215, 0x4, 0x0, CCommDeviceType.COMM_TO_ADAPTER));
		// Closing command of writeUserRegistrationSettingToAdapter, and the last step before 5V
		// OFF in the combined registration write.
		mCommandMap.put(CommandOptions.COMMAND_REGISTRATION_SETTING_WRITE_TO_ADAPTER, new CommandData(
				CommandOptions.COMMAND_REGISTRATION_SETTING_WRITE_TO_ADAPTER, 0x219, 0x10, 0x0, CCommDeviceType.COMM_TO_ADAPTER));
		// Its reply is parsed into response.mAntiTheftTimerOfAdapter. Success is judged from the
		// earlier PIN collation result, not from this reply.
		mCommandMap.put(CommandOptions.COMMAND_ANTI_THEFT_TIMER_SETTING_QUERY_TO_ADAPTER, new CommandData(
				CommandOptions.COMMAND_ANTI_THEFT_TIMER_SETTING_QUERY_TO_ADAPTER, 0x202, 0x0, 0x10, CCommDeviceType.COMM_TO_ADAPTER));

		// The only entry whose target is COMM_TO_BATTERY_AND_ADAPTER.
		mCommandMap.put(CommandOptions.COMMAND_REGISTRATION_SETTING_WRITE_TO_DEVICE, new CommandData(
				CommandOptions.COMMAND_REGISTRATION_SETTING_WRITE_TO_DEVICE, 0x21A, 0x2, 0x0, CCommDeviceType.COMM_TO_BATTERY_AND_ADAPTER));

		// Filled from request.mAntiTheftTimer, the same field the battery timer write uses.
		mCommandMap.put(CommandOptions.COMMAND_ANTI_THEFT_TIMER_SETTING_WRITE_TO_ADAPTER, new CommandData(
				CommandOptions.COMMAND_ANTI_THEFT_TIMER_SETTING_WRITE_TO_ADAPTER, 0x218, 0x10, 0x0, CCommDeviceType.COMM_TO_ADAPTER));
		// Query counterpart of the calendar write below. The preamble uses only the write.
		mCommandMap.put(CommandOptions.COMMAND_ADAPTER_CALENDAR_INFO_QUERY, new CommandData(CommandOptions.COMMAND_ADAPTER_CALENDAR_INFO_QUERY, 0x20A, 0x0, 0x8,
				CCommDeviceType.COMM_TO_ADAPTER));
		// Sent in every preamble with request.mCalendarTime as its payload.
		mCommandMap.put(CommandOptions.COMMAND_ADAPTER_CALENDAR_INFO_WRITE, new CommandData(CommandOptions.COMMAND_ADAPTER_CALENDAR_INFO_WRITE, 0x20B, 0x8, 0x0,
				CCommDeviceType.COMM_TO_ADAPTER));
		// These are adapter commands, yet they are sent with the 1000 ms 5V timeouts rather than
		// the 200 ms adapter timeout.
		mCommandMap.put(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_ON, new CommandData(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_ON, 0x20C, 0x0, 0x0,
				CCommDeviceType.COMM_TO_ADAPTER));
		// Sent to close every battery sequence, and also on most battery-side error paths.
		mCommandMap.put(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_OFF, new CommandData(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_OFF, 0x20D, 0x0, 0x0,
				CCommDeviceType.COMM_TO_ADAPTER));
		// Last preamble step. A reply that reports communication mode ends the sequence.
		mCommandMap.put(CommandOptions.COMMAND_SWITCH_COIN_BATTERY_INFO_QUERY, new CommandData(CommandOptions.COMMAND_SWITCH_COIN_BATTERY_INFO_QUERY, 0x20F, 0x0,
				0x2, CCommDeviceType.COMM_TO_ADAPTER));
		// From here on, every entry targets COMM_TO_BATTERY. Each helper that sends one of them
		// passes TIMEOUT_OF_COMMAND_TO_BATTERY (1000) instead of the adapter's 200.
		mCommandMap.put(CommandOptions.COMMAND_PIN_COLLATION_REQUEST_TO_BATTERY, new CommandData(CommandOptions.COMMAND_PIN_COLLATION_REQUEST_TO_BATTERY, 0x17,
				0x2, 0x2, CCommDeviceType.COMM_TO_BATTERY));

		// バッテリタイマー設定要求
		mCommandMap.put(CommandOptions.COMMAND_ANTI_THEFT_TIMER_SETTING_QUERY_TO_BATTERY, new CommandData(
				CommandOptions.COMMAND_ANTI_THEFT_TIMER_SETTING_QUERY_TO_BATTERY, 0x2, 0x0, 0x4, CCommDeviceType.COMM_TO_BATTERY));

		// バッテリタイマー設定書込
		mCommandMap.put(CommandOptions.COMMAND_ANTI_THEFT_TIMER_SETTING_WRITE_TO_BATTERY, new CommandData(
				CommandOptions.COMMAND_ANTI_THEFT_TIMER_SETTING_WRITE_TO_BATTERY, 0x18, 0x4, 0x0, CCommDeviceType.COMM_TO_BATTERY));
		// ユーザ名称問合せ
		mCommandMap.put(CommandOptions.COMMAND_USER_NAME_QUERY_TO_BATTERY, new CommandData(CommandOptions.COMMAND_USER_NAME_QUERY_TO_BATTERY, 0x8, 0x0, 0x10,
				CCommDeviceType.COMM_TO_BATTERY));
		// ユーザ名称変更
		mCommandMap.put(CommandOptions.COMMAND_USER_NAME_CHANGE_TO_BATTERY, new CommandData(CommandOptions.COMMAND_USER_NAME_CHANGE_TO_BATTERY, 0x1A, 0x10, 0x0,
				CCommDeviceType.COMM_TO_BATTERY));
		// PIN変更
		mCommandMap.put(CommandOptions.COMMAND_PIN_CHANGE_TO_BATTERY, new CommandData(CommandOptions.COMMAND_PIN_CHANGE_TO_BATTERY, 0x19, 0x2, 0x0,
				CCommDeviceType.COMM_TO_BATTERY));
	}

	/**
	 * Both authentication bytes start at -1 and both last-command flags at false until the first
	 * exchange changes them.
	 */
	public CProtocol(CCommDevice commDevice) {
		this.mCommDevice = commDevice;
		// Must run before any send, since every helper reads mCommandMap and would otherwise build
		// a CCommand from null entries.
		this.InitializeCommandHash();
	}

	/**
	 * Block 1byte数 = 16バイト
	 */
	private static final Integer BLOCK_SIZE = 16;

	/**
	 * Offsets within a reply of the two authentication bytes copied into byteAU_L and byteAU_H.
	 * With BLOCK_SIZE 16, they are the last two bytes of the first block.
	 */
	private static final Integer AU1_INDEX = 14;
	/**
	 * Index 15 is the highest one read, so a reply must hold at least 16 bytes before
	 * updateAuthenticationDataFromAdapter can index it.
	 */
	private static final Integer AU2_INDEX = 15;

	/**
	 * Passed into every buildHeader call. The value -1 is 0xFF as an unsigned byte. After each
	 * accepted reply, the next header carries that reply's bytes 14 and 15.
	 */
	private byte byteAU_L = -1;
	/**
	 * Always updated together with byteAU_L, so the two bytes always come from the same reply.
	 */
	private byte byteAU_H = -1;

	/**
	 * Passed to buildHeader to mark whether command 1 or command 2 of the packet is the last of
	 * the exchange. The sequences here only ever set (true, false).
	 */
	private boolean mIsLastOfCommand1;
	/**
	 * Never set to true by any sequence in this class, because every command built here has
	 * COMMAND_NONE as its second command.
	 */
	private boolean mIsLastOfCommand2;

	/**
	 * @brief バッテリアダプタへバッテリアダプタ情報要求を送信する。
	 * @param response
	 *            [out]コマンド実行結果を格納
	 * @return 成功したならば、SUCCESS を返す。失敗したならば、エラーコードを返す。
	 * @retval なし
	 */
	public CResponseCodes sendCommandOfAdapterInfoQuery(CResponse response) {
		// Stays null if the device returns nothing. The null case is handled together with
		// wrong-length replies below.
		byte[] responseData = null; // 応答データを格納する
		CResponseCodes responseCode = CResponseCodes.NONE; // 応答コードの返却値
		// The second slot gets the all-zero COMMAND_NONE entry, like every other command built in
		// this class.
		CCommand command = new CCommand(this.mCommandMap.get(CommandOptions.COMMAND_ADAPTER_INFO_QUERY), this.mCommandMap.get(CommandOptions.COMMAND_NONE));

		// 通信データを生成する。
		command.setAdapterInfoQueryForAdapter();
		// Both slots are filled before buildHeader, the same order every helper here keeps:
		// payload setters first, header last.
		command.setCommandNone();
		// On the very first query after construction the authentication bytes are still -1. Later
		// sequences start from the bytes of the previous sequence's last reply.
		command.buildHeader(this.byteAU_L, this.byteAU_H, this.mIsLastOfCommand1, this.mIsLastOfCommand2);

		// コマンドを送信する。
		responseData = this.mCommDevice.fnSendFirstCommunicationReq(command.getRequestBlockNum(), command.getRequestPayload());

		// 応答データのチェックを行う。
		if (responseData != null && (responseData.length == (BLOCK_SIZE * 2))) {
			// 応答ステータスチェック
			responseCode = command.checkResponseData(responseData);
			// Only a reply of exactly BLOCK_SIZE * 2 = 32 bytes gets here. A failed status is
			// stored as it is and no adapter info is parsed, but the authentication bytes are
			// still refreshed from this reply below.
			if (responseCode != CResponseCodes.SUCCESS) {
				// The mAdapterInfo field is left unset on this path.
				response.mResponseCode = responseCode;
			} else {
				// アダプタ情報の解析を行って、変数に保持しておく
				response.mAdapterInfo = command.getAdapterInfoFromAdapter(CProtocolConstants.PACKET_COMMAND1);
				// SUCCESS is written here, and that value is what later write-only helpers hand
				// back, since they leave response untouched on success.
				response.mResponseCode = CResponseCodes.SUCCESS;
			}
			// 認証データを更新する
			this.updateAuthenticationDataFromAdapter(responseData);
		} else {
			// 通信エラーの種類に応じた返却値を設定する
			if (this.mCommDevice.fnGetCommunicationStatus() == 0x1) {
				// Reached for a null reply or for any length other than 32, for example a 16-byte
				// reply. Status 0x1 maps to COMM_DATA_ERROR, and any other status maps to
				// COMM_DEVICE_ERROR. The authentication bytes are not changed on this path.
				response.mResponseCode = CResponseCodes.COMM_DATA_ERROR;
			} else {
				// Covers every status except 0x1, including 0.
				response.mResponseCode = CResponseCodes.COMM_DEVICE_ERROR;
			}
		}

		// Unlike the helpers that use executeCommand, this query calls
		// fnSendFirstCommunicationReq, which takes no response block count or timeout. It writes
		// response.mResponseCode on every path before returning it.
		return response.mResponseCode;
	}

	/**
	 * @brief バッテリアダプタ応答データの認証データを保持データへ保存する
	 * @param responseData
	 *            [in]応答データ
	 * @return なし
	 * @retval なし
	 */
	private void updateAuthenticationDataFromAdapter(byte[] responseData) {
		// Precondition: responseData has at least 16 bytes, or indexing throws
		// ArrayIndexOutOfBoundsException. The info query guarantees 32 bytes; executeCommand
		// passes on whatever non-null array the device returned.
		this.byteAU_L = responseData[AU1_INDEX];
		this.byteAU_H = responseData[AU2_INDEX];
	}

	/**
	 * @brief バッテリより、登録ユーザーとタイマー設定を取得する
	 * @param request
	 *            [in]コマンド実行に必要なデータを格納
	 * @return コマンド実行結果を格納
	 * @retval なし
	 */
	public CResponse readSettingsFromBattery(CRequest request) {
		// A fresh response for each sequence. Every helper below writes its parsed fields and its
		// code into this same object.
		CResponse response = new CResponse();

		// 最終コマンド情報設定
		this.clearLastCommandFlags();

		// アダプタ共通情報取得コマンド
		response.mResponseCode = this.readCommonSettingsFromAdapter(request, response);
		// A failed preamble returns before 5V ON, so there is no output to switch off.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return response;
		}

		// 5V出力ONコマンド送信
		response.mResponseCode = this.sendCommandOfAdapter5VOutputOnOff(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_ON, response);
		// The battery commands are sent only after 5V ON succeeds. The steps run strictly in order
		// because each header needs the authentication bytes from the reply before it.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return response;
		}

		// バッテリユーザ名称問合せコマンド
		response.mResponseCode = this.sendCommandOfUserNameQueryToBattery(response);
		// The user name query runs before the timer query. Either failure leaves the fields of the
		// later step unset.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return response;
		}

		// バッテリタイマー設定要求コマンド
		response.mResponseCode = this.sendCommandOfAntiTheftTimerSettingQueryToBattery(response);
		// A failure here or in the name query returns without the 5V OFF below, and the
		// last-command flags stay cleared.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return response;
		}

		// 最終コマンド情報設定
		this.setLastCommandFlags(true, false);

		// 5V出力OFF
		response.mResponseCode = this.sendCommandOfAdapter5VOutputOnOff(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_OFF, response);

		// The code returned is the 5V OFF result. On success that is the SUCCESS the timer query
		// left in response.
		return response;
	}

	/**
	 * @brief バッテリアダプタ通信時の最終コマンド通信かどうかを設定する
	 * @param isLastOfCommand1
	 *            [in]COMMAND_1 が最終コマンドか否か
	 * @param isLastOfCommand2
	 *            [in]COMMAND_2 が最終コマンドか否か
	 * @return なし
	 * @retval なし
	 */
	public void setLastCommandFlags(boolean isLastOfCommand1, boolean isLastOfCommand2) {
		// The values stay in place until the next clearLastCommandFlags or setLastCommandFlags
		// call, so they also apply to any command sent afterwards.
		this.mIsLastOfCommand1 = isLastOfCommand1;
		this.mIsLastOfCommand2 = isLastOfCommand2;
	}

	/**
	 * @brief バッテリアダプタ通信時の最終コマンド通信かどうかの設定をクリア
	 * @param なし
	 * @return なし
	 * @retval なし
	 */
	private void clearLastCommandFlags() {
		// Called at the start of each public sequence. Without it, flags set by the previous
		// sequence's closing command would mark the new sequence's first command as last.
		this.mIsLastOfCommand1 = false;
		this.mIsLastOfCommand2 = false;
	}

	/**
	 * @brief バッテリへ盗難防止タイマー設定要求を送信する。
	 * @param response
	 *            [out]コマンド実行結果を格納
	 * @return 成功したならば、SUCCESS を返す。
	 * @retval なし
	 */
	private CResponseCodes sendCommandOfAntiTheftTimerSettingQueryToBattery(CResponse response) {
		// The timer query carries no payload; only the header is built.
		CResponseCodes responseCode = CResponseCodes.NONE; // 応答コードの返却値
		CCommand command = new CCommand(this.mCommandMap.get(CommandOptions.COMMAND_ANTI_THEFT_TIMER_SETTING_QUERY_TO_BATTERY),
				this.mCommandMap.get(CommandOptions.COMMAND_NONE));

		// 通信データを生成する。
		command.buildHeader(this.byteAU_L, this.byteAU_H, this.mIsLastOfCommand1, this.mIsLastOfCommand2);

		// コマンドを実行する。
		responseCode = this.executeCommand(command, TIMEOUT_OF_COMMAND_TO_BATTERY, response);
		// executeCommand has already stored this code in response, so writing it again changes
		// nothing.
		if (responseCode != CResponseCodes.SUCCESS) {
			response.mResponseCode = responseCode;
			return responseCode;
		}

		// タイマー設定の解析を行って、変数に保持しておく
		response.mAntiTheftTimerOfBattery = command.getAntiTheftTimerSettingFromBattery(CProtocolConstants.PACKET_COMMAND1);
		// 応答フォーマット
		if (response.mAntiTheftTimerOfBattery == null) {
			// A null result from the parser is reported as COMM_DATA_ERROR even though the status
			// check passed.
			response.mResponseCode = CResponseCodes.COMM_DATA_ERROR;
		} else {
			// SUCCESS is written explicitly here, unlike the write helpers, which rely on the code
			// already in response.
			response.mResponseCode = CResponseCodes.SUCCESS;
		}

		return response.mResponseCode;
	}

	/**
	 * @brief バッテリユーザ名称問合せをバッテリへ送信する
	 * @param response
	 *            [out]コマンド実行結果を格納
	 * @return バッテリユーザ名称問合せ実行結果を返す
	 * @retval なし
	 */
	private CResponseCodes sendCommandOfUserNameQueryToBattery(CResponse response) {
		// Like the timer query, the name query carries no payload and is sent with the battery
		// timeout.
		CResponseCodes responseCode = CResponseCodes.NONE; // 応答コードの返却値

		CCommand command = new CCommand(this.mCommandMap.get(CommandOptions.COMMAND_USER_NAME_QUERY_TO_BATTERY),
				this.mCommandMap.get(CommandOptions.COMMAND_NONE));

		// 通信データを生成する。
		command.buildHeader(this.byteAU_L, this.byteAU_H, this.mIsLastOfCommand1, this.mIsLastOfCommand2);

		// コマンドを実行する。
		responseCode = this.executeCommand(command, TIMEOUT_OF_COMMAND_TO_BATTERY, response);
		if (responseCode != CResponseCodes.SUCCESS) {
			response.mResponseCode = responseCode;
			// The mUserName field is left unset when the exchange fails.
			return responseCode;
		}

		// ユーザ名解析
		response.mUserName = command.getUserNameFromBattery(CProtocolConstants.PACKET_COMMAND1);

		// 応答フォーマット
		if (response.mUserName == null) {
			// Same rule as the timer query: a null user name from the parser becomes
			// COMM_DATA_ERROR.
			response.mResponseCode = CResponseCodes.COMM_DATA_ERROR;
		} else {
			response.mResponseCode = CResponseCodes.SUCCESS;
		}

		// On this path the code is either COMM_DATA_ERROR or SUCCESS, set just above.
		return response.mResponseCode;
	}

	/**
	 * @brief アダプタ共通情報を読み取るのに必要なコマンド（アダプタ共通情報取得コマンド）を送信する。
	 * @param request
	 *            [in]コマンド実行に必要なデータを格納
	 * @param response
	 *            [out]コマンド実行結果を格納
	 * @return アダプタ共通情報取得の実行結果を返す
	 * @retval なし
	 */
	private CResponseCodes readCommonSettingsFromAdapter(CRequest request, CResponse response) {
		// Runs the four adapter steps in a fixed order and returns the first failure code. The
		// info query comes first, so every later header carries the authentication bytes from its
		// reply.
		CResponseCodes responseCode = CResponseCodes.NONE;

		// アダプタ情報問合せコマンド
		responseCode = this.sendCommandOfAdapterInfoQuery(response);
		// A failed info query is returned before any PIN is sent.
		if (responseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return responseCode;
		}

		// PIN照合要求コマンド
		responseCode = this.sendCommandOfPINCollationRequestToAdapter(0x0, response);
		// The PIN passed is 0x0. A nonzero error count, or a report of a defective,
		// unauthenticated or force-locked battery, ends every sequence with
		// ADAPTER_PIN_COLLATION_FAILED.
		if (responseCode != CResponseCodes.SUCCESS) {
			return responseCode;
		}

		// 時刻情報書き込みコマンド
		responseCode = this.sendCommandOfAdapterCalendarInfoWrite(request, response);
		// Reads request.mCalendarTime, so every public sequence passes that field through here.
		if (responseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return responseCode;
		}

		// スイッチコインバッテリ情報問合せコマンド
		responseCode = this.sendCommandOfSwitchCoinBatteryInfoQuery(response);

		// The switch query's code is returned as it is. On success it is the SUCCESS stored by the
		// PIN collation, because neither the calendar write nor the switch query overwrites a
		// success.
		return responseCode;
	}

	/**
	 * @brief 時刻情報書き込みをアダプタへ送信する
	 * @param request
	 *            [in]コマンド実行に必要なデータを格納
	 * @param response
	 *            [out]コマンド実行結果を格納
	 * @return 時刻情報書き込み実行結果を返す
	 * @retval なし
	 */
	private CResponseCodes sendCommandOfAdapterCalendarInfoWrite(CRequest request, CResponse response) {
		// The local code only holds the executeCommand result; it is never returned on success.
		CResponseCodes responseCode = CResponseCodes.NONE;

		// Calendar write: the payload is set into slot PACKET_COMMAND1 and the second slot is
		// COMMAND_NONE.
		CCommand command = new CCommand(this.mCommandMap.get(CommandOptions.COMMAND_ADAPTER_CALENDAR_INFO_WRITE),
				this.mCommandMap.get(CommandOptions.COMMAND_NONE));

		// 通信データを生成する。
		command.setCalendarTimeToAdapter(request.mCalendarTime, CProtocolConstants.PACKET_COMMAND1);
		// The header is built after the calendar payload, like every other write helper here.
		command.buildHeader(this.byteAU_L, this.byteAU_H, this.mIsLastOfCommand1, this.mIsLastOfCommand2);

		// コマンドを実行する。
		responseCode = this.executeCommand(command, TIMEOUT_OF_COMMAND_TO_ADAPTER, response);
		if (responseCode != CResponseCodes.SUCCESS) {
			response.mResponseCode = responseCode;
			// The error is already in response from executeCommand; it is returned so the preamble
			// can stop.
			return responseCode;
		}

		// On success nothing is written to response, so the returned value is the SUCCESS left by
		// the PIN collation earlier in the preamble.
		return response.mResponseCode;
	}

	/**
	 * @brief アダプタへ5V出力ON/OFFコマンドを送信する
	 * @param adapter5VOnOff
	 *            [in] 5V出力コマンドのON/OFF判別を行う変数
	 * @param response
	 *            [out]コマンド実行結果を格納
	 * @return 5V出力のON/OFF送信結果を返す
	 * @retval なし
	 */
	private CResponseCodes sendCommandOfAdapter5VOutputOnOff(CommandOptions adapter5VOnOff, CResponse response) {
		// Used for both the switch-on and switch-off commands. The option chooses the command
		// entry and the timeout.
		CResponseCodes responseCode = CResponseCodes.NONE;

		// The option passed in is looked up directly. Only the ON and OFF options are passed by
		// the callers here.
		CCommand command = new CCommand(this.mCommandMap.get(adapter5VOnOff), this.mCommandMap.get(CommandOptions.COMMAND_NONE));

		// 通信データを生成する。
		command.buildHeader(this.byteAU_L, this.byteAU_H, this.mIsLastOfCommand1, this.mIsLastOfCommand2);

		// コマンドを実行する。
		if (adapter5VOnOff == CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_OFF) {
			// Both timeouts are 1000 ms. Any option other than OFF, including ON, takes the ON
			// timeout.
			responseCode = this.executeCommand(command, TIMEOUT_OF_COMMAND_5V_OUTPUT_OFF, response);
		} else {
			responseCode = this.executeCommand(command, TIMEOUT_OF_COMMAND_5V_OUTPUT_ON, response);
		}

		if (responseCode != CResponseCodes.SUCCESS) {
			// On an error cleanup path, a failed OFF replaces the earlier failure with its own
			// code.
			response.mResponseCode = responseCode;
			return responseCode;
		}

		// On success the code already in response is returned. On cleanup paths that is the
		// earlier failure: a PIN collation that stored ADAPTER_PIN_COLLATION_FAILED is still
		// returned after a successful OFF.
		return response.mResponseCode;
	}

	/**
	 * @brief スイッチコインバッテリ情報問合せをアダプタへ送信する
	 * @param response
	 *            [out]コマンド実行結果を格納
	 * @return スイッチコインバッテリ情報問合せ実行結果を返す
	 * @retval なし
	 */
	private CResponseCodes sendCommandOfSwitchCoinBatteryInfoQuery(CResponse response) {
		// Last preamble step. Its result decides whether any later command is sent.
		CResponseCodes responseCode = CResponseCodes.NONE;

		CCommand command = new CCommand(this.mCommandMap.get(CommandOptions.COMMAND_SWITCH_COIN_BATTERY_INFO_QUERY),
				this.mCommandMap.get(CommandOptions.COMMAND_NONE));
		// No payload setter is called, so the query is header only.
		command.buildHeader(this.byteAU_L, this.byteAU_H, this.mIsLastOfCommand1, this.mIsLastOfCommand2);

		// コマンドを実行する。
		responseCode = this.executeCommand(command, TIMEOUT_OF_COMMAND_TO_ADAPTER, response);

		if (responseCode != CResponseCodes.SUCCESS) {
			response.mResponseCode = responseCode;
			// On failure neither mSwitchCoinBatteryInfo nor mIsReplaceCoinBattery is written.
			return responseCode;
		}

		// 応答データ解析
		response.mSwitchCoinBatteryInfo = command.getSwitchCoinBatteryInfoFromAdapter(CProtocolConstants.PACKET_COMMAND1);
		// mIsCommMode set to true fails the preamble with ADAPTER_SWITCH_POSITION_WRONG and skips
		// copying the coin-battery flag.
		if (response.mSwitchCoinBatteryInfo.mIsCommMode) {
			// スイッチが通信モード位置の場合はエラーとする
			response.mResponseCode = CResponseCodes.ADAPTER_SWITCH_POSITION_WRONG;
			// Every public sequence returns this code as it is, since it is not SUCCESS.
			return response.mResponseCode;
		} else {
			// コイン電池入れ替えビットの値を格納
			response.mIsReplaceCoinBattery = response.mSwitchCoinBatteryInfo.mIsReplaceCoinBattery;
		}

		// When the switch is not in communication mode, the code already in response is returned,
		// which is SUCCESS in the preamble.
		return response.mResponseCode;
	}

	/**
	 * @brief PIN照合要求コマンドを送信する
	 * @param adapterPIN
	 *            [in]アダプタPINを格納
	 * @param response
	 *            [out]コマンド実行結果を格納
	 * @return PIN照合要求問合せ実行結果を返す
	 * @retval なし
	 */
	private CResponseCodes sendCommandOfPINCollationRequestToAdapter(Integer adapterPIN, CResponse response) {
		// Used only by the preamble, with PIN 0x0.
		CResponseCodes responseCode = CResponseCodes.NONE;

		CCommand command = new CCommand(this.mCommandMap.get(CommandOptions.COMMAND_PIN_COLLATION_REQUEST_TO_ADAPTER),
				this.mCommandMap.get(CommandOptions.COMMAND_NONE));
		// The caller's PIN goes through setAdapterPIN before the header is built.
		command.setAdapterPIN(adapterPIN);
		command.setCommandNone();

		// 通信データを生成する。
		command.buildHeader(this.byteAU_L, this.byteAU_H, this.mIsLastOfCommand1, this.mIsLastOfCommand2);

		// コマンドを実行する。
		responseCode = this.executeCommand(command, TIMEOUT_OF_COMMAND_TO_ADAPTER, response);

		if (responseCode != CResponseCodes.SUCCESS) {
			response.mResponseCode = responseCode;
			// The mPINCheckResponse field is left unset on this path.
			return responseCode;
		}

		// 応答データのチェック
		response.mPINCheckResponse = command.getPINCollationInfoFromAdapter(CProtocolConstants.PACKET_COMMAND1);
		// The Integer count is compared with equals. Any nonzero count, for example 1, fails at
		// once without looking at the flags. A count of 0 still fails if any of the three battery
		// flags is set.
		if (!response.mPINCheckResponse.mPINCollationErrorCount.equals(0x0)) {
			response.mResponseCode = CResponseCodes.ADAPTER_PIN_COLLATION_FAILED;
		} else {
			if (response.mPINCheckResponse.mIsDefectiveBattery || response.mPINCheckResponse.mIsNotAuthentication
					|| response.mPINCheckResponse.mIsForcedLock) {
				// 不良バッテリ、未登録バッテリ、強制ロック中の場合は、照合失敗とする。
				response.mResponseCode = CResponseCodes.ADAPTER_PIN_COLLATION_FAILED;
			} else {
				// This is the SUCCESS that later helpers in the sequence hand back unchanged.
				response.mResponseCode = CResponseCodes.SUCCESS;
			}
		}

		// The adapter timer query later reads the error count stored here in
		// response.mPINCheckResponse.
		return response.mResponseCode;
	}

	/**
	 * @brief コマンド実行(コマンド送信～データ解析まで）
	 * @param command
	 *            [in]コマンド送信に必要なデータを格納
	 * @param delayTime
	 *            [in]コマンドを送信してから、応答データを受け取るまでのタイムアウト値[msec]
	 * @param response
	 *            [out]コマンド実行結果を格納
	 * @return 成功したならば、SUCCESS を返す。
	 * @retval なし
	 */
	private CResponseCodes executeCommand(CCommand command, Integer delayTime, CResponse response) {
		// Sends the request with the command's own response block count and the caller's timeout,
		// then maps the outcome to a code. Unlike the adapter info query, it does no length check
		// on the reply.
		byte[] responseData = null; // 応答データを格納する
		CResponseCodes responseCode = CResponseCodes.NONE; // 応答コードの返却値

		// コマンドを送信する。
		responseData = this.mCommDevice.fnSendCommandReq(command.getRequestBlockNum(), command.getRequestPayload(), command.getResponseBlockNum(), delayTime);

		// 応答データのチェックを行う。
		if (responseData == null) {
			// 通信エラーの種類に応じた返却値を設定する
			if (this.mCommDevice.fnGetCommunicationStatus() == 0x1) {
				// Both the local code and response get the same error, so callers can read either
				// one.
				responseCode = CResponseCodes.COMM_DATA_ERROR;
				response.mResponseCode = CResponseCodes.COMM_DATA_ERROR;
			} else {
				responseCode = CResponseCodes.COMM_DEVICE_ERROR;
				// Any status other than 0x1, for example 0, is treated as a device error.
				response.mResponseCode = CResponseCodes.COMM_DEVICE_ERROR;
			}
		} else {
			// 応答ステータスチェック
			responseCode = command.checkResponseData(responseData);
			// A failed status is stored in response, but a success is not written, so response
			// keeps the code from earlier steps.
			if (responseCode != CResponseCodes.SUCCESS) {
				response.mResponseCode = responseCode;
			}

			// 認証データを更新する
			this.updateAuthenticationDataFromAdapter(responseData);
		}

		// Returns SUCCESS or the failure code. The authentication bytes have been refreshed
		// whenever a reply arrived, even one with a failed status.
		return responseCode;
	}

	/**
	 * @brief アダプタより、登録ユーザーとタイマー設定を取得する
	 * @param request
	 *            [in]コマンド実行に必要なデータを格納
	 * @return コマンド実行結果を格納
	 * @retval なし
	 */
	public CResponse readSettingsFromAdapter(CRequest request) {
		// This is an adapter-only read: no 5V ON or OFF is sent.
		CResponse response = new CResponse();

		// 最終コマンド情報設定
		this.clearLastCommandFlags();

		// アダプタ共通情報取得コマンド
		response.mResponseCode = this.readCommonSettingsFromAdapter(request, response);
		// The preamble has already stored the adapter info, the PIN check result and the switch
		// info in response.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return response;
		}

		// アダプタタイマー設定要求コマンド
		response.mResponseCode = this.sendCommandOfAntiTheftTimerSettingQueryToAdapter(response);
		// Whether the timer query passes depends on the PIN collation result the preamble stored
		// in response.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return response;
		}

		// 最終コマンド情報設定
		this.setLastCommandFlags(true, false);

		// アダプタユーザ登録設定問合せ
		response.mResponseCode = this.sendCommandOfRegistrationSettingQueryToAdapter(response);

		// The code returned comes from the registration query. On success that is the SUCCESS left
		// by the timer query.
		return response;
	}

	/**
	 * @brief 登録ユーザー設定の問い合わせをアダプタへ送信する
	 * @param response
	 *            [out]コマンド実行結果を格納
	 * @return 登録ユーザー設定問い合わせ実行結果を返す
	 * @retval なし
	 */
	private CResponseCodes sendCommandOfRegistrationSettingQueryToAdapter(CResponse response) {
		// The registration query carries no payload and is sent with the adapter timeout.
		CResponseCodes responseCode = CResponseCodes.NONE;

		CCommand command = new CCommand(this.mCommandMap.get(CommandOptions.COMMAND_REGISTRATION_SETTING_QUERY_TO_ADAPTER),
				this.mCommandMap.get(CommandOptions.COMMAND_NONE));

		// 通信データを生成する。
		command.buildHeader(this.byteAU_L, this.byteAU_H, this.mIsLastOfCommand1, this.mIsLastOfCommand2);

		// コマンドを実行する。
		responseCode = this.executeCommand(command, TIMEOUT_OF_COMMAND_TO_ADAPTER, response);

		if (responseCode != CResponseCodes.SUCCESS) {
			response.mResponseCode = responseCode;
			// The mAdapterRegistration field is left unset on this path.
			return responseCode;
		}

		// 応答データ解析
		response.mAdapterRegistration = command.getRegistrationSettingFromAdapter(CProtocolConstants.PACKET_COMMAND1);

		// The parsed registration is stored as it is returned. The code on success is the one
		// response already holds.
		return response.mResponseCode;
	}

	/**
	 * @brief アダプタへのタイマーの値の問い合わせを送信する
	 * @param response
	 *            [out]コマンド実行結果を格納
	 * @return アダプタへのタイマーの値問い合わせ実行結果を返す
	 * @retval なし
	 */
	private CResponseCodes sendCommandOfAntiTheftTimerSettingQueryToAdapter(CResponse response) {
		// Needs response.mPINCheckResponse to be filled earlier in the same sequence.
		CResponseCodes responseCode = CResponseCodes.NONE;

		CCommand command = new CCommand(this.mCommandMap.get(CommandOptions.COMMAND_ANTI_THEFT_TIMER_SETTING_QUERY_TO_ADAPTER),
				this.mCommandMap.get(CommandOptions.COMMAND_NONE));
		// The query is header only, like the other adapter queries.
		command.buildHeader(this.byteAU_L, this.byteAU_H, this.mIsLastOfCommand1, this.mIsLastOfCommand2);

		// コマンドを実行する。
		responseCode = this.executeCommand(command, TIMEOUT_OF_COMMAND_TO_ADAPTER, response);

		if (responseCode != CResponseCodes.SUCCESS) {
			response.mResponseCode = responseCode;
			// The mAntiTheftTimerOfAdapter field is left unset on this path.
			return responseCode;
		}

		// 応答データ解析
		response.mAntiTheftTimerOfAdapter = command.getTimerSettingInfoFromAdapter(CProtocolConstants.PACKET_COMMAND1);
		// Success comes from response.mPINCheckResponse, stored by the preamble's PIN collation,
		// rather than from this reply. The Integer is unboxed for !=, so a count of 0 gives
		// SUCCESS and a count of 2 gives ADAPTER_PIN_COLLATION_FAILED.
		if (response.mPINCheckResponse.mPINCollationErrorCount != 0) {
			response.mResponseCode = CResponseCodes.ADAPTER_PIN_COLLATION_FAILED;
		} else {
			response.mResponseCode = CResponseCodes.SUCCESS;
		}

		// The code is SUCCESS or ADAPTER_PIN_COLLATION_FAILED, both set just above.
		return response.mResponseCode;
	}

	/**
	 * @brief アダプタユーザ登録設定の書き込みに必要なコマンドを送信する。
	 * @param request
	 *            [in]コマンド実行に必要なデータを格納
	 * @return コマンド実行結果を格納
	 * @retval なし
	 */
	public CResponse writeUserRegistrationSettingToAdapter(CRequest request) {
		// This is an adapter-only write: no 5V commands are sent.
		CResponse response = new CResponse();

		// 最終コマンド情報設定
		this.clearLastCommandFlags();

		// アダプタ共通情報取得コマンド
		response.mResponseCode = this.readCommonSettingsFromAdapter(request, response);
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return response;
		}

		// アダプタ現在PIN書き込みコマンド
		response.mResponseCode = this.sendCommandOfCurrentPINInfoWriteToAdapter(request, response);
		// The current PIN write must succeed before the registration write, which is sent as the
		// closing command.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return response;
		}

		// 最終コマンド情報設定
		this.setLastCommandFlags(true, false);

		// アダプタユーザ登録書き込みコマンド
		response.mResponseCode = this.sendCommandOfRegistrationSettingWriteToAdapter(request, response);

		// The code returned comes from the registration write. On success that is the SUCCESS left
		// by the preamble.
		return response;
	}

	/**
	 * @brief バッテリユーザ登録の書き込みに必要なコマンドを送信する。
	 * @param request
	 *            [in]コマンド実行に必要なデータを格納
	 * @return コマンド実行結果を格納
	 * @retval なし
	 */
	public CResponse writeUserRegistrationSettingToBattery(CRequest request) {
		// Battery-side registration write. Its optional steps follow request.mUserNameEnabled and
		// request.mNewPINEnabled.
		CResponse response = new CResponse();

		// 最終コマンド情報設定
		this.clearLastCommandFlags();

		// アダプタ共通情報取得コマンド
		response.mResponseCode = this.readCommonSettingsFromAdapter(request, response);
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return response;
		}

		// 送信前にバッテリ接続状態を判断する
		if (CAdapterInfo.mBatteryInsertInfo == CAdapterInfo.ADAPTER_INFO_BATTERY_REMOVED) {
			// The check reads a static field of CAdapterInfo, not response.mAdapterInfo. On
			// removal the sequence stops before 5V ON, so there is nothing to switch off.
			response.mResponseCode = CResponseCodes.BATTERY_REMOVED;
			return response; // 上位へ戻す
		}

		// 5V出力ONコマンド送信
		response.mResponseCode = this.sendCommandOfAdapter5VOutputOnOff(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_ON, response);
		// 5V ON comes before any battery command, and every later failure in this method switches
		// it off again.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return response;
		}

		// バッテリPIN照合要求コマンド
		response.mResponseCode = this.sendCommandOfPINCollationRequestToBattery(request, response);
		// From here on, each battery-side failure sends 5V OFF. The OFF result replaces the
		// failure code only if OFF itself fails.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			// エラー発生時には、アダプタ5V出力をOFFする。
			response.mResponseCode = this.sendCommandOfAdapter5VOutputOnOff(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_OFF, response);
			return response;
		}

		// バッテリユーザ名称変更コマンド（ユーザ名称にチェックありの場合のみ）
		if (request.mUserNameEnabled) {
			// Skipped when mUserNameEnabled is false; the PIN step then follows directly.
			response.mResponseCode = this.sendCommandOfUserNameChangeToBattery(request.mUserName, response);
			if (response.mResponseCode != CResponseCodes.SUCCESS) {
				// エラー発生時には、アダプタ5V出力をOFFする。
				response.mResponseCode = this.sendCommandOfAdapter5VOutputOnOff(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_OFF, response);
				return response;
			}
		}

		// バッテリ新PIN書き込みコマンド（新PINが有効な場合のみ）
		if (request.mNewPINEnabled) {
			// Also skipped when mNewPINEnabled is false. With both disabled, the sequence goes
			// from collation straight to 5V OFF.
			response.mResponseCode = this.sendCommandOfPINChangeToBattery(request.mNewPIN, response);
			if (response.mResponseCode != CResponseCodes.SUCCESS) {
				// エラー発生時には、アダプタ5V出力をOFFする。
				response.mResponseCode = this.sendCommandOfAdapter5VOutputOnOff(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_OFF, response);
				return response;
			}
		}

		// 最終コマンド情報設定
		this.setLastCommandFlags(true, false);

		// アダプタ通信の終了
		response.mResponseCode = this.sendCommandOfAdapter5VOutputOnOff(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_OFF, response);

		// The code is the result of the closing 5V OFF, SUCCESS when every step passed.
		return response;
	}

	/**
	 * @brief アダプタタイマー設定書き込み
	 * @param request
	 *            [in]コマンド実行に必要なデータを格納
	 * @return コマンド実行結果を格納
	 * @retval なし
	 */
	public CResponse writeTimerSettingToAdapter(CRequest request) {
		// This is an adapter-only timer write with no 5V commands.
		CResponse response = new CResponse();

		// 最終コマンド情報設定
		this.clearLastCommandFlags();

		// アダプタ共通情報取得コマンド
		response.mResponseCode = this.readCommonSettingsFromAdapter(request, response);
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return response;
		}

		// アダプタ現在PIN情報書き込みコマンド
		response.mResponseCode = this.sendCommandOfCurrentPINInfoWriteToAdapter(request, response);
		// The current PIN write must succeed before the timer write, which is sent as the closing
		// command.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return response;
		}

		// 最終コマンド情報設定
		this.setLastCommandFlags(true, false);

		// アダプタタイマー設定書き込み
		response.mResponseCode = this.sendCommandOfAntiTheftTimerSettingWriteToAdapter(request, response);

		// On success the timer write returns the SUCCESS already held in response.
		return response;
	}

	/**
	 * @brief アダプタへ盗難防止タイマーの設定を書き込む
	 * @param request
	 *            [in]コマンド実行に必要なデータを格納
	 * @param response
	 *            [out]コマンド実行結果を格納
	 * @return アダプタへのタイマー設定書き込み結果を返す
	 * @retval なし
	 */
	private CResponseCodes sendCommandOfAntiTheftTimerSettingWriteToAdapter(CRequest request, CResponse response) {
		// The local code only holds the executeCommand result.
		CResponseCodes responseCode = CResponseCodes.NONE;

		CCommand command = new CCommand(this.mCommandMap.get(CommandOptions.COMMAND_ANTI_THEFT_TIMER_SETTING_WRITE_TO_ADAPTER),
				this.mCommandMap.get(CommandOptions.COMMAND_NONE));
		// Takes request.mAntiTheftTimer into slot PACKET_COMMAND1. The battery timer write reads
		// the same field, so the combined sequence writes one timer value to both.
		command.setAntiTheftTimerSettingToAdapter(request.mAntiTheftTimer, CProtocolConstants.PACKET_COMMAND1);
		command.setCommandNone();

		// 通信データを生成する。
		command.buildHeader(this.byteAU_L, this.byteAU_H, this.mIsLastOfCommand1, this.mIsLastOfCommand2);

		// コマンドを実行する。
		responseCode = this.executeCommand(command, TIMEOUT_OF_COMMAND_TO_ADAPTER, response);

		if (responseCode != CResponseCodes.SUCCESS) {
			response.mResponseCode = responseCode;
			return responseCode;
		}

		// On success the code already in response is returned.
		return response.mResponseCode;
	}

	/**
	 * @brief バッテリユーザ名称変更のコマンドを送信する。
	 * @param userName
	 *            [in]ユーザ名称
	 * @param response
	 *            [out]コマンド実行結果を格納
	 * @return バッテリユーザ名称変更のコマンド実行結果を返す
	 * @retval なし
	 */
	private CResponseCodes sendCommandOfUserNameChangeToBattery(String userName, CResponse response) {
		// The helper is called only when request.mUserNameEnabled is true.
		CResponseCodes responseCode = CResponseCodes.NONE;

		CCommand command = new CCommand(this.mCommandMap.get(CommandOptions.COMMAND_USER_NAME_CHANGE_TO_BATTERY),
				this.mCommandMap.get(CommandOptions.COMMAND_NONE));
		// The name goes into slot PACKET_COMMAND1, and setCommandNone follows before the header is
		// built.
		command.setUserNameChangeToBattery(userName, CProtocolConstants.PACKET_COMMAND1);
		command.setCommandNone();

		// 通信データを生成する。
		command.buildHeader(this.byteAU_L, this.byteAU_H, this.mIsLastOfCommand1, this.mIsLastOfCommand2);

		// コマンドを実行する。
		responseCode = this.executeCommand(command, TIMEOUT_OF_COMMAND_TO_BATTERY, response);

		if (responseCode != CResponseCodes.SUCCESS) {
			response.mResponseCode = responseCode;
			return responseCode;
		}

		// On success the code already in response is returned, SUCCESS after a passed collation.
		return response.mResponseCode;
	}

	/**
	 * @brief バッテリPIN照合要求を送信する
	 * @param request
	 *            [in]バッテリ現在PINが設定されている
	 * @param response
	 *            [out]コマンド実行結果を格納
	 * @return バッテリPIN照合要求実行結果を返す
	 * @retval なし
	 */
	private CResponseCodes sendCommandOfPINCollationRequestToBattery(CRequest request, CResponse response) {
		// Used by every battery write sequence after 5V ON.
		CResponseCodes responseCode = CResponseCodes.NONE;

		CCommand command = new CCommand(this.mCommandMap.get(CommandOptions.COMMAND_PIN_COLLATION_REQUEST_TO_BATTERY),
				this.mCommandMap.get(CommandOptions.COMMAND_NONE));
		// The battery's current PIN goes through setAdapterPIN, the same setter the adapter
		// collation uses, and the reply below is parsed with getPINCollationInfoFromAdapter.
		command.setAdapterPIN(request.mCurrentPINOfBattery);
		command.setCommandNone();

		// 通信データを生成する。
		command.buildHeader(this.byteAU_L, this.byteAU_H, this.mIsLastOfCommand1, this.mIsLastOfCommand2);

		// コマンドを実行する。
		responseCode = this.executeCommand(command, TIMEOUT_OF_COMMAND_TO_BATTERY, response);

		if (responseCode != CResponseCodes.SUCCESS) {
			response.mResponseCode = responseCode;
			return responseCode;
		}

		// 応答データのチェック
		response.mPINCheckResponse = command.getPINCollationInfoFromAdapter(CProtocolConstants.PACKET_COMMAND1);
		// Same decision rule as the adapter collation, and failures are reported with the same
		// ADAPTER_PIN_COLLATION_FAILED code.
		if (!response.mPINCheckResponse.mPINCollationErrorCount.equals(0x0)) {
			response.mResponseCode = CResponseCodes.ADAPTER_PIN_COLLATION_FAILED;
		} else {
			if (response.mPINCheckResponse.mIsDefectiveBattery || response.mPINCheckResponse.mIsNotAuthentication
					|| response.mPINCheckResponse.mIsForcedLock) {
				// 不良バッテリ、未登録バッテリ、強制ロック中の場合は、照合失敗とする。
				response.mResponseCode = CResponseCodes.ADAPTER_PIN_COLLATION_FAILED;
			} else {
				// An explicit SUCCESS here lets the later write helpers return it unchanged.
				response.mResponseCode = CResponseCodes.SUCCESS;
			}
		}

		// This result overwrites the preamble's mPINCheckResponse in the same response.
		return response.mResponseCode;
	}

	/**
	 * @brief バッテリアダプタへアダプタユーザ登録設定書込を送信する。
	 * @param request
	 *            [in]アダプタユーザ登録設定情報
	 * @param response
	 *            [out]コマンド実行結果を格納
	 * @return 成功したならば、SUCCESS を返す。失敗したならば、エラーコードを返す。
	 * @retval なし
	 */
	private CResponseCodes sendCommandOfRegistrationSettingWriteToAdapter(CRequest request, CResponse response) {
		// The initial value is replaced by the executeCommand result before it is read.
		CResponseCodes responseCode = CResponseCodes.SUCCESS; // 応答コードの返却値

		CCommand command = new CCommand(this.mCommandMap.get(CommandOptions.COMMAND_REGISTRATION_SETTING_WRITE_TO_ADAPTER),
				this.mCommandMap.get(CommandOptions.COMMAND_NONE));
		// Builds the payload from the new PIN, user name and forwarding flag together with their
		// enabled switches, all taken from the request.
		command.setRegistrationSettingToAdapter(request.mNewPIN, request.mNewPINEnabled, request.mUserName, request.mUserNameEnabled,
				request.mNewPINForwardEnabled, CProtocolConstants.PACKET_COMMAND1);

		// 通信データを生成する。
		command.buildHeader(this.byteAU_L, this.byteAU_H, this.mIsLastOfCommand1, this.mIsLastOfCommand2);

		// コマンドを実行する。
		responseCode = this.executeCommand(command, TIMEOUT_OF_COMMAND_TO_ADAPTER, response);

		if (responseCode != CResponseCodes.SUCCESS) {
			response.mResponseCode = responseCode;
			return responseCode;
		}

		// On success the code already in response is returned.
		return response.mResponseCode;
	}

	/**
	 * @brief アダプタ現在PIN情報を書き込む
	 * @param request
	 *            [in]アダプタ共通情報
	 * @param response
	 *            [out]コマンド実行結果を格納
	 * @return アダプタ現在PIN情報書き込み実行結果を返す
	 * @retval なし
	 */
	private CResponseCodes sendCommandOfCurrentPINInfoWriteToAdapter(CRequest request, CResponse response) {
		// Shared by the adapter-only and combined write sequences.
		CResponseCodes responseCode = CResponseCodes.NONE;

		CCommand command = new CCommand(this.mCommandMap.get(CommandOptions.COMMAND_CURRENT_PIN_INFO_WRITE_TO_ADAPTER),
				this.mCommandMap.get(CommandOptions.COMMAND_NONE));
		// Combines the battery's current PIN with request.mScreenInfo. Write sequences send this
		// before any registration or timer write.
		command.setCurrentPINOfBatteryToAdapter(request.mCurrentPINOfBattery, request.mScreenInfo, CProtocolConstants.PACKET_COMMAND1);

		// 通信データを生成する。
		command.buildHeader(this.byteAU_L, this.byteAU_H, this.mIsLastOfCommand1, this.mIsLastOfCommand2);

		// コマンドを実行する。
		responseCode = this.executeCommand(command, TIMEOUT_OF_COMMAND_TO_ADAPTER, response);

		if (responseCode != CResponseCodes.SUCCESS) {
			response.mResponseCode = responseCode;
			return responseCode;
		}

		// On success the code already in response is returned.
		return response.mResponseCode;
	}

	/**
	 * @brief バッテリへアラームの設定を書き込む
	 * @param request
	 *            [in]コマンド実行に必要なデータを格納
	 * @param response
	 *            [out]コマンド実行結果を格納
	 * @return バッテリへアラーム設定書き込み結果を返す
	 * @retval なし
	 */
	private CResponseCodes sendCommandOfAntiTheftTimerSettingWriteToBattery(CRequest request, CResponse response) {
		// Used by both timer write sequences after the battery PIN collation.
		CResponseCodes responseCode = CResponseCodes.NONE;

		CCommand command = new CCommand(this.mCommandMap.get(CommandOptions.COMMAND_ANTI_THEFT_TIMER_SETTING_WRITE_TO_BATTERY),
				this.mCommandMap.get(CommandOptions.COMMAND_NONE));
		// Takes the same request.mAntiTheftTimer that the adapter timer write uses.
		command.setAntiTheftTimerSettingToBattery(request.mAntiTheftTimer, CProtocolConstants.PACKET_COMMAND1);
		command.setCommandNone();

		// 通信データを生成する。
		command.buildHeader(this.byteAU_L, this.byteAU_H, this.mIsLastOfCommand1, this.mIsLastOfCommand2);

		// コマンドを実行する。
		responseCode = this.executeCommand(command, TIMEOUT_OF_COMMAND_TO_BATTERY, response);

		if (responseCode != CResponseCodes.SUCCESS) {
			response.mResponseCode = responseCode;
			return responseCode;
		}

		// On success the code already in response is returned.
		return response.mResponseCode;
	}

	/**
	 * @brief バッテリタイマー設定書き込み（バッテリの現在PIN入力あり、バッテリの新PIN入力なし）
	 * @param request
	 *            [in]コマンド実行に必要なデータを格納
	 * @return コマンド実行結果を格納
	 * @retval なし
	 */
	public CResponse writeTimerSettingToBattery(CRequest request) {
		// Battery-only timer write. The adapter preamble still runs first.
		CResponse response = new CResponse();

		// 最終コマンド情報設定
		this.clearLastCommandFlags();

		// アダプタ共通情報取得コマンド
		response.mResponseCode = this.readCommonSettingsFromAdapter(request, response);
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return response;
		}

		// 送信前にバッテリ接続状態を判断する
		if (CAdapterInfo.mBatteryInsertInfo == CAdapterInfo.ADAPTER_INFO_BATTERY_REMOVED) {
			// The sequence stops before 5V ON, so no OFF is needed.
			response.mResponseCode = CResponseCodes.BATTERY_REMOVED;
			return response; // 上位へ戻す
		}

		// 5V出力ONコマンド送信
		response.mResponseCode = this.sendCommandOfAdapter5VOutputOnOff(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_ON, response);
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return response;
		}

		// バッテリPIN照合要求コマンド
		response.mResponseCode = this.sendCommandOfPINCollationRequestToBattery(request, response);
		// A failed collation switches 5V off, and the collation code is kept unless OFF fails.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			// エラー発生時には、アダプタ5V出力をOFFする。
			response.mResponseCode = this.sendCommandOfAdapter5VOutputOnOff(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_OFF, response);
			return response;
		}

		// バッテリタイマー設定書き込みコマンド
		response.mResponseCode = this.sendCommandOfAntiTheftTimerSettingWriteToBattery(request, response);
		// The same cleanup applies when the timer write fails.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			// エラー発生時には、アダプタ5V出力をOFFする。
			response.mResponseCode = this.sendCommandOfAdapter5VOutputOnOff(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_OFF, response);
			return response;
		}

		// 最終コマンド情報設定
		this.setLastCommandFlags(true, false);

		// 5V出力OFF
		response.mResponseCode = this.sendCommandOfAdapter5VOutputOnOff(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_OFF, response);
		// The code is the result of the closing 5V OFF.
		return response;
	}

	/**
	 * @brief タイマー設定書き込み（アダプタ・バッテリ同時設定）
	 * @param request
	 *            [in]コマンド実行に必要なデータを格納
	 * @return コマンド実行結果を格納
	 * @retval なし
	 */
	public CResponse writeTimerSettingToAdapterAndBattery(CRequest request) {
		// Writes the same timer value to the battery and the adapter in one powered session.
		CResponse response = new CResponse();

		// 最終コマンド情報設定
		this.clearLastCommandFlags();

		// アダプタ共通情報取得コマンド
		response.mResponseCode = this.readCommonSettingsFromAdapter(request, response);
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return response;
		}

		// 5V出力ONコマンド送信
		response.mResponseCode = this.sendCommandOfAdapter5VOutputOnOff(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_ON, response);
		// 5V ON is sent before the adapter PIN write here, while the adapter-only sequences send
		// no 5V command at all.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return response;
		}

		// アダプタ現在PIN情報書き込みコマンド
		response.mResponseCode = this.sendCommandOfCurrentPINInfoWriteToAdapter(request, response);
		// This failure returns at once, without the 5V OFF that the battery-step failures below
		// send, even though 5V ON has already succeeded.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			return response;
		}

		// バッテリPIN照合要求
		response.mResponseCode = this.sendCommandOfPINCollationRequestToBattery(request, response);
		// The collation result decides whether either timer is written.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			// エラー発生時には、アダプタ5V出力をOFFする。
			response.mResponseCode = this.sendCommandOfAdapter5VOutputOnOff(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_OFF, response);
			return response;
		}

		// バッテリタイマー設定書き込みコマンド
		response.mResponseCode = this.sendCommandOfAntiTheftTimerSettingWriteToBattery(request, response);
		// A failed battery write switches 5V off before returning.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			// エラー発生時には、アダプタ5V出力をOFFする。
			response.mResponseCode = this.sendCommandOfAdapter5VOutputOnOff(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_OFF, response);
			return response;
		}

		// アダプタタイマー設定書き込み
		response.mResponseCode = this.sendCommandOfAntiTheftTimerSettingWriteToAdapter(request, response);
		// The adapter timer write runs after the battery write. Its failure returns without 5V
		// OFF.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			return response;
		}

		// 最終コマンド情報設定
		this.setLastCommandFlags(true, false);

		// 5V出力OFF
		response.mResponseCode = this.sendCommandOfAdapter5VOutputOnOff(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_OFF, response);

		// The code is the result of the closing 5V OFF.
		return response;
	}

	/**
	 * @brief ユーザ登録設定書き込み（アダプタ・バッテリ同時設定）
	 * @param request
	 *            [in]コマンド実行に必要なデータを格納
	 * @return コマンド実行結果を格納
	 * @retval なし
	 */
	public CResponse writeUserRegistrationSettingToAdapterAndBattery(CRequest request) {
		// Writes registration to both the battery and the adapter in one powered session.
		CResponse response = new CResponse();

		// 最終コマンド情報設定
		this.clearLastCommandFlags();

		// アダプタ共通情報取得コマンド
		response.mResponseCode = this.readCommonSettingsFromAdapter(request, response);
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return response;
		}

		// 5V出力ONコマンド送信
		response.mResponseCode = this.sendCommandOfAdapter5VOutputOnOff(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_ON, response);
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			/* 上位へそのまま返却 */
			return response;
		}

		// アダプタ現在PIN情報書き込みコマンド
		response.mResponseCode = this.sendCommandOfCurrentPINInfoWriteToAdapter(request, response);
		// Like the combined timer write, this failure returns without 5V OFF.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			return response;
		}

		// バッテリPIN照合要求
		response.mResponseCode = this.sendCommandOfPINCollationRequestToBattery(request, response);
		// Only a failed collation gets 5V OFF cleanup in this method.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			// エラー発生時には、アダプタ5V出力をOFFする。
			response.mResponseCode = this.sendCommandOfAdapter5VOutputOnOff(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_OFF, response);
			return response;
		}

		// ユーザ名称の変更処理(バッテリ)
		if (request.mUserNameEnabled) {
			response.mResponseCode = this.sendCommandOfUserNameChangeToBattery(request.mUserName, response);
			if (response.mResponseCode != CResponseCodes.SUCCESS) {
				// Unlike writeUserRegistrationSettingToBattery, a failed name change here returns
				// without 5V OFF.
				return response;
			}
		}

		// PINの変更処理(バッテリ)
		if (request.mNewPINEnabled) {
			response.mResponseCode = this.sendCommandOfPINChangeToBattery(request.mNewPIN, response);
			if (response.mResponseCode != CResponseCodes.SUCCESS) {
				// A failed PIN change also returns without 5V OFF.
				return response;
			}
		}

		// アダプタユーザ登録設定書き込みコマンド
		response.mResponseCode = this.sendCommandOfRegistrationSettingWriteToAdapter(request, response);
		// The adapter registration write comes after the battery changes and uses the same request
		// fields.
		if (response.mResponseCode != CResponseCodes.SUCCESS) {
			return response;
		}

		// 最終コマンド情報設定
		this.setLastCommandFlags(true, false);

		// 5V出力OFF
		response.mResponseCode = this.sendCommandOfAdapter5VOutputOnOff(CommandOptions.COMMAND_ADAPTER_5V_OUTPUT_OFF, response);

		// The code is the result of the closing 5V OFF.
		return response;
	}

	/**
	 * @brief バッテリPIN変更を行う
	 * @param newPIN
	 *            [in]バッテリ新PIN
	 * @param response
	 *            [out]コマンド実行結果を格納
	 * @return バッテリPIN変更実行結果を返す
	 * @retval なし
	 */
	private CResponseCodes sendCommandOfPINChangeToBattery(Integer newPIN, CResponse response) {
		// The helper is called only when request.mNewPINEnabled is true.
		CResponseCodes responseCode = CResponseCodes.NONE;

		CCommand command = new CCommand(this.mCommandMap.get(CommandOptions.COMMAND_PIN_CHANGE_TO_BATTERY),
				this.mCommandMap.get(CommandOptions.COMMAND_NONE));
		// The new PIN goes into slot PACKET_COMMAND1, and setCommandNone follows before the header
		// is built.
		command.setPINChangeToBattery(newPIN, CProtocolConstants.PACKET_COMMAND1);
		command.setCommandNone();

		// 通信データを生成する。
		command.buildHeader(this.byteAU_L, this.byteAU_H, this.mIsLastOfCommand1, this.mIsLastOfCommand2);

		// コマンドを実行する。
		responseCode = this.executeCommand(command, TIMEOUT_OF_COMMAND_TO_BATTERY, response);

		if (responseCode != CResponseCodes.SUCCESS) {
			response.mResponseCode = responseCode;
			return responseCode;
		}

		// Like the other write helpers, success returns the code already in response, SUCCESS
		// after a passed collation.
		return response.mResponseCode;
	}
}
