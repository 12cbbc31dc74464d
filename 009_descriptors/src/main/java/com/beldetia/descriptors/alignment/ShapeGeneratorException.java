/*
 * Unchecked wrapper that carries the underlying cause of a shape descriptor generation failure.
 */
package com.beldetia.descriptors.alignment;

import com.beldetia.common.annotations.PublicAPI;

@PublicAPI
public class ShapeGeneratorException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ShapeGeneratorException(final Throwable cause) {
        super(cause);
    }
}
