/*
 * Returns the TipoDocumento records from TipoDocumentoDataSource, opening it for the single query
 * and closing it before returning.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.TipoDocumentoDataSource;
import com.norbenor.distrilogic.entities.TipoDocumento;

import java.util.List;

public class TipoDocumentoRules {

    private TipoDocumentoDataSource tipoDocumentoDataSource;
    private Context context;

    public TipoDocumentoRules(Context context) {
        this.context = context;
        tipoDocumentoDataSource = new TipoDocumentoDataSource(context);
    }

    /**
     * Builds a new data source on each call and stores it in the field, replacing the one made by
     * the constructor.
     */
    public List<TipoDocumento> getTipoDocumentos() {
        tipoDocumentoDataSource = new TipoDocumentoDataSource(context);
        tipoDocumentoDataSource.open();
        List<TipoDocumento> tipoDocumentosList = tipoDocumentoDataSource.getListTipoDocumento();
        tipoDocumentoDataSource.close();
        return tipoDocumentosList;
    }
}
