package com.beldetia.descriptors.alignment;

/**
 * Unchecked exception class to be thrown by descriptor generators in descriptor generation
 * if the generation cannot be continued for some descriptor related reason.
 * 
 *
 */
public class ShapeGeneratorException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a new instance with the specified <code>Throwable</code> instance causing this exception.
     */
    public ShapeGeneratorException(Throwable cause) {
        super(cause);
    }

}
