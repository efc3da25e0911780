/*
 * Stores and queries calendar entries through one CalendarDataSource built in the constructor.
 * Every method brackets a single data source call with open and close. Lookups are made by day of
 * week or by visit id.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.CalendarDataSource;
import com.norbenor.distrilogic.entities.CalendarEntity;

import java.util.List;

public class CalendarRules {
    private Context context;
    private CalendarDataSource calendarDataSource;

    public CalendarRules(Context context) {
        this.context = context;
        calendarDataSource = new CalendarDataSource(context);
    }

    public void insert(CalendarEntity entity) {
        calendarDataSource.open();
        calendarDataSource.calendarInsert(entity);
        calendarDataSource.close();
    }

    /**
     * Passes dayOfWeek straight through, so the numbering of days follows whatever convention the
     * data source uses.
     */
    public List<CalendarEntity> getCalendarByWeekDay(int dayOfWeek) {
        calendarDataSource.open();
        List<CalendarEntity> lstCalendar = calendarDataSource.getCalendarByWeekDay(dayOfWeek);
        calendarDataSource.close();
        return lstCalendar;
    }

    /**
     * Removes all calendar entries.
     */
    public void deleteAll() {
        calendarDataSource.open();
        calendarDataSource.deleteCalendarAll();
        calendarDataSource.close();
    }

    /**
     * The initial null is always overwritten by the data source result, so the return value is
     * exactly what getCalendar returns.
     */
    public CalendarEntity getCalendarEntity(int visitaId) {
        CalendarEntity calendar=null;
        calendarDataSource.open();
        calendar = calendarDataSource.getCalendar(visitaId);
        calendarDataSource.close();
        return calendar;
    }
}
