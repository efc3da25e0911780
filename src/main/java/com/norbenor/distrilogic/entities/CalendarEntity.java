/*
 * Carries one calendar day as the server's date text plus its year, month, day, two weekday
 * numbers, week of the month and day name, all stored as given. Only toString interprets the data:
 * it parses calendarDate through Utils and prints it after the day name as day-month-year.
 */
package com.norbenor.distrilogic.entities;

import com.norbenor.distrilogic.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One visit-calendar day; the date is kept as the text the server sent.
 */
public class CalendarEntity extends EntityBase {
    private static final long serialVersionUID = 1L;

    private String calendarDate;
    private int calendarYear;
    private int calendarMonth;
    private int calendarDay;
    /**
     * Two weekday numbers are kept side by side; nothing here converts one into the other.
     */
    private int calendarWeekDayES;
    private int calendarWeekDayEN;
    private int calendarWeekMonth;
    private String dayName;

    public String getCalendarDate() {
        return calendarDate;
    }

    public void setCalendarDate(String calendarDate) {
        this.calendarDate = calendarDate;
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    public void setCalendarYear(int calendarYear) {
        this.calendarYear = calendarYear;
    }

    public int getCalendarMonth() {
        return calendarMonth;
    }

    public void setCalendarMonth(int calendarMonth) {
        this.calendarMonth = calendarMonth;
    }

    public int getCalendarDay() {
        return calendarDay;
    }

    public void setCalendarDay(int calendarDay) {
        this.calendarDay = calendarDay;
    }

    public int getCalendarWeekDayES() {
        return calendarWeekDayES;
    }

    public void setCalendarWeekDayES(int calendarWeekDayES) {
        this.calendarWeekDayES = calendarWeekDayES;
    }

    public int getCalendarWeekDayEN() {
        return calendarWeekDayEN;
    }

    public void setCalendarWeekDayEN(int calendarWeekDayEN) {
        this.calendarWeekDayEN = calendarWeekDayEN;
    }

    public int getCalendarWeekMonth() {
        return calendarWeekMonth;
    }

    public void setCalendarWeekMonth(int calendarWeekMonth) {
        this.calendarWeekMonth = calendarWeekMonth;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    /**
     * Row text of the visit-date list, in the same form the chosen date is shown.
     */
    @Override
    public String toString() {
        // A new SimpleDateFormat per call, since instances of that class hold mutable state; a
        // null dayName prints as the text null, and calendarDate must be in a form
        // Utils.dateStringToDate accepts.
        return dayName + ", " + new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Utils.dateStringToDate(calendarDate));
    }
}
