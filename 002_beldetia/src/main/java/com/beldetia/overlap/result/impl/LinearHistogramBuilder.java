/*
 * Accumulates values into a histogram of equal-width bins over [l, h], counting values below l and
 * above h separately, then freezes the counts into a LinearHistogramImpl with build. Builders with
 * identical limits and width can be merged with addMultiple. emptyCompatibleBuilder supplies fresh
 * builders with the same settings, so several builders can be filled apart and then combined. The
 * builder is mutable: add and addMultiple change it in place and return it for chaining.
 */
package com.beldetia.overlap.result.impl;

import com.beldetia.overlap.result.LinearHistogram;
import com.google.common.base.Supplier;

public final class LinearHistogramBuilder {
    final double l;
    final double h;
    final double bw;

    final int[] bins;

    int lows;
    int highs;

    public LinearHistogramBuilder(
            double l,
            double h,
            int bincount) {

        if (Double.isInfinite(l) || Double.isNaN(l)) {
            throw new IllegalArgumentException(
                    "Invalid lowest limit " + l);
        }
        if (Double.isInfinite(h) || Double.isNaN(h)) {
            throw new IllegalArgumentException(
                    "Invalid lowe limit " + h);
        }
        if (l >= h) {
            throw new IllegalArgumentException(
                    "Lowest limit " + l + " is expected to be smaller than highest limit " + h);
        }
        if (bincount < 1) {
            throw new IllegalArgumentException(
                    "Invalid bin count " + bincount);
        }

        this.l = l;
        this.h = h;
        // Bin width; for example l = 0, h = 10 and 4 bins give 2.5.
        this.bw = (h - l) / bincount;

        this.lows = 0;
        this.highs = 0;

        this.bins = new int[bincount];
    }

    public LinearHistogramBuilder add(double value) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            throw new IllegalArgumentException("Invalud value " + value);
        }

        if (value < l) {
            lows++;
        } else if (value > h) {
            highs++;
        } else {
            // With l = 0 and bw = 2.5, value 6 maps to floor(2.4) = bin 2, while value 10 gives 4,
            // which the next step folds into bin 3.
            int bin = (int) Math.floor((value - l) / bw);
            // A value equal to the upper limit goes into the last bin
            if (bin == bins.length) {
                bin = bins.length - 1;
            }
            bins[bin]++;
        }
        return this;
    }

    public LinearHistogramBuilder addMultiple(LinearHistogramBuilder other) {
        // Merging requires matching limits and width; counts are then added bin by bin into this
        // builder.
        if (other.bw != this.bw || other.l != this.l || this.h != other.h) {
            throw new IllegalArgumentException();
        }
        this.lows += other.lows;
        this.highs += other.highs;
        for (int i = 0; i < bins.length; i++) {
            this.bins[i] += other.bins[i];
        }
        return this;
    }

    public LinearHistogram build() {
        // The histogram copies the bins array, so later adds do not change a histogram already
        // built.
        return new LinearHistogramImpl(l, h, lows, highs, bins);
    }

    /**
     * Each call to get creates a new empty builder with this builder's limits and bin count.
     */
    public final Supplier<LinearHistogramBuilder> emptyCompatibleBuilder() {
        return new Supplier<LinearHistogramBuilder>() {
            @Override
            public LinearHistogramBuilder get() {
                return new LinearHistogramBuilder(
                        LinearHistogramBuilder.this.l,
                        LinearHistogramBuilder.this.h,
                        LinearHistogramBuilder.this.bins.length);
            }
        };
    }
}
