/*
 * Gives callers identification types without handling the connection: each method opens
 * IdentificationTypeDataSource, makes one call, closes it and returns what the call produced.
 * insertIdentificationTypeDefault resets the stored set to three fixed entries.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.IdentificationTypeDataSource;
import com.norbenor.distrilogic.entities.IdentificationTypeEntity;

import java.util.List;

public class IdentificationTypeRules {

    /**
     * Created once in the constructor and reused by every method, which open and close it around
     * their own calls.
     */
    private IdentificationTypeDataSource identificationTypeDataSource;
    private Context context;

    public IdentificationTypeRules(Context context) {
        this.context = context;
        identificationTypeDataSource = new IdentificationTypeDataSource(context);
    }

    public List<IdentificationTypeEntity> getListIdentificationType() {
        identificationTypeDataSource.open();
        List<IdentificationTypeEntity> identificationTypeEntityList = identificationTypeDataSource.getListIdentificationType();
        identificationTypeDataSource.close();
        return identificationTypeEntityList;
    }

    public IdentificationTypeEntity getIdentificationType(int id) {
        identificationTypeDataSource.open();
        IdentificationTypeEntity identificationTypeEntity = identificationTypeDataSource.getIdentificationType(id);
        identificationTypeDataSource.close();
        return identificationTypeEntity;
    }

    /**
     * deleteAll runs before the inserts, so the three defaults with ids 1, 2 and 3 replace
     * whatever was stored. Nothing returned by the data source is checked, and the method returns
     * true whenever it reaches the end.
     */
    public boolean insertIdentificationTypeDefault() {
        identificationTypeDataSource.open();
        identificationTypeDataSource.deleteAll();

        IdentificationTypeEntity cedulaKindDocument = new IdentificationTypeEntity(1, "CÉDULA");
        identificationTypeDataSource.insertDefault(cedulaKindDocument);
        System.out.println("INSERT DOCUMENT TYPE CEDULA");

        IdentificationTypeEntity rucKindDocument = new IdentificationTypeEntity(2, "RUC");
        identificationTypeDataSource.insertDefault(rucKindDocument);
        System.out.println("INSERT DOCUMENT TYPE RUC");

        IdentificationTypeEntity pasaporteKindDocument = new IdentificationTypeEntity(3, "PASAPORTE");
        identificationTypeDataSource.insertDefault(pasaporteKindDocument);
        System.out.println("INSERT DOCUMENT TYPE PASAPORTE");

        // Closed only after all three inserts, so the delete and the inserts share one open
        // session.
        identificationTypeDataSource.close();
        return true;
    }
}
