/*
 * Reduces a molecule in place by repeatedly deleting atoms that have exactly one bond until no
 * such atom remains. Atoms without bonds are reset to neutral, non-radical carbon. Constructing an
 * instance checks the license.
 */
package com.beldetia.clustering.framework;

import beldetia.license.LicenseHandler;
import beldetia.struc.AtomProperty;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import com.beldetia.overlap.io.StandardizerWrapper;
import com.beldetia.overlap.io.StandardizerWrappers;

/**
 * Removes side chains from molecules by deleting terminal atoms repeatedly
 * until no terminal atoms remain, using the Molecule class graph traversal
 * API.
 */
public final class RemoveSidechainsMolwalk implements StandardizerWrapper {

    public RemoveSidechainsMolwalk() {
        LicenseHandler.getInstance().checkLicense("JKlustor");
    }


    @Override
    public void standardize(Molecule bmf) {
        boolean found = true;
        while (found) {
            found = false;
            // Each removal shifts atom indices, so the scan stops at once and the outer loop
            // restarts it from index 0; the loop ends after a pass that removes nothing.
            for (int i = 0; !found && i < bmf.getAtomCount(); i++) {
                MolAtom atom = bmf.getAtom(i);
                int bondCount = atom.getBondCount();
                if (bondCount == 0) {
                    atom.setAtno(6);
                    atom.setCharge(0);
                    atom.setRadicalValue(AtomProperty.Radical.NO_RADICAL);
                } else if (bondCount == 1) {
                    bmf.removeAtom(i);
                    found = true;
                }
            }
        }
        // Example: in a two-atom molecule the first atom is removed, and the bondless survivor is
        // left as carbon.
        if (bmf.getAtomCount() == 1) {
            bmf.getAtom(0).setAtno(6);
        }
    }


    @Override
    public String toString() {
        return "Remove side chains with Molecule API traversal.";
    }


    @Override
    public StandardizerWrapper and(StandardizerWrapper w) {
        return StandardizerWrappers.chainOf(this, w);
    }

}
