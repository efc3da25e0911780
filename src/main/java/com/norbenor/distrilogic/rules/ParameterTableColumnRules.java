/*
 * Stores and reads ParameterTableColumnEntity rows through ParameterTableColumnDataSource. Every
 * method opens the shared data source, makes one call and closes it, so no connection stays open
 * between calls. insert and deleteAll change the rows that getProfileExcludeTableColumn later
 * reads.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.ParameterTableColumnDataSource;
import com.norbenor.distrilogic.entities.ParameterTableColumnEntity;

import java.util.List;

public class ParameterTableColumnRules {

    private ParameterTableColumnDataSource parameterTableColumnDataSource;
    private Context context;

    public ParameterTableColumnRules(Context context) {
        this.context = context;
        parameterTableColumnDataSource = new ParameterTableColumnDataSource(context);
    }

    public void insert(ParameterTableColumnEntity parameterTableColumnEntity) {
        parameterTableColumnDataSource.open();
        parameterTableColumnDataSource.insert(parameterTableColumnEntity);
        parameterTableColumnDataSource.close();
    }

    public void deleteAll() {
        parameterTableColumnDataSource.open();
        parameterTableColumnDataSource.deleteAll();
        parameterTableColumnDataSource.close();
    }

    /**
     * The data source query chooses the rows; this method adds no filtering and returns its list
     * as given.
     */
    public List<ParameterTableColumnEntity> getProfileExcludeTableColumn() {
        parameterTableColumnDataSource.open();
        List<ParameterTableColumnEntity> parameterTableColumnEntities = parameterTableColumnDataSource.getProfileExcludeTableColumn();
        parameterTableColumnDataSource.close();

        return parameterTableColumnEntities;
    }
}
