/*
 * Keeps the local "banco" table of bank ids and names in step with Banco objects through the
 * inherited database handle base. The write methods convert a Banco to column values keyed by its
 * id. The readers convert rows back through cursorToBanco, which reads by column index. Every
 * cursor is closed before returning.
 */
package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.Banco;

import java.util.ArrayList;
import java.util.List;

public class BancoDataSource extends VentasDataSource{

    private static final String NOMBRE_TABLA = "banco";
    /**
     * Index 0 is id and index 1 is nombre, matching the getInt(0) and getString(1) reads in
     * cursorToBanco.
     */
    private String[] columnas = {"id","nombre"};

    public BancoDataSource(Context context) {
        super(context);
    }

    public void insertBanco(Banco banco){
        ContentValues valores = new ContentValues();
        valores.put("id", banco.getId());
        valores.put("nombre", banco.getNombre());
        base.insert(NOMBRE_TABLA,null,valores);
    }

    /**
     * The id is written back with the same value it is matched on, so the row keeps its key.
     */
    public void updateBanco(Banco banco){
        ContentValues valores = new ContentValues();
        valores.put(columnas[0], banco.getId());
        valores.put(columnas[1], banco.getNombre());
        base.update(NOMBRE_TABLA,valores,columnas[0]+"="+banco.getId(),null);
    }

    /**
     * Returns banks in the order the query yields them, with no sorting. An empty table leaves the
     * cursor after the last row at once, so the list comes back empty.
     */
    public List<Banco> getListBancos(){
        List<Banco> listaBanco = new ArrayList<Banco>();
        Cursor cursor = base.query(NOMBRE_TABLA,columnas,null,null,null,null,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            Banco banco = cursorToBanco(cursor);
            listaBanco.add(banco);
            cursor.moveToNext();
        }
        cursor.close();
        return listaBanco;
    }

    /**
     * Reads only the first matching row, so a row with this id is expected to exist.
     */
    public Banco getBanco(int idBanco){
        Banco banco = new Banco();
        Cursor cursor = base.query(NOMBRE_TABLA,columnas,columnas[0]+"="+idBanco, null,null, null,null);
        cursor.moveToFirst();
        banco = cursorToBanco(cursor);
        cursor.close();
        return banco;
    }

    public void deleteBanco(Banco banco){
        base.delete(NOMBRE_TABLA,columnas[0]+"="+banco.getId(),null);
    }

    /**
     * Reads the current cursor row by position, which assumes the order in columnas.
     */
    private Banco cursorToBanco(Cursor cursor){
        Banco banco = new Banco();
        banco.setId(cursor.getInt(0));
        banco.setNombre(cursor.getString(1));
        return banco;
    }

    public void deleteBancoAll(){
        base.delete(NOMBRE_TABLA,null,null);
    }
}
