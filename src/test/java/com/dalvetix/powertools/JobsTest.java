/*
 * Each test starts CAppController against the adapter process through AppFixture and works a
 * screen as a user would: it presses labels, fills fields on the event dispatch thread and answers
 * dialogs. It then reads the result back from a status screen or from the protocol. The process
 * and the windows are torn down after every test, so nothing written carries over to the next.
 */
package com.dalvetix.powertools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dalvetix.nfc.protocol.CAntiTheftTimer;
import com.dalvetix.nfc.protocol.CProtocol;
import com.dalvetix.nfc.protocol.CRequest;
import com.dalvetix.nfc.protocol.CResponseCodes;
import com.dalvetix.timer.ui.JSwitchBox;
import com.dalvetix.timer.ui.PasswordField;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/*
 * One test a job, from the controller's start against the adapter stand-in.
 * */
public class JobsTest {

	private final AppFixture mApp = new AppFixture();

	@After
	public void tearDown() throws Exception {
		mApp.tearDown();
	}

	@Test
	public void startFindsTheAdapterOnlyWhileTheStandInAnswers() throws Exception {
		CAppController controller = mApp.start();
		assertTrue(controller.mCOMPort.isCommToAdapter);

		// stopStandIn waits until the port path is gone, so this rescan finds no adapter.
		mApp.stopStandIn();
		controller.mCOMPort.scanAdapterPort();
		assertFalse(controller.mCOMPort.isCommToAdapter);
	}

	@Test
	public void homeMenuButtonsOpenTheScreensAndBackReturns() throws Exception {
		mApp.start();
		// Pairs of a home button label and the title of the screen that button opens.
		String[][] screens = {{"app_TimerScrn_TimerSett_Title", "app_HomeScrn_TimerSett_Title"},
				{"app_HomeScrn_Reg_Title", "app_RegScreen_Title"}, {"app_HomeScrn_ReadSts_Title", "app_HomeScrn_ReadSts1_Title"}};
		for (String[] screen : screens) {
			mApp.press(screen[0]);
			assertEquals(mApp.label(screen[1]), mApp.title(mApp.screen()));
			mApp.press("app_BackButn_Label");
			assertEquals(mApp.label("app_HomeScrn_HomeMenu_Title"), mApp.title(mApp.screen()));
		}
	}

	@Test
	public void hoursToExpireAreWrittenAndReadBackThroughAdapterStatus() throws Exception {
		mApp.start();
		mApp.press("app_TimerScrn_TimerSett_Title");
		JPanel screen = mApp.screen();
		AppFixture.onEdt(() -> {
			// The first password field takes the current PIN, and the first formatted field takes
			// the hours.
			mApp.find(screen, PasswordField.class, 0).setText("1234");
			for (JRadioButton radio : AppFixture.findAll(screen, JRadioButton.class)) {
				if (radio.getText().equals(mApp.label("app_TimerScrn_TimSett_HrsToExp"))) {
					radio.doClick();
				}
			}
			mApp.find(screen, JFormattedTextField.class, 0).setText("120");
		});
		// click does not wait, so answerDialog can catch the result dialog that the transfer
		// opens.
		mApp.click(mApp.button(screen, "app_TimerScrn_TimSett_Trans"));
		assertTrue(AppFixture.answerDialog().contains(mApp.label("Dialog_BOX_6_Message_Battery_Removed")));
		// Back to the home screen first, where readStatus starts.
		mApp.press("app_BackButn_Label");

		// Value 3 is the timer text on the adapter status.
		assertEquals("120 hours", mApp.readStatus("app_ReadStatus_AdapStatus").get(3));
	}

	@Test
	public void userRegistrationIsWrittenAndReadBackThroughAdapterStatus() throws Exception {
		mApp.start();
		mApp.press("app_HomeScrn_Reg_Title");
		JPanel screen = mApp.screen();
		AppFixture.onEdt(() -> mApp.find(screen, PasswordField.class, 0).setText("1234"));
		// A mouse release is expected to toggle each of the two switches; the status below reads
		// both back as YES.
		mApp.release(mApp.find(screen, JSwitchBox.class, 0));
		mApp.release(mApp.find(screen, JSwitchBox.class, 1));
		AppFixture.onEdt(() -> {
			mApp.find(screen, PasswordField.class, 1).setText("5678");
			for (JTextField field : AppFixture.findAll(screen, JTextField.class)) {
				// Comparing the exact class picks only fields of class JTextField itself, not its
				// subclasses.
				if (field.getClass() == JTextField.class) {
					field.setText("TEAM01");
				}
			}
		});
		mApp.click(mApp.button(screen, "app_TimerScrn_TimSett_Trans"));
		// Two dialogs follow in turn: option 0 answers the first, then the result dialog is
		// answered.
		assertTrue(AppFixture.answerDialog(0).contains(mApp.label("Dialog_BOX_16_Message")));
		assertTrue(AppFixture.answerDialog().contains(mApp.label("Dialog_BOX_7_Message_Battery_Removed")));
		mApp.press("app_BackButn_Label");

		List<String> status = mApp.readStatus("app_ReadStatus_AdapStatus");
		// Values 4 to 6 are the user name and the two switches.
		assertEquals(Arrays.asList("TEAM01", "YES", "YES"), status.subList(4, 7));
	}

	@Test
	public void batteryStatusShowsTheBatterysModeHoursAndName() throws Exception {
		mApp.start("--battery-hours", "48", "--battery-name", "CREW9");

		List<String> status = mApp.readStatus("app_ReadStatus_BatStatus");
		// Battery status starts with the mode text, then the hours and the name set by the
		// options.
		assertEquals(Arrays.asList(mApp.label("app_ReadStatus_Msg1"), "48 hours", "CREW9"), status.subList(0, 3));
	}

	@Test
	public void adapterStatusShowsTheWeekAndTimeChosenInTheComboBoxes() throws Exception {
		mApp.start();
		mApp.press("app_TimerScrn_TimerSett_Title");
		JPanel screen = mApp.screen();
		AppFixture.onEdt(() -> {
			mApp.find(screen, PasswordField.class, 0).setText("1234");
			// Weekday index 3 is expected back as Wednesday and hour index 5 as 15:00.
			mApp.find(screen, JComboBox.class, 0).setSelectedIndex(3);
			mApp.find(screen, JComboBox.class, 1).setSelectedIndex(5);
		});
		mApp.click(mApp.button(screen, "app_TimerScrn_TimSett_Trans"));
		AppFixture.answerDialog();
		mApp.press("app_BackButn_Label");

		assertEquals(mApp.label("Wednesday") + " 15:00", mApp.readStatus("app_ReadStatus_AdapStatus").get(3));
	}

	@Test
	public void pinMismatchReachesTheUserAsADialog() throws Exception {
		mApp.start("--pin-errors", "3");
		mApp.press("app_HomeScrn_ReadSts_Title");
		mApp.press("app_ReadStatus_Read");

		// Three errors give the message without the count parts that six errors add in
		// CAppControllerTest.
		assertEquals(mApp.label("Dialog_BOX_10_Message") + mApp.label("Dialog_BOX_10_3_Message") + " (" + mApp.label("Adapter") + ")",
				AppFixture.answerDialog().replaceAll("<[^>]*>", ""));
	}

	@Test
	public void japaneseLocaleLoadsTheJapaneseLabelsAndBothBundlesHoldEveryKeyRead() throws Exception {
		// The default locale is Japanese only while the controller is built, and finally restores
		// English so a failure cannot leave later tests in Japanese.
		Locale.setDefault(Locale.JAPANESE);
		try {
			mApp.mController = new CAppController();
		} finally {
			Locale.setDefault(Locale.ENGLISH);
		}
		ResourceBundle japanese = ResourceBundle.getBundle("resources.LabelsBundle_ja");
		ResourceBundle english = ResourceBundle.getBundle("resources.LabelsBundle_en");
		assertEquals(japanese.getString("app_title"), mApp.label("app_title"));
		assertNotEquals(english.getString("app_title"), mApp.label("app_title"));

		// Matches only literal string keys in getString calls; keys held in variables are not
		// checked.
		Pattern getString = Pattern.compile("getString\\(\"([^\"]+)\"\\)");
		// The path is relative, so the test must run from the project root; try-with-resources
		// closes the directory walk.
		try (Stream<Path> sources = Files.walk(Paths.get("src/main/java"))) {
			// The cast turns the stream's iterator method into an Iterable for the for-each loop.
			for (Path source : (Iterable<Path>) sources.filter(Files::isRegularFile)::iterator) {
				Matcher key = getString.matcher(new String(Files.readAllBytes(source), StandardCharsets.UTF_8));
				while (key.find()) {
					assertTrue(key.group(1), japanese.containsKey(key.group(1)) && english.containsKey(key.group(1)));
				}
			}
		}
	}

	@Test
	public void protocolCallsNoScreenUsesWriteWhatTheBatteryReadsBack() throws Exception {
		// All steps share the running adapter's state, so their order matters: each write is
		// checked by a read of the same adapter, and the PIN change in the registration step
		// decides the last check.
		CProtocol protocol = mApp.start().mProtocol;
		CRequest request = timerRequest(1234, 36);
		assertEquals(CResponseCodes.SUCCESS, protocol.writeTimerSettingToBattery(request).mResponseCode);
		assertEquals(Integer.valueOf(36), protocol.readSettingsFromBattery(request).mAntiTheftTimerOfBattery.mTimerTime);

		request = timerRequest(1234, 72);
		assertEquals(CResponseCodes.SUCCESS, protocol.writeTimerSettingToAdapterAndBattery(request).mResponseCode);
		assertEquals(Integer.valueOf(72), protocol.readSettingsFromBattery(request).mAntiTheftTimerOfBattery.mTimerTime);
		assertEquals(Integer.valueOf(72), protocol.readSettingsFromAdapter(request).mAntiTheftTimerOfAdapter.mTimerTime);

		request = timerRequest(1234, 0);
		request.mUserName = "CREWA";
		request.mNewPINEnabled = true;
		request.mNewPIN = 4321;
		// This write is expected to change the battery's PIN to 4321, which the next request uses
		// as its current PIN.
		assertEquals(CResponseCodes.SUCCESS, protocol.writeUserRegistrationSettingToBattery(request).mResponseCode);
		assertEquals("CREWA", protocol.readSettingsFromBattery(request).mUserName);

		request = timerRequest(4321, 0);
		request.mUserName = "CREWB";
		assertEquals(CResponseCodes.SUCCESS, protocol.writeUserRegistrationSettingToAdapterAndBattery(request).mResponseCode);
		assertEquals("CREWB", protocol.readSettingsFromBattery(request).mUserName);
		assertEquals("CREWB", protocol.readSettingsFromAdapter(request).mAdapterRegistration.mUserName);

		// With the PIN now 4321, the old 1234 is expected to fail as ADAPTER_PIN_COLLATION_FAILED.
		assertEquals(CResponseCodes.ADAPTER_PIN_COLLATION_FAILED, protocol.writeTimerSettingToBattery(timerRequest(1234, 5)).mResponseCode);
	}

	/**
	 * Hours-to-expire request with the timer time and the remaining hours both set to hours, and a
	 * fixed calendar time.
	 */
	private static CRequest timerRequest(int currentPIN, int hours) {
		CRequest request = new CRequest();
		request.setCalendarTime(2026, 12, 10, 9, 30);
		request.mScreenInfo = CRequest.TIMER_SETTING_SCREEN;
		request.mCurrentPINOfBattery = currentPIN;
		request.mAntiTheftTimer.mTimerSettingSelection = CAntiTheftTimer.HOURS_TO_EXPIRE;
		request.mAntiTheftTimer.mTimerTime = hours;
		request.mAntiTheftTimer.mTimerHoursRemaining = hours;
		return request;
	}
}
