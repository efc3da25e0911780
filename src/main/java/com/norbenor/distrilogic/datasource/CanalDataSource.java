/*
 * Keeps the local "canal" table of sales channels and their price-list group through the inherited
 * database handle base. Inserts and updates write all four columns, keyed by id. Lookups rebuild
 * Canal objects through cursorToCanal, which reads by column index. Every cursor is closed before
 * returning.
 */
package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.Canal;

import java.util.ArrayList;
import java.util.List;

public class CanalDataSource extends VentasDataSource {

    private static final String NOMBRE_TABLA = "canal";
    /**
     * The reads in cursorToCanal rely on this order: id, nombre, the price-list group id, then the
     * price-list group name.
     */
    private String[] columnas = {"id","nombre","grupo_lista_precio_id","grupo_lista_precio_nombre"};

    public CanalDataSource(Context context) {
        super(context);
    }

    public void insertCanal(Canal canal){
        ContentValues valores = new ContentValues();
        valores.put("id", canal.getId());
        valores.put("nombre", canal.getNombre());
        valores.put("grupo_lista_precio_id", canal.getGrupoListaPrecioId());
        valores.put("grupo_lista_precio_nombre", canal.getGrupoListaPrecioNombre());
        base.insert(NOMBRE_TABLA,null,valores);
    }

    /**
     * The id is written back with the same value it is matched on, so the other three columns are
     * the ones that change.
     */
    public void updateCanal(Canal canal){
        ContentValues valores = new ContentValues();
        valores.put(columnas[0], canal.getId());
        valores.put(columnas[1], canal.getNombre());
        valores.put(columnas[2], canal.getGrupoListaPrecioId());
        valores.put(columnas[3], canal.getGrupoListaPrecioNombre());
        base.update(NOMBRE_TABLA,valores,columnas[0]+"="+canal.getId(),null);
    }

    /**
     * Returns the channels unsorted. An empty table gives an empty list, because the cursor starts
     * after its last row.
     */
    public List<Canal> getListCanals(){
        List<Canal> listaCanales = new ArrayList<>();
        Cursor cursor = base.query(NOMBRE_TABLA,columnas,null,null,null,null,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            Canal canal = cursorToCanal(cursor);
            listaCanales.add(canal);
            cursor.moveToNext();
        }
        cursor.close();
        return listaCanales;
    }

    /**
     * Reads only the first matching row, so a row with this id is expected to exist.
     */
    public Canal getCanal(int idCanal){
        Canal canal = new Canal();
        Cursor cursor = base.query(NOMBRE_TABLA,columnas,columnas[0]+"="+idCanal, null,null, null,null);
        cursor.moveToFirst();
        canal = cursorToCanal(cursor);
        cursor.close();
        return canal;
    }

    public void deleteCanal(Canal canal){
        base.delete(NOMBRE_TABLA,columnas[0]+"="+canal.getId(),null);
    }

    private Canal cursorToCanal(Cursor cursor){
        Canal canal = new Canal();
        canal.setId(cursor.getInt(0));
        canal.setNombre(cursor.getString(1));
        // grupo_lista_precio_id is read as a short, so the stored value must fit in the short
        // range.
        canal.setGrupoListaPrecioId(cursor.getShort(2));
        canal.setGrupoListaPrecioNombre(cursor.getString(3));
        return canal;
    }

    /**
     * A null where clause removes every channel.
     */
    public void deleteCanalAll(){
        base.delete(NOMBRE_TABLA,null,null);
    }

}
