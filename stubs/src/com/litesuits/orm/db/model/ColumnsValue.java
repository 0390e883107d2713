// Stand-in for LiteOrm 1.9.2: model.ColumnsValue (columns, and optionally the values, an update writes).
package com.litesuits.orm.db.model;

public class ColumnsValue {
    public String[] columns;
    private final Object[] values;

    public ColumnsValue(String[] columns) {
        this(columns, null);
    }

    public ColumnsValue(String[] columns, Object[] values) {
        this.columns = columns;
        this.values = values;
        if (values != null && values.length != columns.length) {
            throw new IllegalArgumentException("columns and values differ in length");
        }
    }

    public boolean hasValues() {
        return values != null;
    }

    public Object getValue(String column) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equals(column)) {
                return values[i];
            }
        }
        return null;
    }
}
