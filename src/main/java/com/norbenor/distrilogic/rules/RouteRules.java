/*
 * Reads and writes Ruta records through one RutaDataSource created in the constructor. Each method
 * opens it around its call and closes it before returning. Besides listing routes and fetching one
 * by id, it supports insert, update of a single route, and deleting all routes.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.RutaDataSource;
import com.norbenor.distrilogic.entities.Ruta;

import java.util.List;

public class RouteRules {
    private Context context;
    private RutaDataSource routeDataSource;

    public RouteRules(Context pContext) {
        context = pContext;
        routeDataSource = new RutaDataSource(context);
    }

    public List<Ruta> getRoutes() {
        routeDataSource.open();
        List<Ruta> routeList = routeDataSource.getListRutas();
        routeDataSource.close();

        return routeList;
    }

    public Ruta getRoute(int rutaId) {
        routeDataSource.open();
        Ruta route = routeDataSource.getRuta(rutaId);
        routeDataSource.close();

        return route;
    }

    public void insert(Ruta ruta) {
        routeDataSource.open();
        routeDataSource.insertRuta(ruta);
        routeDataSource.close();
    }

    /**
     * Forwards the whole Ruta; no fields are checked or merged here.
     */
    public void update(Ruta ruta) {
        routeDataSource.open();
        routeDataSource.updateRuta(ruta);
        routeDataSource.close();
    }

    public void deleteAll() {
        routeDataSource.open();
        routeDataSource.deleteRutasAll();
        routeDataSource.close();
    }
}
