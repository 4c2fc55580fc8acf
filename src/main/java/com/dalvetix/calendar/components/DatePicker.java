package com.dalvetix.calendar.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/*
 * LGoodDatePicker's date picker, shown as its date field alone: a click on the
 * field opens the calendar, and every date picked is recorded in
 * CalendarPanel.mUserSelectedDate.
 * */
@SuppressWarnings("serial")
public class DatePicker extends com.github.lgooddatepicker.components.DatePicker {

	public DatePicker() {
		if (!getSettings().getLocale().getLanguage().equals("ja")) {
			getSettings().setFormatForDatesCommonEra(DateTimeFormatter.ofPattern("MMM d, yyyy", new Locale("en", "EN")));
		}
		addDateChangeListener(event -> CalendarPanel.mUserSelectedDate = event.getNewDate());
		getComponentDateTextField().addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent ev) {
				if (isEnabled()) {
					togglePopup();
				}
			}
		});
	}
}
