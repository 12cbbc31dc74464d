/*
 * Bit set tied to one molecule that fetches the molecule's SSSR ring-bond set lazily and caches
 * it.
 */
package com.beldetia.descriptors.fingerprints.maccs;

import beldetia.struc.Molecule;

import java.util.BitSet;

public class RingBondBs extends BitSet {

    private static final long serialVersionUID = 0L;
    Molecule mol = null;
    BitSet ringBonds = null;

    public RingBondBs(Molecule mol) {
        this.mol = mol;
    }

    public BitSet get() {
        // Null means not yet fetched; a null result from getSSSRBondSet is re-queried on the next
        // call.
        if (ringBonds == null) {
            ringBonds = mol.getSSSRBondSet();
        }
        return ringBonds;
    }
}
