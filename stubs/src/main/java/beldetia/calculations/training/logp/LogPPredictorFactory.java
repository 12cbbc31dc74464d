// Stand-in for the external Beldetia toolkit: makes the CDK-backed LogPPredictor.
package beldetia.calculations.training.logp;

/**
 * Factory of logP predictors.
 */
public final class LogPPredictorFactory {

    private LogPPredictorFactory() {
    }

    /** @return a predictor of the method ({@code TRUE} is the only one) */
    public static LogPPredictor createLogPPredictor(LogPPredictor.MethodType method) {
        return new LogPPredictor();
    }
}
