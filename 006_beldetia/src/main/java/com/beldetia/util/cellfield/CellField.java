package com.beldetia.util.cellfield;

import java.util.List;

/**
 * Collection of table-like memory structure from which columns or rows can be extracted.
 * 
 */
public interface CellField extends Iterable<Row>  {
    
    /**
     * Number of rows in the structure
     * @return 
     */
    int getRowCount();

    /**
     * Get row of given index
     * @param rowIndex
     * @return 
     */
    Row getRow(int rowIndex);
    
    /**
     * Get index of row
     * @param row
     * @return 
     */
    int indexOf(Row row);
    
    /**
     * Get list of all columns of the field
     * @return 
     */
    List<Column<?>> getColumns();

    /**
     * Add a column of type. Types are for hinting only! 
     * @param type
     * @param name
     * @return 
     */
    <T> Column<T> addColumn(Class<T> type, String name);

    /**
     * Add a column of type String
     * @param name
     * @return 
     */
    public Column<String> addStringColumn(String name);
    
    /**
     * Add a column of type integer
     * @param name
     * @return 
     */
    public Column<Integer> addIntegerColumn(String name);
    
    /**
     * Add a column of type Double
     * @param name
     * @return 
     */
    public Column<Double> addDoubleColumn(String name);
    
    /**
     * Add a column of untyped type
     * @param name
     * @return 
     */
    public Column<Object> addColumn(String name);
        
    
    /**
     * Add row builder
     * @return 
     */
    RowBuilder addRowBuilder();
    
    /**
     * Add empty row
     * @return 
     */
    Row addRow();
    
    /**
     * Set value
     * @param <T>
     * @param row
     * @param column
     * @param value 
     */
    <T> void set(Row row, Column<T> column, T value);
    
    /**
     * Get value
     * @param <T>
     * @param row
     * @param column
     * @return 
     */
    <T> T get(Row row, Column<T> column);
}
