// Stand-in for the external Beldetia toolkit: a fragment (atom subset) of a Molecule, as found by Molecule.findFrags().
package beldetia.struc;

import java.util.List;

/**
 * A selection of atoms of a molecule (e.g. one connected fragment).
 */
public class SelectionMolecule extends MoleculeGraph {

    private static final long serialVersionUID = 0L;
    private final List<MolAtom> atoms;

    SelectionMolecule(List<MolAtom> atoms) {
        this.atoms = atoms;
    }

    public MolAtom getAtom(int i) {
        return atoms.get(i);
    }

    public int getAtomCount() {
        return atoms.size();
    }

    /** Sum of the implicit hydrogens of the selected atoms. */
    public int getImplicitHcount() {
        int n = 0;
        for (MolAtom a : atoms) {
            n += a.getImplicitHcount();
        }
        return n;
    }
}
