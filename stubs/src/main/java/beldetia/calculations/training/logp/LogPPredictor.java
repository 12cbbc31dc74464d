// Stand-in for the external Beldetia toolkit: logP prediction by CDK's JPlogPDescriptor (Plante and Werner's
// atom-type model), so the values are CDK's, not the toolkit's.
package beldetia.calculations.training.logp;

import beldetia.struc.Molecule;

import org.openscience.cdk.qsar.descriptors.molecular.JPlogPDescriptor;
import org.openscience.cdk.qsar.result.DoubleResult;

/**
 * Predicts the octanol/water partition coefficient (logP) of a molecule.
 */
public class LogPPredictor {

    /** Prediction method. */
    public enum MethodType {
        /** The predictor of the neutral molecule's logP. */
        TRUE
    }

    private final JPlogPDescriptor descriptor = new JPlogPDescriptor();

    LogPPredictor() {
    }

    /** @return the predicted logP */
    public double predict(Molecule mol) {
        return ((DoubleResult) descriptor.calculate(mol.toCdk(true)).getValue()).doubleValue();
    }
}
