package com.dalvetix.calendar.components;

import java.time.LocalDate;

/*
 * LGoodDatePicker's calendar panel; holds the date the user picked last.
 * */
@SuppressWarnings("serial")
public class CalendarPanel extends com.github.lgooddatepicker.components.CalendarPanel {

	// The date the user picked in a DatePicker, read by the date designation
	public static LocalDate mUserSelectedDate;
}
