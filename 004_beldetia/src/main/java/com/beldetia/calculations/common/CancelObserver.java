package com.beldetia.calculations.common;

import com.google.common.annotations.Beta;

import java.beans.PropertyChangeListener;

/**
 * {@code CancelObserver} represents an observer of cancellation.
 * It tracks the cancelled property during the lifecycle of an object
 * and throws property change events.
 * 
 * @see ProgressObserver
 */
@Beta
public interface CancelObserver {
    
    String FIRED_PROPERTY_NAME = "cancelled";
    
    /**
     * Examine if the job was cancelled. After {@code true} is returned,
     * all subsequent polling returns also true.
     * @return 
     */
    public boolean isCancelled();
    
    /**
     * Add a listener to cancellation request.
     * If already cancelled, the event is fired immediately.
     * @param listener 
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);
    
    /**
     * Remove listener.
     * @see #addPropertyChangeListener(java.beans.PropertyChangeListener)
     * @param listener 
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);
}
