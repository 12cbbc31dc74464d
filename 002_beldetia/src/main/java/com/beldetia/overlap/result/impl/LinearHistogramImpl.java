/*
 * An immutable histogram snapshot built by LinearHistogramBuilder, holding limits, underflow and
 * overflow counts and a private copy of the bin counts. Bin width is recomputed from the limits
 * and the bin count. Bin arrays are copied on the way in and on every way out, so no caller shares
 * the internal array.
 */
package com.beldetia.overlap.result.impl;

import beldetia.marvin.modelling.util.U;

import com.beldetia.overlap.result.LinearHistogram;

import java.util.Arrays;

final class LinearHistogramImpl implements LinearHistogram {

    private final double l;
    private final double h;
    private final double bw;

    private final int lows;
    private final int highs;
    private final int itemcount;

    private final int[] bins;

    LinearHistogramImpl(
            double l,
            double h,
            int lows,
            int highs,
            int[] bins) {

        this.l = l;
        this.h = h;
        this.bw = (h - l) / bins.length;

        this.lows = lows;
        this.highs = highs;

        // The item count adds the underflow and overflow counts to the value U.sum returns for the
        // bins, so values outside the limits are counted too.
        this.itemcount = U.sum(bins) + lows + highs;

        this.bins = Arrays.copyOf(bins, bins.length);
    }

    @Override
    public double getLowLimit() {
        return l;
    }

    @Override
    public double getUpperLimit() {
        return h;
    }

    @Override
    public int getBinCount() {
        return bins.length;
    }

    @Override
    public double getBinWidth() {
        return bw;
    }

    @Override
    public int getItemCount() {
        return itemcount;
    }

    @Override
    public int getUnderflowItemCount() {
        return lows;
    }

    @Override
    public int getOverflowItemCount() {
        return highs;
    }

    @Override
    public int[] getBinValues() {
        return Arrays.copyOf(bins, bins.length);
    }

    @Override
    public void binValues(int[] bins) {
        if (bins.length != this.bins.length) {
            throw new IllegalArgumentException(
                    "Bin count mismatch. Expected " + this.bins.length + ", got " + bins.length);
        }
        System.arraycopy(this.bins, 0, bins, 0, this.bins.length);
    }

    @Override
    public String toString() {
        return "Histogram" +
                " l: " + l + " h: " + h + " bw: " + bw +
                " items: " + itemcount +
                " lows: " + lows + " highs: " + highs +
                " bins: " + Arrays.toString(bins);
    }
}
