/*
 * Writes price lists through ListaPreciosDataSource. insert adds one ListaPrecios and deleteAll
 * clears them; each opens the data source before its call and closes it afterwards.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.ListaPreciosDataSource;
import com.norbenor.distrilogic.entities.ListaPrecios;

public class ListaPreciosRules {

    private ListaPreciosDataSource listaPreciosDataSource;

    public ListaPreciosRules(Context context){
        listaPreciosDataSource=new ListaPreciosDataSource(context);
    }

    public void insert(ListaPrecios listaPrecios){

        listaPreciosDataSource.open();
        listaPreciosDataSource.insert(listaPrecios);
        listaPreciosDataSource.close();
    }

    /**
     * Returns nothing, so callers cannot tell how many rows were removed.
     */
    public void deleteAll(){
        listaPreciosDataSource.open();
        listaPreciosDataSource.deleteAll();
        listaPreciosDataSource.close();
    }
}
