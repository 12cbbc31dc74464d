// Stand-in for the external Beldetia toolkit: topological polar surface area by CDK's TPSADescriptor (Ertl's
// fragment contributions), aromaticity perceived by CDK.
package beldetia.calculations;

import beldetia.struc.Molecule;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.qsar.descriptors.molecular.TPSADescriptor;
import org.openscience.cdk.qsar.result.DoubleResult;

/**
 * Topological polar surface area.
 */
public class TPSA {

    private final TPSADescriptor descriptor = new TPSADescriptor();

    public TPSA() {
        try {
            descriptor.setParameters(new Object[] {Boolean.TRUE});
        } catch (CDKException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @return the polar surface area in square Ångström */
    public double getTPSA(Molecule mol) {
        return ((DoubleResult) descriptor.calculate(mol.toCdk(true)).getValue()).doubleValue();
    }
}
