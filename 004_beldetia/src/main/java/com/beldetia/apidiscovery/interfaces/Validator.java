package com.beldetia.apidiscovery.interfaces;

public interface Validator<V> {
    
    /**
     * Checks input validity.
     * @param value
     * @return
     */
    ValidateResult<V> validateValue(V value);
    
    /**
     * Description of validator.
     * @return
     */
    public String getDescription();
}
