/*
 * Reads and writes Motivo records through one MotivosDataSource built in the constructor. Each
 * method opens it around a single call and closes it before returning. Lists are filtered by a
 * motive type, and single lookups go by id.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.MotivosDataSource;
import com.norbenor.distrilogic.entities.Motivo;

import java.util.List;

public class MotivosRules {

    private MotivosDataSource motivosDataSource;
    private Context context;

    public MotivosRules(Context context) {
        this.context = context;
        motivosDataSource = new MotivosDataSource(context);
    }

    /**
     * tipoMotivo is passed unchanged to the data source, which does the filtering; no check on its
     * value happens here.
     */
    public List<Motivo> getListMotivos(int tipoMotivo) {
        motivosDataSource.open();
        List<Motivo> listMotivos = motivosDataSource.getListMotivos(tipoMotivo);
        motivosDataSource.close();
        return listMotivos;
    }

    public Motivo getMotivo(int id) {
        motivosDataSource.open();
        Motivo motivo = motivosDataSource.getMotivo(id);
        motivosDataSource.close();
        return motivo;
    }

    public void insert(Motivo motivo) {
        motivosDataSource.open();
        motivosDataSource.insertMotivo(motivo);
        motivosDataSource.close();
    }

    public void deleteAll() {
        motivosDataSource.open();
        motivosDataSource.deleteMotivosAll();
        motivosDataSource.close();
    }
}
