/*
 * Holds one column's values in a list indexed by row number, and the list grows only as far as
 * rows are set.
 */
package com.beldetia.util.cellfield;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * Column vector
 *
 * 
 */
public class ColumnImpl<T> implements Column<T> {

    final List<T> data = new ArrayList<T>();
    final String columnName;
    final CellField cellField;
    final Class<T> type;

    public ColumnImpl(Class<T> type, String columnName, CellField cellField) {
        this.type = type;
        this.columnName = columnName;
        this.cellField = cellField;
    }

    @Override
    public void set(Row r, T value) {
        T correctValue;
        // An Integer column accepts other value types by parsing their text as a double and
        // truncating toward zero, so "3.7" becomes 3 and -2.5 becomes -2. Text that is not a
        // number throws NumberFormatException.
        if (type == Integer.class && value != null && value.getClass() != Integer.class) {
            double v = Double.parseDouble(value.toString());
            correctValue = (T)(Object)(int) v; 
        } else {
            correctValue = value;
        }

        int index = cellField.indexOf(r);
        // Skipped rows are padded with null; for example, with 1 stored value and index 3, nulls
        // fill positions 1 and 2 before the value is appended at position 3.
        while (index > data.size()) {
            data.add(null);
        }
        if (index == data.size()) {
            data.add(correctValue);
        } else {
            data.set(index, correctValue); //TODO type safety
        }
    }

    @Override
    public T get(Row r) {
        int index = cellField.indexOf(r);
        // A row beyond the stored data has never been set, so it reads as null.
        if (index >= data.size()) {
            return null;
        } else {
            return data.get(index);
        }
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    @Override
    public Class<T> getType() {
        return type;

    }

    @Override
    public List<T> asList() {
        while(data.size()<cellField.getRowCount()) {
            data.add(null);
        }
        return new ImmutableList.Builder<T>().addAll(data).build();
    }
}
