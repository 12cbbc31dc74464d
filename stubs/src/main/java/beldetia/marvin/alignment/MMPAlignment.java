// Stand-in for the external Beldetia toolkit's 3D alignment: prepares a molecule for shape alignment. A molecule with
// no z coordinates (SMILES or 2D input) gets 3D coordinates from CDK's ModelBuilder3D; explicit hydrogens can be
// removed (beldetia.calculations.hydrogenize).
package beldetia.marvin.alignment;

import beldetia.calculations.hydrogenize.Hydrogenize;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.modeling.builder3d.ModelBuilder3D;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.tools.manipulator.AtomContainerManipulator;

/**
 * Molecule preparation for the alignment.
 */
public final class MMPAlignment {

    private MMPAlignment() {
    }

    /**
     * Makes a copy ready for alignment: with 3D coordinates, built when the molecule has no z coordinates.
     *
     * @param mol the molecule
     * @param removeHydrogens whether explicit hydrogen atoms are removed from the copy
     * @return the prepared copy
     * @throws IllegalArgumentException if the molecule has no atoms or no 3D coordinates can be built for it
     */
    public static Molecule preprocess(Molecule mol, boolean removeHydrogens) {
        if (mol.getAtomCount() == 0) {
            throw new IllegalArgumentException("Cannot align a molecule without atoms");
        }
        Molecule m = mol.cloneMolecule();
        boolean has3d = false;
        for (int i = 0; i < m.getAtomCount(); i++) {
            has3d |= m.getAtom(i).getZ() != 0;
        }
        if (!has3d && m.getAtomCount() > 1) {
            IAtomContainer c = m.toCdk(true);
            AtomContainerManipulator.convertImplicitToExplicitHydrogens(c);
            try {
                c = ModelBuilder3D.getInstance(SilentChemObjectBuilder.getInstance()).generate3DCoordinates(c, false);
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot make 3D coordinates: " + e.getMessage(), e);
            }
            // the molecule's own atoms come first; the added hydrogens stay implicit
            for (int i = 0; i < m.getAtomCount(); i++) {
                MolAtom a = m.getAtom(i);
                a.setXYZ(c.getAtom(i).getPoint3d().x, c.getAtom(i).getPoint3d().y, c.getAtom(i).getPoint3d().z);
            }
        }
        if (removeHydrogens) {
            Hydrogenize.convertExplicitHToImplicit(m, 0);
        }
        return m;
    }
}
