/*
 * Factory methods for progress and cancellation observers that report nowhere.
 * nullProgressObserver and createNullObserver return a strict NullObserver that checks the call
 * order of the progress protocol and throws on misuse. The forgiving variants accept any call
 * silently. The canceller-backed forgiving observer and CancelObserverImpl poll a PollingCanceller
 * on each query and turn a positive answer into a one-time property change event for listeners.
 */
package com.beldetia.calculations.common;

import com.google.common.annotations.Beta;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

@Beta
public final class ProgressObservers {
    
    private ProgressObservers() {
        // hide the constructor
    }

    /**
     * Create a null-object with the given name.
     *
     * @param taskName The task name.
     * @return The sub-progress observer.
     */
    public static SubProgressObserver createNullObserver(final String taskName) {
        // The name is not stored; each call returns a new, independent NullObserver.
        return new NullObserver();
    }

    /**
     * Create a null-object.
     *
     * @return The sub-progress observer.
     */
    public static SubProgressObserver nullProgressObserver() {
        return new NullObserver();
    }

    /**
     * Never reports cancellation and drops every listener, so no listener is ever notified.
     */
    public static CancelObserver createNoCancelObserver() {
        return new CancelObserver() {

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public void addPropertyChangeListener(PropertyChangeListener listener) {
            }

            @Override
            public void removePropertyChangeListener(PropertyChangeListener listener) {
            }

        };
    }

    /**
     * Every call is a no-op and subTask returns this same object, so nested tasks share it and no
     * counts or order rules are checked.
     */
    public static SubProgressObserver createForgivingNullObserver() {
        return new SubProgressObserver() {

            @Override
            public void done() {
            }

            @Override
            public void switchToDeterminate(final long totalWork) {
            }

            @Override
            public void worked(final long work) {
            }

            @Override
            public SubProgressObserver subTask(final String name,
                    final long work) {
                return this;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public void addPropertyChangeListener(PropertyChangeListener listener) {
            }

            @Override
            public void removePropertyChangeListener(PropertyChangeListener listener) {
            }

        };
    }

    /**
     * Same no-op progress handling, but cancellation comes from the given canceller. One
     * CancelObserverImpl is shared by this observer and every subtask, since subTask returns this.
     */
    public static SubProgressObserver createForgivingNullObserver(
            final PollingCanceller canceller) {

        final CancelObserverImpl cancelObserver
                = new CancelObserverImpl(canceller);

        return new SubProgressObserver() {

            @Override
            public void done() {
            }

            @Override
            public void switchToDeterminate(final long totalWork) {
                // The result is discarded; polling here lets a pending cancellation request fire
                // listener events during ordinary progress calls, not only when isCancelled is
                // asked directly.
                isCancelled();
            }

            @Override
            public void worked(final long work) {
                isCancelled();
            }

            @Override
            public SubProgressObserver subTask(final String name,
                    final long work) {
                isCancelled();
                return this;
            }
            
            @Override
            public boolean isCancelled(){
                return cancelObserver.isCancelled();
            }

            @Override
            public void addPropertyChangeListener(PropertyChangeListener listener) {
                cancelObserver.addPropertyChangeListener(listener);
            }

            @Override
            public void removePropertyChangeListener(PropertyChangeListener listener) {
                cancelObserver.removePropertyChangeListener(listener);
            }

        };
    }

    /**
     * Strict observer: INDEFINITE can move once to DEFINITE, and either state can move to
     * FINISHED. After that, progress calls throw, while isCancelled and the listener methods still
     * work.
     */
    private static final class NullObserver implements SubProgressObserver {

        private enum State {

            INDEFINITE, DEFINITE, FINISHED
        }
        /**
         * totalWork and workLogged only matter once totalWorkKnown is true, so work reported while
         * still indefinite is never counted.
         */
        private boolean totalWorkKnown = false;
        private State state = State.INDEFINITE;
        private long totalWork = 0L;
        private long workLogged = 0L;

        @Override
        public void switchToDeterminate(final long totalWork) {
            if (state != State.INDEFINITE) {
                throw new IllegalStateException(state.name());
            }
            if (totalWork <= 0L) {
                throw new IllegalArgumentException(
                        "total work must be positive: " + totalWork);
            }
            state = State.DEFINITE;
            totalWorkKnown = true;
            this.totalWork = totalWork;
        }

        @Override
        public void done() {
            if (state == State.FINISHED) {
                throw new IllegalStateException(state.name());
            }
            // done may be called from INDEFINITE or DEFINITE; a second call throws.
            state = State.FINISHED;
        }

        @Override
        public void worked(long work) {
            if (state == State.FINISHED) {
                throw new IllegalStateException(state.name());
            }
            if (work <= 0L) {
                throw new IllegalArgumentException(
                        "work must be positive: " + work);
            }
            if (totalWorkKnown) {
                // The sum is updated before the check, so the excess stays counted after the
                // exception. Example: with a total of 10, worked(4) then worked(7) gives 11 and
                // throws.
                workLogged += work;
                if (workLogged > totalWork) {
                    throw new IllegalStateException(
                            "Work logged (" + workLogged
                            + ") exceeds total work " + totalWork);
                }
            }
        }

        @Override
        public SubProgressObserver subTask(String name, long work) {
            if (state == State.FINISHED) {
                throw new IllegalStateException(state.name());
            }
            if (work <= 0L) {
                throw new IllegalArgumentException(
                        "work must be positive: " + work);
            }
            // The subtask's share is reserved in this observer up front; the child returned below
            // is a fresh observer that knows nothing of that amount.
            if (totalWorkKnown) {
                workLogged += work;
                if (workLogged > totalWork) {
                    throw new IllegalStateException(
                            "Work expected to be logged (" + workLogged
                            + ") exceeds total work " + totalWork);
                }
            }
            return createNullObserver(name);
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void addPropertyChangeListener(PropertyChangeListener listener) {
            // Do nothing
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener listener) {
            // Do nothing
        }
    }

    /**
     * Cancellation state that stays set once set. cancel() flips the flag and fires one property
     * change, and isCancelled can also set it by polling an optional PollingCanceller.
     */
    public static class CancelObserverImpl implements CancelObserver {

        private final PollingCanceller poll;
        private boolean cancelled = false;
        private final PropertyChangeSupport pcs
                = new PropertyChangeSupport(this);

        /**
         * Without a canceller, only an explicit cancel() call can set the flag.
         */
        public CancelObserverImpl() {
            this.poll = null;
        }

        public CancelObserverImpl(final PollingCanceller sourceCanceller) {
            this.poll = sourceCanceller;
        }

        public void cancel() {
            if (cancelled) {
                return; // cancellation is terminal, no repetition
            }
            // The flag is never reset, so the false-to-true event fires at most once.
            cancelled = true;
            pcs.firePropertyChange(FIRED_PROPERTY_NAME, false, true);
        }

        @Override
        public boolean isCancelled() {
            if (poll != null && poll.isCancelled()) {
                // poll for cancellation request into local field
                cancel();
            }
            return cancelled;
        }

        @Override
        public void addPropertyChangeListener(PropertyChangeListener listener) {
            // A listener added after cancellation is not registered; it receives one synthetic
            // event at once, so late listeners still learn of the cancellation.
            if (isCancelled()) {
                listener.propertyChange(new PropertyChangeEvent(
                        this, FIRED_PROPERTY_NAME, false, true));
            } else {
                pcs.addPropertyChangeListener(listener);
            }
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener listener) {
            pcs.removePropertyChangeListener(listener);
        }
    }

    /**
     * Source of cancellation requests, asked again on each isCancelled call of a
     * CancelObserverImpl until the local flag is set.
     */
    public interface PollingCanceller {

        boolean isCancelled();
    }

}
