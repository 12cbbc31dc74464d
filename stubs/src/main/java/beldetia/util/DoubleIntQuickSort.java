// Stand-in for the external Beldetia toolkit: sorts a double array together with a parallel int array (plain Java).
package beldetia.util;

/**
 * In-place quicksort of {@code keys}, applying the same moves to {@code values}.
 */
public class DoubleIntQuickSort {

    private final boolean ascending;
    private final double[] keys;
    private final int[] values;

    /**
     * @param mode 1 for ascending order, otherwise descending
     */
    public DoubleIntQuickSort(int mode, double[] keys, int[] values) {
        this.ascending = mode == 1;
        this.keys = keys;
        this.values = values;
    }

    public void qsort() {
        sort(0, keys.length - 1);
    }

    private void sort(int lo, int hi) {
        while (lo < hi) {
            double p = keys[(lo + hi) >>> 1];
            int i = lo;
            int j = hi;
            while (i <= j) {
                while (before(keys[i], p)) {
                    i++;
                }
                while (before(p, keys[j])) {
                    j--;
                }
                if (i <= j) {
                    double k = keys[i];
                    keys[i] = keys[j];
                    keys[j] = k;
                    int v = values[i];
                    values[i++] = values[j];
                    values[j--] = v;
                }
            }
            sort(lo, j);
            lo = i;
        }
    }

    private boolean before(double a, double b) {
        return ascending ? a < b : a > b;
    }
}
