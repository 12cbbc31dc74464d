/*
 * Counts finite values into equal-width bins between a low and a high limit, with separate
 * counters for values below and above that range, then freezes the counts into a
 * LinearHistogramImpl. Builders with the same limits and width can be merged with addMultiple.
 * emptyCompatibleBuilder hands out fresh builders that meet that condition.
 */
package com.beldetia.overlap.result.impl;

import com.beldetia.overlap.result.LinearHistogram;
import com.google.common.base.Supplier;

public final class LinearHistogramBuilder {
    final double l,h,bw;
    final long bins[];
    long lows, highs;
    
    public LinearHistogramBuilder(double lowestLimit, double highestLimit, int binCount) {
        if(Double.isInfinite(lowestLimit) || Double.isNaN(lowestLimit)) {
            throw new IllegalArgumentException("Invalid lowest limit "+lowestLimit);
        }
        if(Double.isInfinite(highestLimit) || Double.isNaN(highestLimit)) {
            throw new IllegalArgumentException("Invalid lowe limit "+highestLimit);
        }
        if(lowestLimit>=highestLimit) {
            throw new IllegalArgumentException("Lowest limit "+lowestLimit+" is expected to be smaller than highest limit "+highestLimit);
        }
        if(binCount<1) {
            throw new IllegalArgumentException("Invalid bin count "+binCount);
        }
        this.l = lowestLimit;
        this.h = highestLimit;
        // Equal-width bins, e.g. limits 0 and 10 with 4 bins give a width of 2.5.
        this.bw = (this.h - this.l) / binCount;
        this.lows = 0;
        this.highs = 0;
        this.bins = new long[binCount];
    }
    
    public LinearHistogramBuilder add(double value) {
        if(Double.isInfinite(value) || Double.isNaN(value)) {
            throw new IllegalArgumentException("Invalud value "+value);
        }
        if (value < l) {
            lows++;
        } else if (value > h) {
            highs++;
        } else {
            // With limits 0 and 10 and width 2.5, the value 2.5 lands in bin 1 and 9.9 in bin 3;
            // exactly 10 computes bin 4 and is clamped into the last bin, so both limits count as
            // inside the range.
            int bin = (int) Math.floor((value - l) / bw);
            if (bin == bins.length) {
                bin = bins.length - 1;
            }
            bins[bin]++;
        }
        return this;
    }
    
    public LinearHistogramBuilder addMultiple(LinearHistogramBuilder other) {
        // Merging requires equal limits and width, then adds the underflow, overflow and bin
        // counters element by element into this builder.
        if (other.bw != this.bw || other.l != this.l || this.h != other.h) {
            throw new IllegalArgumentException();
        }
        lows += other.lows;
        highs += other.highs;
        for (int i = 0; i < bins.length; i++) {
                bins[i] += other.bins[i];
        }
        return this;
    }
    
    public LinearHistogram build() {
        // The live bins array is passed on, and LinearHistogramImpl copies it, so later add calls
        // do not alter a histogram already built.
        return new LinearHistogramImpl(this.l, this.h, this.lows, this.highs, this.bins);
    }

    /**
     * Each get call returns a new empty builder with the same limits and bin count, which
     * addMultiple accepts as a merge partner.
     */
    public final Supplier<LinearHistogramBuilder> emptyCompatibleBuilder() {
        return new Supplier<LinearHistogramBuilder>() {
            @Override
            public LinearHistogramBuilder get() {
                return new LinearHistogramBuilder(l, h, bins.length);
            }
        };
    }
}
