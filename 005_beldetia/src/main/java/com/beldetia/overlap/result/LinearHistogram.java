/*
 * Describes a serializable histogram with evenly spaced bins between two limits, with separate
 * counts for items falling outside them.
 */
package com.beldetia.overlap.result;

import java.io.Serializable;

public interface LinearHistogram extends Serializable {

    double getLowLimit();

    double getUpperLimit();

    int getBinCount();

    double getBinWidth();

    long getItemCount();

    long getUnderflowItemCount();

    long getOverflowItemCount();

    long[] getBinValues();

    void binValues(long[] binValues);
}
