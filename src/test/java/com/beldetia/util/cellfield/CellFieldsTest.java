/*
 * Checks a cell field of string, integer and double columns written as tab-separated text of all
 * columns and as comma-separated text of chosen ones.
 */
package com.beldetia.util.cellfield;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CellFieldsTest {

    @Test
    public void typedColumnsAreWrittenAsTabAndCommaSeparatedText() {
        final CellField cf = CellFields.newCellField();
        final Column<String> name = cf.addStringColumn("name");
        final Column<Integer> count = cf.addIntegerColumn("count");
        final Column<Double> score = cf.addDoubleColumn("score");
        cf.addRow().set(name, "a").set(count, 1).set(score, 0.5);
        cf.addRow().set(name, "b").set(count, 2);
        assertEquals(2, cf.getRowCount());
        assertEquals("name\tcount\tscore\na\t1\t0.5\nb\t2\t\n", CellFields.toTabSepStringAll(cf));
        // Columns come in argument order, and row b's unset score prints as an empty field, as in
        // " , b".
        assertEquals("score , name\n0.5 , a\n , b\n", CellFields.toCommaSepString(cf, score, name));
    }
}
