/*
 * Unchecked wrapper that carries the underlying cause of a shape comparison failure.
 */
package com.beldetia.descriptors.alignment;

import com.beldetia.common.annotations.PublicAPI;

@PublicAPI
public class ShapeComparatorException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ShapeComparatorException(final Throwable cause) {
        super(cause);
    }
}
