package com.beldetia.descriptors.fingerprints.maccs;

import beldetia.struc.Molecule;

import java.util.BitSet;

public class RingAtomBs extends BitSet {

    private static final long serialVersionUID = 0L;

    Molecule mol = null;
    BitSet ringAtoms = null;

    public RingAtomBs(Molecule mol) {
        this.mol = mol;
    }

    /**
     * Returns the ring atoms.
     *
     * @return the ring atoms, or an empty set if the molecule has no rings
     */
    public BitSet get() {
        if (ringAtoms != null) {
            return ringAtoms;
        }
        int[][] r = mol.getSSSR();
        if (r.length > 0) {
            ringAtoms = new BitSet();
            for (int i = 0; i < r.length; i++) {
                for (int j = 0; j < r[i].length; j++) {
                    ringAtoms.set(r[i][j]);
                }
            }
            return ringAtoms;
        } else {
            return new BitSet();
        }
    }

}
