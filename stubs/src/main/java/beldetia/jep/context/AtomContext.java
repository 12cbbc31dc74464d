// Stand-in for the external Beldetia toolkit's expression language: the atom an expression is evaluated on.
package beldetia.jep.context;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

/**
 * An atom of a molecule, the context of an atom expression.
 */
public class AtomContext {

    private final Molecule mol;
    private final int atomIndex;

    /**
     * @param mol the molecule
     * @param atomIndex the index of the atom in the molecule
     */
    public AtomContext(Molecule mol, int atomIndex) {
        this.mol = mol;
        this.atomIndex = atomIndex;
    }

    /** @return the molecule */
    public Molecule getMolecule() {
        return mol;
    }

    /** @return the atom */
    public MolAtom getAtom() {
        return mol.getAtom(atomIndex);
    }
}
