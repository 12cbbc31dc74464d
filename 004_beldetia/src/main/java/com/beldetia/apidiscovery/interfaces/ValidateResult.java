package com.beldetia.apidiscovery.interfaces;

import com.google.common.base.Optional;

public interface ValidateResult<T> {
    
    /**
     * Returns <code>true</code> if the input value is valid.
     * @return 
     */
    public boolean isValid();
    
    /**
     * Returns information about the invalid validation.
     * Return error message for the appropriate validation implementation
     * @return
     * @throws IllegalStateException if prior call {@link #isValid()} was positive
     */
    public String getMessageForInvalid() throws IllegalStateException ;
    
    /**
     * Suggests a valid input that would be validated true.
     * @return 
     * @throws IllegalStateException
     */
    public Optional<T> suggestValid() throws IllegalStateException;
}
