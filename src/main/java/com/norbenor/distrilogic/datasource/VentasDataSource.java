/*
 * Gives each table data source a single SQLiteDatabase handle from VentasBDDHelper. base stays
 * null until open() is called, and close() closes the helper, so open must come before queries and
 * again after any close.
 */
package com.norbenor.distrilogic.datasource;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.norbenor.distrilogic.db.VentasBDDHelper;

/**
 * Clase generica para tener acceso al objeto base de datos
 */

public class VentasDataSource {

	protected SQLiteDatabase base;
	private VentasBDDHelper dbHelper;

	public VentasDataSource(Context context) {
		dbHelper = new VentasBDDHelper(context);
	}

	public void open() {
		base = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	public void deleteAllData()
	 {        
        open();        
        // sqlite_master lists every schema object by name; each name except android_metadata is
        // passed to delete, emptying rows while keeping the tables.
        Cursor c = base.rawQuery("select name from SQLite_Master", null);
        try{
            if (c.moveToFirst())
            {
                while ( !c.isAfterLast() )
                {
                    String nombreTabla = c.getString( 0 );
                    if(!nombreTabla.equals("android_metadata"))
                    {
                    	base.delete(nombreTabla, null, null);
                    	System.out.println("ELIMINA DATOS TABLA:" + nombreTabla);
                    }
                    c.moveToNext();
                }
            } 
        } catch(SQLiteException se ) {       
            // A SQLite error stops the loop, so remaining names are skipped, but the cursor is
            // still closed below.
            se.printStackTrace();
        }      
        if(c!=null && !c.isClosed())
        {
        	c.close();
        } 
        // Closes the helper, so a caller that had this source open must call open again
        // afterwards.
        close();
    }

}
