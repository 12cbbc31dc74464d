package com.beldetia.descriptors.alignment;

/**
 * Unchecked exception class to be thrown by shape comparison algorithm implementations.
 * 
 */
public class ShapeComparatorException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a new instance with the specified <code>Throwable</code> instance causing this exception.
     * @param cause the cause of this exception
     */
    public ShapeComparatorException(Throwable cause) {
        super(cause);
    }

}
