// Stand-in for the external Beldetia toolkit: H-bond donor and acceptor atom counts by CDK's
// HBondDonorCountDescriptor and HBondAcceptorCountDescriptor. The pH is taken as given: the counts are those of
// the molecule's own protonation state, not of its major microspecies at the pH.
package beldetia.calculations;

import beldetia.struc.Molecule;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.qsar.result.IntegerResult;
import org.openscience.cdk.qsar.descriptors.molecular.HBondAcceptorCountDescriptor;
import org.openscience.cdk.qsar.descriptors.molecular.HBondDonorCountDescriptor;

/**
 * H-bond donor and acceptor atom counts.
 */
public class Interaction {

    private Molecule mol;
    private int donors;
    private int acceptors;

    public void setMolecule(Molecule mol) {
        this.mol = mol;
    }

    /** Counts the donor and acceptor atoms of the molecule (the pH is not used). */
    public void calcAcceptorDonorCount(float pH) throws CDKException {
        IAtomContainer c = mol.toCdk(true);
        HBondAcceptorCountDescriptor acceptor = new HBondAcceptorCountDescriptor();
        acceptor.setParameters(new Object[] {Boolean.TRUE});
        acceptors = ((IntegerResult) acceptor.calculate(c).getValue()).intValue();
        donors = ((IntegerResult) new HBondDonorCountDescriptor().calculate(c).getValue()).intValue();
    }

    public int getAcceptorAtomNumberOfMacroState() {
        return acceptors;
    }

    public int getDonorAtomNumberOfMacroState() {
        return donors;
    }
}
