/*
 * Maps rows of the local "calendario" table to CalendarEntity objects through the inherited
 * database handle base. getContentValues and cursorToCalendar are mirror conversions that both
 * rely on the column order in CALENDAR_COLUMNS. Rows can be inserted one at a time or cleared all
 * at once. They can be read back either by weekday or by id.
 */
package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.CalendarEntity;

import java.util.ArrayList;
import java.util.List;

public class CalendarDataSource extends VentasDataSource {

    private static final String CALENDAR_TABLE = "calendario";
    /**
     * The index of each name is the cursor position read in cursorToCalendar and the key used in
     * getContentValues. For example, index 5 is dia_semana_es and index 8 is dia_nombre.
     */
    private String[] CALENDAR_COLUMNS = {"id","fecha","anio","mes","dia","dia_semana_es","dia_semana_en","semana_mes","dia_nombre"};

    public CalendarDataSource(Context context) {
        super(context);
    }

    /**
     * Reads the current cursor row by position. fecha and dia_nombre are read as text and the rest
     * as integers.
     */
    private CalendarEntity cursorToCalendar(Cursor cursor){
        CalendarEntity calendarEntity = new CalendarEntity();
        calendarEntity.setId(cursor.getInt(0));
        calendarEntity.setCalendarDate(cursor.getString(1));
        calendarEntity.setCalendarYear(cursor.getInt(2));
        calendarEntity.setCalendarMonth(cursor.getInt(3));
        calendarEntity.setCalendarDay(cursor.getInt(4));
        calendarEntity.setCalendarWeekDayES(cursor.getInt(5));
        calendarEntity.setCalendarWeekDayEN(cursor.getInt(6));
        calendarEntity.setCalendarWeekMonth(cursor.getInt(7));
        calendarEntity.setDayName(cursor.getString(8));
        return calendarEntity;
    }

    /**
     * The id is included, so an inserted row keeps the entity's own id.
     */
    private ContentValues getContentValues(CalendarEntity calendarEntity){
        ContentValues values = new ContentValues();
        values.put(CALENDAR_COLUMNS[0], calendarEntity.getId());
        values.put(CALENDAR_COLUMNS[1], calendarEntity.getCalendarDate());
        values.put(CALENDAR_COLUMNS[2], calendarEntity.getCalendarYear());
        values.put(CALENDAR_COLUMNS[3], calendarEntity.getCalendarMonth());
        values.put(CALENDAR_COLUMNS[4], calendarEntity.getCalendarDay());
        values.put(CALENDAR_COLUMNS[5], calendarEntity.getCalendarWeekDayES());
        values.put(CALENDAR_COLUMNS[6], calendarEntity.getCalendarWeekDayEN());
        values.put(CALENDAR_COLUMNS[7], calendarEntity.getCalendarWeekMonth());
        values.put(CALENDAR_COLUMNS[8], calendarEntity.getDayName());
        return  values;
    }

    public void calendarInsert(CalendarEntity calendarEntity){
        base.insert(CALENDAR_TABLE,null,getContentValues(calendarEntity));
    }

    public void deleteCalendarAll(){
        base.delete(CALENDAR_TABLE,null,null);
    }

    /**
     * Builds a where clause such as "dia_semana_es =2" for the value 2, and returns every matching
     * day sorted by fecha in ascending order. Because fecha is read as text, the sort compares
     * strings. When nothing matches, the list is empty.
     */
    public List<CalendarEntity> getCalendarByWeekDay(int calendarWeekDayES){
        List<CalendarEntity> calendarEntityList = new ArrayList<>();
        Cursor cursor = base.query(CALENDAR_TABLE,CALENDAR_COLUMNS,CALENDAR_COLUMNS[5]+" ="+calendarWeekDayES,
                null,null, null,CALENDAR_COLUMNS[1]+" ASC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            CalendarEntity calendarEntity = cursorToCalendar(cursor);
            calendarEntityList.add(calendarEntity);
            cursor.moveToNext();
        }
        cursor.close();
        return calendarEntityList;
    }

    /**
     * Reads the first row found for the id, so a row with that id is expected to exist.
     */
    public CalendarEntity getCalendar(int idCal){
        Cursor cursor = base.query(CALENDAR_TABLE,CALENDAR_COLUMNS,"id="+idCal,null,null,null,null);
        cursor.moveToFirst();
        CalendarEntity calendarEntity = cursorToCalendar(cursor);
        cursor.close();
        return calendarEntity;
    }
}
