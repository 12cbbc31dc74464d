// Stand-in for the external Beldetia toolkit: atom counts and molecular mass of a molecule, implicit hydrogens
// included; the mass is CDK's average molecular weight (AtomContainerManipulator.getMass, MolWeight).
package beldetia.calculations;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import org.openscience.cdk.tools.manipulator.AtomContainerManipulator;

/**
 * Elemental analysis of a molecule.
 */
public class ElementalAnalyser {

    private Molecule mol;

    public void setMolecule(Molecule mol) {
        this.mol = mol;
    }

    /** @return the number of atoms, implicit hydrogens included */
    public int atomCount() {
        int n = mol.getAtomCount();
        for (int i = 0; i < mol.getAtomCount(); i++) {
            n += mol.getAtom(i).getImplicitHcount();
        }
        return n;
    }

    /** @return the number of atoms of the atomic number, implicit hydrogens included for 1 */
    public int atomCount(int atno) {
        int n = 0;
        for (int i = 0; i < mol.getAtomCount(); i++) {
            MolAtom a = mol.getAtom(i);
            if (a.getAtno() == atno) {
                n++;
            }
            if (atno == 1) {
                n += a.getImplicitHcount();
            }
        }
        return n;
    }

    /** @return the average molecular mass */
    public double mass() {
        return AtomContainerManipulator.getMass(mol.toCdk(true), AtomContainerManipulator.MolWeight);
    }
}
