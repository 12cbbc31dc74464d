/*
 * Immutable snapshot of a linear histogram: its limits, bin width, underflow and overflow counts,
 * and a private copy of the bin counts. The bin width is recomputed from the limits and bin count
 * with the same formula the builder uses. Accessors hand out copies or copy into caller arrays, so
 * the stored counts never change.
 */
package com.beldetia.overlap.result.impl;

import beldetia.marvin.modelling.util.U;

import com.beldetia.overlap.result.LinearHistogram;

import java.util.Arrays;

final class LinearHistogramImpl implements LinearHistogram {
    private final double l,h,bw;
    private final long lows, highs;
    private final long itemcount;
    private final long[] bins;
    
    LinearHistogramImpl(double l, double h, long lows, long highs, long[] bins) {
        this.l = l;
        this.h = h;
        this.bw = (h-l)/bins.length;
        this.lows = lows;
        this.highs = highs;
        // Computed once from U.sum over the bins plus the underflow and overflow counts.
        this.itemcount = U.sum(bins)+lows+highs;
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
    public long getItemCount() {
        return itemcount;
    }

    @Override
    public long getUnderflowItemCount() {
        return lows;
    }

    @Override
    public long getOverflowItemCount() {
        return highs;
    }

    @Override
    public long[] getBinValues() {
        return Arrays.copyOf(this.bins, this.bins.length);
    }

    @Override
    public void binValues(long[] bins) {
        if (bins.length != this.bins.length) {
            throw new IllegalArgumentException("Bin count mismatch. Expected " + this.bins.length + ", got " + bins.length);
        }
        System.arraycopy(this.bins, 0, bins, 0, this.bins.length);
    }
    
    @Override
    public String toString() {
        return "Histogram l: "+l+" h: "+h+" bw: "+bw+" items: "+itemcount+" lows: "+lows+" highs: "+highs+" bins: "+Arrays.toString(bins);
    }
}
