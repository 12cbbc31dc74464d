package com.beldetia.util.cellfield;

import com.beldetia.apidiscovery.util.ServiceUtil;

/**
 * Utility class to handle cell structures
 * 
 *
 */
public class CellFields {
    
    /**
     * Gives a string representation of the cell field by tab separated values
     * @param cellField
     * @param cols
     * @return 
     */
    public static String toTabSepString(CellField cellField, Column<?>... cols) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < cols.length; i++) {
            if (i > 0) {
                b.append('\t');
            }
            b.append(cols[i].getColumnName());
        }
        b.append('\n');
        for (Row r : cellField) {
            for (int i = 0; i < cols.length; i++) {
                if (i > 0) {
                    b.append('\t');
                }

                Object v = r.get(cols[i]);
                if (v != null) {
                    b.append(v.toString());
                }
            }
            b.append('\n');
        }
        return b.toString();
    }
    
    public static String toCommaSepString(CellField cellField, Column<?>... cols) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < cols.length; i++) {
            if (i > 0) {
                b.append(" , ");
            }
            b.append(cols[i].getColumnName());
        }
        b.append('\n');
        for (Row r : cellField) {
            for (int i = 0; i < cols.length; i++) {
                if (i > 0) {
                    b.append(" , ");
                }

                Object v = r.get(cols[i]);
                if (v != null) {
                    b.append(v.toString());
                }
            }
            b.append('\n');
        }
        return b.toString();
    }
    
    
    /**
     * Gives a string representation of the cell field with its entire columns by tab separated values
     * @param cellField
     * @return 
     */
    public static String toTabSepStringAll(CellField cellField) {
        return CellFields.toTabSepString(cellField,
                cellField.getColumns().toArray(new Column<?>[cellField.getColumns().size()]));
    }
    /**
     * Gives a string representation of the cell field with its entire columns by comma separated values
     * @param cellField
     * @return 
     */
    public static String toCommaSepStringAll(CellField cellField) {
        return CellFields.toCommaSepString(cellField,
                cellField.getColumns().toArray(new Column<?>[cellField.getColumns().size()]));
    }
    
    /**
     * Get a new Cell Field instance.
     * @return 
     */
    public static CellField newCellField() {
        ConstructNewCellFieldImpl c 
                = ServiceUtil.loadService(ConstructNewCellFieldImpl.class, true);
        return c.construct();
    }
    
    /**
     * Service to create new columnar cell field
     * 
     */
    public static interface ConstructNewCellFieldImpl {
        CellField construct();
    }
}
