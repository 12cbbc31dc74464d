/*
 * Stores a table whose values live in typed columns, while rows are lightweight handles that hold
 * only an index and the owning field. The field tracks just the row count, and adding a row only
 * increases that count. Each column stores values on demand and resolves a row to its position
 * through indexOf, which also checks that the row belongs to this field. Rows and columns are only
 * ever appended here, never removed.
 */
package com.beldetia.util.cellfield;

import com.google.common.base.Preconditions;
import com.google.common.collect.AbstractIterator;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Data structure to collect cell-minor data. Data is stored in columns.
 *
 * 
 */
public class CellFieldImpl implements CellField {

    /**
     * Columns are not extended when this count grows, so the count alone decides which row indexes
     * are valid.
     */
    private int rowCount = 0;
    private final List<Column<?>> columns = new ArrayList<Column<?>>();

    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public Row getRow(int rowIndex) {
        if (rowIndex >= 0 && rowIndex < rowCount) {
            // A fresh handle is created on each call; handles for the same index still compare
            // equal through RowImpl.equals.
            return new RowImpl(rowIndex, this);
        }
        throw new IllegalArgumentException("Invalid row index " + rowIndex + " (rowCount=" + rowCount + ")");
    }

    @Override
    public <T> Column<T> addColumn(Class<T> type, String name) {
        Column<T> ret = new ColumnImpl<T>(type, name, this);
        columns.add(ret);
        return ret;
    }

    @Override
    public RowBuilder addRowBuilder() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Row addRow() {
        // The count is incremented first, so the returned row has index rowCount - 1; the first
        // call, for example, yields row 0.
        rowCount++;
        return getRow(rowCount - 1);
    }

    @Override
    public <T> void set(Row row, Column<T> column, T value) {
        column.set(row, value);
    }

    @Override
    public <T> T get(Row row, Column<T> column) {
        return column.get(row);
    }

    @Override
    public Iterator<Row> iterator() {
        return new AbstractIterator<Row>() {
            int i = 0;

            @Override
            protected Row computeNext() {
                // The row count is read again on each step, so rows added during iteration are
                // also visited.
                if (i < getRowCount()) {
                    return getRow(i++);
                } else {
                    return endOfData();
                }
            }
        };
    }
    
    @Override
    public int indexOf(Row row) {
        Preconditions.checkNotNull(row);
        if (!(row instanceof RowImpl)) {
            throw new IllegalArgumentException("Invalid row type " + row.getClass().getName());
        }
        RowImpl ri = (RowImpl) row;
        // This is an identity check: a row from another field throws even if its index is in range
        // here.
        if (ri.cellField != this) {
            throw new IllegalArgumentException("Foreign row");
        }
        return ri.rowNumber;
    }

    @Override
    public List<Column<?>> getColumns() {
        // Returns an immutable snapshot, so columns added later do not appear in it.
        return new ImmutableList.Builder<Column<?>>().addAll(columns).build();
    }
    
    
    @Override
    public Column<String> addStringColumn(String name) {
        return addColumn(String.class, name);
    }

    @Override
    public Column<Integer> addIntegerColumn(String name) {
        return addColumn(Integer.class, name);
    }

    @Override
    public Column<Double> addDoubleColumn(String name) {
        return addColumn(Double.class, name);
    }

    @Override
    public Column<Object> addColumn(String name) {
        return addColumn(Object.class, name);
    }
    
    public static class ConstructWrapper implements CellFields.ConstructNewCellFieldImpl {

        @Override
        public CellField construct() {
            return new CellFieldImpl();
        }
        
        
    }
}
