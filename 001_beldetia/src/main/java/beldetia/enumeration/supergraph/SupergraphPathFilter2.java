/*
 * Implements PathFilter2 on a given Supergraph: it asks the supergraph whether an atom may extend
 * a path and passes the two aromaticity questions straight through.
 */
package beldetia.enumeration.supergraph;

import beldetia.sss.screen.PathFilter2;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;

public class SupergraphPathFilter2 implements PathFilter2 {

    private Supergraph supergraph = null;

    public SupergraphPathFilter2(Supergraph supergraph) {
        this.supergraph = supergraph;
    }

    public boolean isCompatible(MolAtom a, MolAtom[] path, int pathLen) {
        int i1 = supergraph.indexOf(a);
        // Paths of length 0 or 1 always pass. Longer ones test the atom against path[pathLen - 2]
        // by supergraph index.
        if (pathLen > 1) {
            int i2 = supergraph.indexOf(path[pathLen - 2]);

            if (!supergraph.isCompatible(i1, i2)) {
                return false;
            }
        }
        return true;
    }

    public boolean isAmbiguousAromaticBond(MolBond b) {
        return supergraph.isAmbiguousAromaticBond(b);
    }

    public int getLogicalAromaticity(MolAtom a, MolAtom a1, MolAtom a2, MolBond b1, MolBond b2) {
        return supergraph.getLogicalAromaticity(a, a1, a2, b1, b2);
    }

}
