/*
 * Writes price-list rows to lista_precios with the caller's id; each row holds a product, a base
 * and a retail price, validity dates and a price group. It also clears the table and holds a
 * positional cursor mapper for these rows.
 */
package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.ListaPrecios;

public class ListaPreciosDataSource extends VentasDataSource {

    private static final String NOMBRE_TABLA_LISTA_PRECIOS = "lista_precios";
    /**
     * Order must match CursorToListaPrecios, running from id at index 0 to grupo_lista_precio_id
     * at index 6.
     */
    private String[] columnasListaPrecios = { "id", "producto_id", "precio_base", "precio_pvp", "fecha_inicio", "fecha_fin", "grupo_lista_precio_id"};

    public ListaPreciosDataSource(Context context) {
        super(context);
    }

    /**
     * Dates are stored as the strings the entity holds, so their format is whatever the caller
     * supplies.
     */
    public void insert(ListaPrecios listaPrecios) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", listaPrecios.getId());
        contentValues.put("producto_id", listaPrecios.getProductoId());
        contentValues.put("precio_base", listaPrecios.getPrecioBase());
        contentValues.put("precio_pvp", listaPrecios.getPrecioPvp());
        contentValues.put("fecha_inicio", listaPrecios.getFechaInicio());
        contentValues.put("fecha_fin", listaPrecios.getFechaFin());
        contentValues.put("grupo_lista_precio_id", listaPrecios.getGrupoListaPrecioId());
        base.insert(NOMBRE_TABLA_LISTA_PRECIOS, null, contentValues);
    }

    public void deleteAll() {
        base.delete(NOMBRE_TABLA_LISTA_PRECIOS, null, null);
    }

    /**
     * Reads by index, so the cursor must come from a query that uses columnasListaPrecios, in that
     * order, as its projection.
     */
    private ListaPrecios CursorToListaPrecios(Cursor cursor){
        ListaPrecios listaPrecios = new ListaPrecios();
        //id
        listaPrecios.setId(cursor.getInt(0));
        //producto_id
        listaPrecios.setProductoId(cursor.getInt(1));
        //precio_base
        listaPrecios.setPrecioBase(cursor.getDouble(2));
        //precio_pvp
        listaPrecios.setPrecioPvp(cursor.getDouble(3));
        //fecha_inicio
        listaPrecios.setFechaInicio(cursor.getString(4));
        //fecha_fin
        listaPrecios.setFechaFin(cursor.getString(5));
        //grupo_lista_precio_id
        listaPrecios.setGrupoListaPrecioId(cursor.getInt(6));
        return listaPrecios;
    }

}
