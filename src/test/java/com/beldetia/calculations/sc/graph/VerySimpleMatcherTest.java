/*
 * Checks that the matcher lists every mapping of a three-carbon query chain into isopropanol, and
 * none for a three-membered ring. Atoms are compatible only when their elements match, and the
 * other compatibility check accepts everything.
 */
package com.beldetia.calculations.sc.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import com.beldetia.calculations.sc.util.IntMatch;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Test;

public class VerySimpleMatcherTest {

    @Test
    public void enumeratesEveryMappingOrNone() throws Exception {
        final Molecule t = MolImporter.importMol("CC(C)O");
        final Molecule q = MolImporter.importMol("CCC");
        final Compatibility any = (target, query) -> true;
        // Target and query atoms are compared by index through their atomic numbers, so
        // isopropanol's oxygen can never take a carbon's place.
        final Compatibility sameElement = (target, query) -> t.getAtom(target).getAtno() == q.getAtom(query).getAtno();
        final Iterator<IntMatch> it = VerySimpleMatcher.initial(new MoleculeConnectivity(t), new MoleculeConnectivity(q),
                sameElement, any).iterateMatches();
        final Set<String> found = new HashSet<>();
        while (it.hasNext()) {
            final IntMatch m = it.next();
            // The target indices of query atoms 0, 1 and 2 form the key, so the set holds each
            // distinct mapping once.
            found.add(m.target(0) + "-" + m.target(1) + "-" + m.target(2));
        }
        // the C-C-C path runs through the central carbon 1, in both directions
        assertEquals(new HashSet<>(java.util.Arrays.asList("0-1-2", "2-1-0")), found);
        final Molecule ring = MolImporter.importMol("C1CC1");
        // A ring needs a cycle, which isopropanol's acyclic graph lacks, so no match exists even
        // with both checks accepting everything.
        assertFalse(VerySimpleMatcher.initial(new MoleculeConnectivity(t), new MoleculeConnectivity(ring), any, any)
                .iterateMatches().hasNext());
    }
}
