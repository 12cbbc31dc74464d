/*
 * Holds the Validator implementations used by the parameter discovery code, together with the two
 * ValidateResult shapes they return. Each validateValue checks one range rule. It returns either
 * the shared VALIDRESULT singleton or an InvalidResult carrying a message and, where given, a
 * suggested replacement value. getDescription states the rule as text. Callers must ask isValid
 * first, because the valid result throws from its message and suggestion accessors.
 */
package com.beldetia.apidiscovery;

import com.beldetia.apidiscovery.interfaces.ValidateResult;
import com.beldetia.apidiscovery.interfaces.Validator;
import com.google.common.annotations.Beta;
import com.google.common.base.Optional;

@Beta
public final class Validators {
    
    private Validators () {
        // hidden
    }
    
    /**
     * Accepts every value, so it always returns VALIDRESULT.
     */
    static class NoValidator<T> implements Validator<T> {
        @Override
        public ValidateResult<T> validateValue(Object value) {
            return VALIDRESULT;
        }

        @Override
        public String getDescription() {
            return "No restriction";
        }
    }

    public static class NonNegativeDouble implements Validator<Double> {

        @Override
        public ValidateResult<Double> validateValue(Double value) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public String getDescription() {
            return "Must be non-negative";
        }
    }

    public static class UnitInterval implements Validator<Double> {

        /**
         * Suggested for any value outside [0.0, 1.0]; for example, 1.5 and -0.2 both give an
         * invalid result suggesting 0.5.
         */
        public static final double RECOMMENDED_VALUE = 0.5;

        @Override
        public ValidateResult<Double> validateValue(Double value) {
            if (value < 0.0 || value > 1.0) {
                return new InvalidResult<Double>("Value \"" + value
                        + "\" outside the unit interval ("
                        + "0.0 - 1.0, inclusive)", RECOMMENDED_VALUE);
            } else {
                return VALIDRESULT;
            }
        }

        @Override
        public String getDescription() {
            return "Must be part of the unit interval, "
                    + "between 0.0 and 1.0, inclusive.";
        }
    }

    public static class NonNegativeInteger implements Validator<Integer> {

        @Override
        public ValidateResult<Integer> validateValue(Integer value) {
            // Zero passes here; -3 fails and 0 is suggested as the nearest allowed value.
            if (value < 0) {
                return new InvalidResult<Integer>("Negative value \"" + value + "\"", 0);
            } else {
                return VALIDRESULT;
            }
        }

        @Override
        public String getDescription() {
            return "Must be non-negative.";
        }
    }

    public static class PositiveInteger implements Validator<Integer> {

        @Override
        public ValidateResult<Integer> validateValue(Integer value) {
            // Unlike NonNegativeInteger, zero is rejected too, and 1 is suggested for any value up
            // to 0.
            if (value <= 0) {
                return new InvalidResult<Integer>("Negative or zero value \"" + value + "\"", 1);
            } else {
                return VALIDRESULT;
            }
        }

        @Override
        public String getDescription() {
            return "Must be positive.";
        }
    }

    public static class MultiplyOf32 implements Validator<Integer> {

        private static final int BASE = 32;

        @Override
        public ValidateResult<Integer> validateValue(Integer value) {
            // Values below 32, including 0 and negatives, fail here with 32 as the suggestion, so
            // the rounding below only sees values of at least 32.
            if (value < BASE) {
                return new InvalidResult<Integer>("Value \"" + value
                        + "\" less than " + BASE, BASE);
            }
            // Rounds up to the next multiple: 70 / 32.0 = 2.1875, ceil gives 3, so 96 is
            // suggested.
            if (value % BASE != 0) {
                return new InvalidResult<Integer>("Value \"" + value
                        + "\" not multiply of " + BASE, (int) (Math.max(BASE, BASE * Math.ceil(value / (double) BASE))));
            }
            return VALIDRESULT;
        }

        @Override
        public String getDescription() {
            return "Must be multiply of " + BASE;
        }
    }

    /**
     * One shared, stateless valid result returned by every validator here; being raw-typed, it can
     * stand for a ValidateResult of any element type.
     */
    static final ValidateResult VALIDRESULT = new ValidateResult() {

        @Override
        public boolean isValid() {
            return true;
        }

        // A valid result has no message or suggestion, so asking for either throws.
        @Override
        public String getMessageForInvalid() throws IllegalStateException {
            throw new IllegalStateException("Value is valid");
        }

        @Override
        public Optional suggestValid() throws IllegalStateException {
            throw new IllegalStateException("Value is valid");
        }
    };

    /**
     * Invalid outcome with a fixed message. The two-argument constructor wraps the suggestion with
     * Optional.of, which rejects null, so the one-argument constructor is the one to use when
     * there is no suggestion.
     */
    static class InvalidResult<T> implements ValidateResult<T> {

        private final String message;

        private final Optional<T> suggestion;

        public InvalidResult(final String message, T suggestion) {
            this.message = message;
            this.suggestion = Optional.of(suggestion);
        }

        public InvalidResult(final String message) {
            this.message = message;
            this.suggestion = Optional.absent();
        }

        @Override
        public boolean isValid() {
            return false;
        }

        @Override
        public String getMessageForInvalid() throws IllegalStateException {
            return message;
        }

        @Override
        public Optional<T> suggestValid() throws IllegalStateException {
            return suggestion;
        }
    }
}
