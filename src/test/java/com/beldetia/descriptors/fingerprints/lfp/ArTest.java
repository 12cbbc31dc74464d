/*
 * Checks aromaticity perception in Ar on three six-membered rings. Benzene and pyridine, written
 * with alternating double bonds, get all six bonds marked aromatic, while cyclohexane gets none.
 * The helper converts an imported molecule into the parallel per-atom arrays and the bond-order
 * list that Ar takes.
 */
package com.beldetia.descriptors.fingerprints.lfp;

import static org.junit.Assert.assertEquals;

import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import com.beldetia.calculations.sc.io.smi.lex.SmiBondOrder;
import com.beldetia.calculations.sc.util.Molecules;

import java.util.BitSet;

import org.junit.Test;

public class ArTest {

    private static BitSet aromaticBonds(String smiles) throws Exception {
        Molecule m = MolImporter.importMol(smiles);
        int n = m.getAtomCount();
        // The three arrays are indexed by atom, and they hold the atomic number, the implicit
        // hydrogen count and the formal charge.
        int[] atnos = new int[n];
        int[] implicitH = new int[n];
        int[] charges = new int[n];
        for (int i = 0; i < n; i++) {
            atnos[i] = m.getAtom(i).getAtno();
            implicitH[i] = m.getAtom(i).getImplicitHcount();
            charges[i] = m.getAtom(i).getCharge();
        }
        int[] types = Molecules.getBondOrders(m);
        SmiBondOrder[] orders = new SmiBondOrder[types.length];
        for (int i = 0; i < types.length; i++) {
            // The shift by one maps a bond order of 1 to the first SmiBondOrder constant, 2 to the
            // second, and so on.
            orders[i] = SmiBondOrder.values()[types[i] - 1];
        }
        // The returned BitSet is indexed by bond, so {0, 1, 2, 3, 4, 5} means every ring bond was
        // marked.
        return new Ar(Molecules.connectivityOf(m), orders, atnos, implicitH, charges).aromaticBondsBasic(8);
    }

    @Test
    public void aromaticRingBonds() throws Exception {
        assertEquals("{0, 1, 2, 3, 4, 5}", aromaticBonds("C1=CC=CC=C1").toString());
        assertEquals("{0, 1, 2, 3, 4, 5}", aromaticBonds("C1=CC=NC=C1").toString());
        assertEquals("{}", aromaticBonds("C1CCCCC1").toString());
    }
}
