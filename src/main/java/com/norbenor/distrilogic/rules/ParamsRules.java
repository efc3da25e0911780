/*
 * Loads parameters once at construction and exposes four of them through getters. Other methods
 * read, insert or delete Parametro rows directly. setParams copies values by row id: 1 into
 * totalItems, 3 into maxDiscountClient, 6 into maxDiscountProduct, and id 7's text into message.
 * insert and deleteAll do not refresh these cached values, so a new instance is needed to see
 * changes.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.ParametroDataSource;
import com.norbenor.distrilogic.entities.Parametro;

import java.util.List;

public class ParamsRules {

    private ParametroDataSource paramDataSource;
    private Context context;

    /**
     * These stay at 0, and message stays "", when the matching id is missing from the list.
     */
    private double maxDiscountClient;
    private double maxDiscountProduct;
    private double totalItems;
    private String message = "";

    public ParamsRules(Context context) {
        this.context = context;
        paramDataSource = new ParametroDataSource(context);
        setParams();
    }


    /**
     * Called only from the constructor. Each row is tested against every id on its own, so if an
     * id appears twice the later row wins. Example: rows with id 1 (valor 20) and id 6 (valor 5.5)
     * give totalItems 20 and maxDiscountProduct 5.5, and maxDiscountClient stays 0.
     */
    private void setParams() {
        paramDataSource.open();
        List<Parametro> parametrosList = paramDataSource.getListParametros();
        paramDataSource.close();

        for (Parametro param : parametrosList) {
            if (param.getId() == 1) {
                setTotalItems(param.getValor());
            }
            if (param.getId() == 3) {
                setMaxDiscountClient(param.getValor());
            }
            if (param.getId() == 6) {
                setMaxDiscountProduct(param.getValor());
            }
            if (param.getId() == 7) {
                setMessage(param.getValortxt());
            }
        }
    }

    /**
     * Builds a fresh data source and stores it in the field, so later calls such as getParametro
     * use this new instance.
     */
    public List<Parametro> getParametros() {
        paramDataSource = new ParametroDataSource(context);
        paramDataSource.open();
        List<Parametro> parametroList = paramDataSource.getListParametros();
        paramDataSource.close();
        return parametroList;
    }

    public double getMaxDiscountClient() {
        return maxDiscountClient;
    }

    private void setMaxDiscountClient(double maxDiscountClient) {
        this.maxDiscountClient = maxDiscountClient;
    }

    public double getMaxDiscountProduct() {
        return maxDiscountProduct;
    }

    private void setMaxDiscountProduct(double maxDiscountProduct) {
        this.maxDiscountProduct = maxDiscountProduct;
    }

    public double getTotalItems() {
        return totalItems;
    }

    private void setTotalItems(double totalItems) {
        this.totalItems = totalItems;
    }

    public String getMessage() {
        return message;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    public void deleteAll() {
        paramDataSource = new ParametroDataSource(context);
        paramDataSource.open();
        paramDataSource.deleteParametroAll();
        paramDataSource.close();
    }

    public void insert(Parametro parametro) {
        paramDataSource = new ParametroDataSource(context);
        paramDataSource.open();
        paramDataSource.insertParametro(parametro);
        paramDataSource.close();
    }

    public List<Parametro> getParametrosIVA(){
        paramDataSource = new ParametroDataSource(context);
        paramDataSource.open();
        List<Parametro> listaIva=paramDataSource.getListParametrosIVA();
        paramDataSource.close();
        return listaIva;
    }

    public Parametro getParametro(int id){
        paramDataSource.open();
        Parametro parametro=paramDataSource.getParametro(id);
        paramDataSource.close();
        return parametro;
    }

}
