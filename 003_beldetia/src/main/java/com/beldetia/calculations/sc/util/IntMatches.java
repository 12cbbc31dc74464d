package com.beldetia.calculations.sc.util;

/**
 * Factory methods of {@link IntMatch}.
 */
public final class IntMatches {

    private IntMatches() {
    }

    /**
     * @return a new, empty builder
     */
    public static IntMatchBuilder builder() {
        return new IntMatchBuilder();
    }
}
