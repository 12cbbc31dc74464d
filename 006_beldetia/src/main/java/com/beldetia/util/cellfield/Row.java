package com.beldetia.util.cellfield;

/**
 * Horizontal slice of the cell field
 * 
 */
public interface Row {

    <T> T get(Column<T> column);
    
    <T> Row set(Column<T> column, T value);
}
