/*
 * Drives CAppController through its own calls and through AppFixture, checks what reached the
 * adapter by reading the adapter status back, and checks the label bundles.
 */
package com.dalvetix.powertools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalvetix.nfc.protocol.CAntiTheftTimer;
import com.dalvetix.nfc.protocol.CRequestData;

import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Test;

/*
 * CAppController's conversions between the screens and the adapter, its messages, and how it finds buttons.
 * */
public class CAppControllerTest {

	private final AppFixture mApp = new AppFixture();

	@After
	public void tearDown() throws Exception {
		mApp.tearDown();
	}

	private String writeTimerAndReadItBack(CRequestData requestData) throws Exception {
		// The PIN the other tests also write with; the timer text is entry 3 of the status values.
		requestData.setmCurrentPINOfBattery(1234);
		mApp.mController.fnTimerSetting(requestData);
		AppFixture.answerDialog();
		return mApp.readStatus("app_ReadStatus_AdapStatus").get(3);
	}

	@Test
	public void firstWeekdayOfTheListIsSentAsSunday() throws Exception {
		mApp.start();
		CRequestData requestData = new CRequestData();
		requestData.setmTimerSettingSelection(CAntiTheftTimer.WEEK_AND_TIME);
		// Index 0 of the weekday list is expected to read back as Sunday.
		requestData.setmDayOfWeek(0);
		requestData.setmTimeOfDay(21);

		assertEquals(mApp.label("Sunday") + " 21:00", writeTimerAndReadItBack(requestData));
	}

	@Test
	public void designatedDateIsSentAsYearSince2000AndShownOneDayBefore() throws Exception {
		mApp.start();
		CRequestData requestData = new CRequestData();
		requestData.setmTimerSettingSelection(CAntiTheftTimer.DATE_DESIGNATION);
		requestData.setmYear(2027);
		requestData.setmMonth(3);
		// Day 1 of month 3 is expected back as the last day of the month before.
		requestData.setmDay(1);

		assertEquals("Feb 28, 2027", writeTimerAndReadItBack(requestData));
	}

	@Test
	public void pinMismatchFromFiveErrorsTellsTheCount() throws Exception {
		mApp.start("--pin-errors", "6");
		mApp.press("app_HomeScrn_ReadSts_Title");
		mApp.press("app_ReadStatus_Read");

		// Six errors add the count parts 10_1 and 10_2, which the three errors in JobsTest do not;
		// the tags are stripped before comparing.
		assertEquals(mApp.label("Dialog_BOX_10_Message") + mApp.label("Dialog_BOX_10_1_Message") + " 6 " + mApp.label("Dialog_BOX_10_2_Message")
				+ mApp.label("Dialog_BOX_10_3_Message") + " (" + mApp.label("Adapter") + ")", AppFixture.answerDialog().replaceAll("<[^>]*>", ""));
	}

	@Test
	public void noButtonLabelHoldsALabelThatButtonClickedChecksBeforeIt() {
		String[] keys = {"app_TimerScrn_TimerSett_Title", "app_HomeScrn_Reg_Title", "app_HomeScrn_ReadSts_Title", "app_HomeScrn_CloApp_Title",
				"app_BackButn_Label", "app_ReadStatus_AdapStatus", "app_ReadStatus_BatStatus", "app_ReadStatus_Read"};
		for (String language : new String[] {"en", "ja"}) {
			ResourceBundle labels = ResourceBundle.getBundle("resources.LabelsBundle_" + language);
			// Each label must not contain the text of any label listed before it, in either
			// bundle, so a contains check made in this order cannot take a later button for an
			// earlier one.
			for (int later = 1; later < keys.length; later++) {
				for (int earlier = 0; earlier < later; earlier++) {
					assertFalse(keys[later], labels.getString(keys[later]).contains(labels.getString(keys[earlier])));
				}
			}
		}
	}
}
