package com.beldetia.calculations.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

/**
 * Lays out a text table column by column, for debug logs.
 */
public final class CharLayout {

    /**
     * Horizontal alignment of a cell within its column.
     */
    public enum HA {
        LEFT,
        CENTER,
        RIGHT
    }

    private CharLayout() {
    }

    /**
     * @param indent text that starts each row
     * @return rows of a new table; the rows below the first are made, blank up to the column, as columns are joined
     */
    public static ArrayList<StringBuilder> builder(String indent) {
        ArrayList<StringBuilder> ret = new ArrayList<>();
        ret.add(new StringBuilder(indent));
        return ret;
    }

    /**
     * @param header header of the column
     * @param rowCount number of cells below the header
     * @param align alignment of the header over the column width
     * @param cell text of the cell of each row index
     * @return the header followed by the cells
     */
    public static List<String> makeColumn(String header, int rowCount, HA align, IntFunction<String> cell) {
        List<String> ret = new ArrayList<>();
        ret.add(header);
        for (int i = 0; i < rowCount; i++) {
            ret.add(cell.apply(i));
        }
        ret.set(0, pad(header, width(ret), align));
        return ret;
    }

    /**
     * Appends a column to the rows, each cell padded to the column width.
     *
     * @param out rows of the table
     * @param column column made by {@link #makeColumn}
     * @param align alignment of the cells
     * @param separator text before each cell
     */
    public static void joinTo(ArrayList<StringBuilder> out, List<String> column, HA align, String separator) {
        int start = out.get(0).length();
        int width = width(column);
        for (int i = 0; i < column.size(); i++) {
            if (i == out.size()) {
                out.add(new StringBuilder(" ".repeat(start)));
            }
            out.get(i).append(separator).append(pad(column.get(i), width, align));
        }
    }

    /**
     * @return the rows, one a line
     */
    public static String builderToString(ArrayList<StringBuilder> out) {
        return String.join("\n", out);
    }

    private static int width(List<String> column) {
        int ret = 0;
        for (String s : column) {
            ret = Math.max(ret, s.length());
        }
        return ret;
    }

    private static String pad(String s, int width, HA align) {
        int space = width - s.length();
        int left = align == HA.LEFT ? 0 : align == HA.RIGHT ? space : space / 2;
        return " ".repeat(left) + s + " ".repeat(space - left);
    }
}
