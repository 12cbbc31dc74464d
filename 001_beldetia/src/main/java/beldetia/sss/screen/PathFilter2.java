/*
 * Callbacks a path screen uses to accept path extensions and to settle ambiguous aromatic bonds
 * and aromaticity.
 */
package beldetia.sss.screen;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;

public interface PathFilter2 {

    public boolean isCompatible(MolAtom a, MolAtom[] path, int pathLen);

    public boolean isAmbiguousAromaticBond(MolBond b);

    public int getLogicalAromaticity(MolAtom a, MolAtom a1, MolAtom a2, MolBond b1, MolBond b2);

}
