package com.norbenor.distrilogic.entities;

/**
 * A client form field locked for the agent: controlId holds the form item's number as text.
 */
public class ParameterTableColumnEntity extends EntityBase {
    private static final long serialVersionUID = 1L;

    private String tableName;
    private String columnName;
    private String controlId;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }
}
