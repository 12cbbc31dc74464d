package com.beldetia.calculations.sc.util;

import beldetia.struc.Molecule;
import com.beldetia.calculations.sc.graph.Connectivity;
import com.beldetia.calculations.sc.graph.MoleculeConnectivity;

import java.util.BitSet;

/**
 * {@link Molecule} helpers for the sc graph layer.
 */
public final class Molecules {

    private Molecules() {
    }

    /**
     * @return connectivity of the molecule; node and edge indices are atom and bond indices
     */
    public static Connectivity connectivityOf(Molecule mol) {
        return new MoleculeConnectivity(mol);
    }

    /**
     * @return bond type of each bond by bond index (1 single, 2 double, 3 triple, 4 aromatic)
     */
    public static int[] getBondOrders(Molecule mol) {
        int[] ret = new int[mol.getBondCount()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = mol.getBond(i).getType();
        }
        return ret;
    }

    /**
     * Removes, in place, every atom not in the given set, with its bonds.
     *
     * @param mol molecule to change
     * @param atomsToKeep indices of the atoms to keep
     */
    public static void subset(Molecule mol, BitSet atomsToKeep) {
        for (int i = mol.getAtomCount() - 1; i >= 0; i--) {
            if (!atomsToKeep.get(i)) {
                mol.removeAtom(i);
            }
        }
    }
}
