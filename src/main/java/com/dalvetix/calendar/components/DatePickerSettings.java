package com.dalvetix.calendar.components;

/*
 * LGoodDatePicker's date picker settings.
 * */
public class DatePickerSettings extends com.github.lgooddatepicker.components.DatePickerSettings {
}
