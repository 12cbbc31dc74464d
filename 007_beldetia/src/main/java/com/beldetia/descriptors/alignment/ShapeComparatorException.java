/*
 * Unchecked exception that only wraps a cause, so its message is the cause's toString.
 */
package com.beldetia.descriptors.alignment;

import com.beldetia.common.annotations.PublicApi;

@PublicApi
public class ShapeComparatorException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ShapeComparatorException(Throwable cause) {
        super(cause);
    }
}
