package com.beldetia.util.cellfield;

/**
 * Builder to create new rows in the cell field
 * 
 */
public interface RowBuilder {

    <T> RowBuilder set(Column<T> column, T value);
    Row done();
}
