package com.beldetia.util.cellfield;

import java.util.List;

/**
 * Vertical slice of cell field
 * 
 */
public interface Column<T>  {

    T get(Row r);
    void set(Row r, T value);
    
    String getColumnName();
    Class<T> getType();
    
    List<T> asList();
}
