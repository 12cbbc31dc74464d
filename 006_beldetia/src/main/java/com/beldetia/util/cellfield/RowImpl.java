/*
 * Represents a row as a view that holds its index and owning field and passes get and set on to
 * that field, so all values live in the columns.
 */
package com.beldetia.util.cellfield;

/**
 * Implementation class for the N-th line of the cell field
 *
 * 
 */
public class RowImpl implements Row {

    final int rowNumber;
    final CellField cellField;

    RowImpl(int rowNumber, CellField cellField) {
        this.rowNumber = rowNumber;
        this.cellField = cellField;
    }

    @Override
    public <T> T get(Column<T> column) {
        return cellField.get(this, column);
    }

    @Override
    public <T> Row set(Column<T> column, T value) {
        cellField.set(this, column, value);
        // Returning the row lets set calls be chained.
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof RowImpl) {
            RowImpl r = (RowImpl) obj;
            // Equality needs the same field by reference and the same index, which matches the
            // identity check in indexOf.
            return r.cellField == this.cellField && r.rowNumber == rowNumber;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return rowNumber + cellField.hashCode() * 31;
    }
}
