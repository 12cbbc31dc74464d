package com.beldetia.calculations.common;

import com.google.common.annotations.Beta;

@Beta
public interface ProgressObserver extends CancelObserver {

    /**
     * Switch from indefinite progress state to definite, i.e. when the total amount of work is known.
     * 
     * @param totalWork The total amount of work estimated in the method's work units. Cannot be less than one.
     * @throws java.lang.IllegalStateException The task is not indefinite or is already finished.
     * @throws java.lang.IllegalArgumentException if the total work is not positive
     */
    void switchToDeterminate(final long totalWork);

    /**
     * Log an amount of work that was done after the last update.
     *
     * @param work The amount of positive work done.
     * @throws java.lang.IllegalStateException The task is finished.
     * @throws java.lang.IllegalArgumentException if work is not positive
     */
    void worked(long work);

    /**
     * Report that the task observed is finished.
     *
     * @throws java.lang.IllegalStateException The task is finished
     */
    void done();

    /**
     * Create a sub-progress observer, used to report the progress of a subtask.
     *
     * @param name The name of the subtask.
     * @param work The amount of work the subtask is expected to log.
     * @return The sub-progress observer.
     * @throws java.lang.IllegalArgumentException if work is not positive
     */
    SubProgressObserver subTask(final String name, final long work);
    
}
