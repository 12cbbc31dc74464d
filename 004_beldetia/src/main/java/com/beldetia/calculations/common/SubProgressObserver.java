package com.beldetia.calculations.common;

import com.google.common.annotations.Beta;

@Beta
public interface SubProgressObserver extends ProgressObserver {

    /**
     * Report that the task represented by this sub-task observer is finished.
     * 
     * @throws java.lang.IllegalStateException The task is finished
     */
    void done();
    
}
