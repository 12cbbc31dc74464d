package com.beldetia.calculations.io;

/**
 * Processing of an element of an ordered input failed.
 */
public class OrderedInputProcessingException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * @param element the input element which could not be processed
     * @param cause the failure
     */
    public OrderedInputProcessingException(OrderedElement<?> element, Exception cause) {
        super("Error processing input " + element, cause);
    }
}
