// Plain stand-in for the external Beldetia toolkit's logD calculator. logD needs pKa prediction, which no served
// package does, so this gives, at every pH of the range, the logP (LogPPredictor, CDK JPlogP) of the molecule's
// neutral form: positive atoms bearing hydrogen and negative atoms without a positive neighbour are made neutral,
// their hydrogens recounted by CDK.
package beldetia.marvin.calculations;

import beldetia.calculations.training.logp.LogPPredictor;
import beldetia.calculations.training.logp.LogPPredictorFactory;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

/**
 * logD of a molecule at a pH within a pH range.
 */
public class logDPlugin {

    private final LogPPredictor predictor = LogPPredictorFactory.createLogPPredictor(LogPPredictor.MethodType.TRUE);
    private double pHLower;
    private double pHUpper;
    private double pHStep;
    private double pH;
    private Molecule mol;
    private double logD;

    public void setpHLower(double pHLower) {
        this.pHLower = pHLower;
    }

    public void setpHUpper(double pHUpper) {
        this.pHUpper = pHUpper;
    }

    public void setpHStep(double pHStep) {
        this.pHStep = pHStep;
    }

    public void setpH(double pH) {
        this.pH = pH;
    }

    public void setMolecule(Molecule mol) {
        this.mol = mol;
    }

    /**
     * Computes logD at the pH, which must lie in the range.
     *
     * @throws IllegalArgumentException if the pH is outside the range
     */
    public void run() {
        if (pH < pHLower || pH > pHUpper) {
            throw new IllegalArgumentException("pH " + pH + " is outside " + pHLower + " .. " + pHUpper);
        }
        Molecule neutral = mol.cloneMolecule();
        for (int i = 0; i < mol.getAtomCount(); i++) {
            MolAtom a = mol.getAtom(i);
            if (a.getCharge() > 0 && a.getImplicitHcount() > 0
                    || a.getCharge() < 0 && !hasPositiveNeighbour(a)) {
                neutral.getAtom(i).setCharge(0);
            }
        }
        logD = predictor.predict(neutral);
    }

    private static boolean hasPositiveNeighbour(MolAtom a) {
        for (MolAtom n : a.getLigands()) {
            if (n.getCharge() > 0) {
                return true;
            }
        }
        return false;
    }

    public double getlogD() {
        return logD;
    }
}
