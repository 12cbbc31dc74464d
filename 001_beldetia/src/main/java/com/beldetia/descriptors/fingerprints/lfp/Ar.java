/*
 * Decides which rings of a molecule are aromatic by adding up the electrons each ring atom
 * contributes and checking the total against 4n + 2. The constructor takes neighbour and edge
 * tables from the Connectivity and flags atoms whose valence and charge are out of range.
 * aromaticBondsBasic runs ring search and then repeatedly tests the rings not yet accepted with
 * isCxnAromatic, ringHasOnlyAromaticBonds and azuleneLikeCyclopentadientylRing. Each accepted ring
 * adds its bonds to one shared BitSet of aromatic bonds. Every check reads that set, so a fused
 * ring can pass in a later round. Per-atom arrays are indexed by atom index, and bondOrders by
 * edge index.
 */
package com.beldetia.descriptors.fingerprints.lfp;

import com.beldetia.calculations.sc.graph.Connectivity;
import com.beldetia.calculations.sc.io.smi.lex.SmiBondOrder;
import com.beldetia.calculations.sc.util.BitSets;
import com.beldetia.calculations.util.CharLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Aromaticity perception based on the number of electrons contributed
 * by the ring atoms.
 */
public final class Ar {

    private static final Log LOG = LogFactory.getLog(Ar.class);

    /**
     * How many electrons each XH group is able to contribute to aromaticity
     * if it is neutral and satisfied.
     */
    private static final int[] ELECTRONS = new int[150];
    static {
        // Indexed by atomic number, so elements up to 149 can be looked up. Every entry not set
        // below stays 0, so a neutral, saturated ring atom of that element adds no electrons.
        for (int i = 0; i < ELECTRONS.length; i++) {
            ELECTRONS[i] = 0;
        }
        // 07 is an octal literal equal to 7, the same index as the nitrogen case in the
        // constructor.
        ELECTRONS[07] = 2;
        ELECTRONS[8] = 2;

        ELECTRONS[15] = 2;
        ELECTRONS[16] = 2;
        ELECTRONS[34] = 2;
        ELECTRONS[52] = 2;
    }

    /**
     * ctab[a] holds the neighbour atoms of atom a, and etab[a] holds the edge indices at the same
     * positions. exocyclicDoubleBondendLigandAtno reads ctab[a][k] together with etab[a][k] as one
     * neighbour and its bond.
     */
    private final int[][] ctab;
    private final int[][] etab;
    private final Connectivity conn;
    private final SmiBondOrder[] bondOrders;
    private final int[] atnos;
    private final int[] implhcount;
    private final int[] charges;
    /**
     * Atoms flagged at construction. isCxnAromatic rejects any ring that contains one.
     */
    private final BitSet valenceError;

    /**
     * The arrays are kept by reference, so later changes to them change later results.
     */
    public Ar(Connectivity conn, SmiBondOrder[] bondOrders, int[] atnos, int[] implhcount, int[] charges) {
        this.conn = conn;
        this.ctab = conn.ctab();
        this.etab = conn.etab();
        this.bondOrders = bondOrders;
        this.atnos = atnos;
        this.implhcount = implhcount;
        this.charges = charges;

        this.valenceError = new BitSet();
        for (int i = 0; i < atnos.length; i++) {
            int atno = atnos[i];
            int val = valence(i);
            int chg = charges[i];
            boolean ok = true;
            // Only Se and Te can be flagged. N, O, B, C, As and every element without a case keep
            // ok true. For example, Se with valence 2 and charge +1 gives vv = 3, which is not 2,
            // 4 or 6, so it is flagged.
            switch (atno) {
                case 7: //N
                case 8: //O
                case 5: //B
                case 6: //C
                    break;
                case 33: //As
                {
                    int vv = val + Math.abs(chg);
                    ok = true;
                    break;
                }
                case 34: //Se
                {
                    int vv = val + Math.abs(chg);
                    ok = chg >= -2 && chg <= 6 && (vv == 2 || vv == 4 || vv == 6);
                    break;
                }
                case 52: //Te
                    ok = val == 2 || val == 4 || val == 6;
                    break;
            }
            if (!ok) {
                valenceError.set(i);
            }
        }
        // The table is built only when debug logging is on, because it calls valence and sp2 again
        // for every atom.
        if (LOG.isDebugEnabled()) {
            LOG.debug("Construct.");
            ArrayList<StringBuilder> out = CharLayout.builder("    ");
            CharLayout.joinTo(
                    out,
                    CharLayout.makeColumn("Atom #", atnos.length, CharLayout.HA.CENTER, i -> Integer.toString(i)),
                    CharLayout.HA.CENTER,
                    ""
            );
            CharLayout.joinTo(
                    out,
                    CharLayout.makeColumn("at.no", atnos.length, CharLayout.HA.CENTER, i -> Integer.toString(atnos[i])),
                    CharLayout.HA.CENTER,
                    "|"
            );
            CharLayout.joinTo(
                    out,
                    CharLayout.makeColumn("implH", atnos.length, CharLayout.HA.CENTER, i -> Integer.toString(implhcount[i])),
                    CharLayout.HA.CENTER,
                    "|"
            );
            CharLayout.joinTo(
                    out,
                    CharLayout.makeColumn("charge", atnos.length, CharLayout.HA.CENTER, i -> Integer.toString(charges[i])),
                    CharLayout.HA.CENTER,
                    "|"
            );
            CharLayout.joinTo(
                    out,
                    CharLayout.makeColumn("valence", atnos.length, CharLayout.HA.CENTER, i -> Integer.toString(valence(i))),
                    CharLayout.HA.CENTER,
                    "|"
            );
            CharLayout.joinTo(
                    out,
                    CharLayout.makeColumn("valenceError", atnos.length, CharLayout.HA.CENTER, i -> Boolean.toString(valenceError.get(i))),
                    CharLayout.HA.CENTER,
                    "|"
            );
            CharLayout.joinTo(
                    out,
                    CharLayout.makeColumn("sp2", atnos.length, CharLayout.HA.CENTER, i -> Boolean.toString(sp2(i))),
                    CharLayout.HA.CENTER,
                    "|"
            );
            LOG.debug("Atoms:\n" + CharLayout.builderToString(out));
        }
    }

    public int valence(int atomIndex) {
        // Integer division, so an odd sum rounds down: a twiceValence of 7 gives 3.
        return twiceValence(atomIndex) / 2;
    }

    public int twiceValence(int atomIndex) {
        int ret = 0;
        // Sums asTwiceValence over the atom's edges and adds 2 per implicit hydrogen. The total
        // stays in half units until valence divides it by 2.
        for (int ei: conn.connectedEdgeIndices(atomIndex)) {
            ret += bondOrders[ei].asTwiceValence();
        }
        ret += 2 * implhcount[atomIndex];
        return ret;
    }

    final boolean sp2(int atomIndex) {
        // Tells whether an atom can be trigonal; more than three explicit neighbours always fails.
        if (ctab[atomIndex].length > 3) {
            return false;
        }

        int atno = atnos[atomIndex];
        // P and N pass with valence up to 5.
        if (atno == 15 || atno == 7) { //P or N
            return valence(atomIndex) < 6;
        }

        // S and Se pass while twiceValence is at most 7, which means a valence of 3 or less.
        if (atno == 16 || atno == 34) { //S or Se
            return twiceValence(atomIndex) < 8;
        }

        if (atno == 6) { //if carbon
            // A neutral carbon needs at least one bond that is not SINGLE. Then its explicit
            // neighbours plus implicit H must total 2 or 3. For example, a ring CH with a double
            // bond gives 2 + 1 = 3 and passes, while a CH2 gives 4 and fails.
            int bonds = ctab[atomIndex].length + implhcount[atomIndex];
            if (charges[atomIndex] == 0) { //neutral non aromatic carbon with only single bonds can't be sp2
                int nsb = 0;
                for (int nb: etab[atomIndex]) {
                    if (bondOrders[nb] != SmiBondOrder.SINGLE) {
                        nsb += 1;
                    }
                }
                if (nsb == 0) {
                    return false;
                }
            }
            return bonds < 4 && bonds > 1;
        } else if (atno == 33) { // arsenic
            // Neutral As and Si likewise need a bond that is not SINGLE but have no
            // neighbour-count limit. Any other element falls through to true.
            if (charges[atomIndex] == 0) {
                int nsb = 0;
                for (int nb: etab[atomIndex]) {
                    if (bondOrders[nb] != SmiBondOrder.SINGLE) {
                        nsb += 1;
                    }
                }
                if (nsb == 0) {
                    return false;
                }
            }
        } else if (atno == 14) { //silicon
            if (charges[atomIndex] == 0) { //neutral non aromatic silcon with only single bonds can't be sp2
                int nsb = 0;
                for (int nb: etab[atomIndex]) {
                    if (bondOrders[nb] != SmiBondOrder.SINGLE) {
                        nsb += 1;
                    }
                }
                if (nsb == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    int exocyclicDoubleBondendLigandAtno(int a0, int a1, int a2, BitSet aromaticBonds) {
        // For atom a1 with ring neighbours a0 and a2, returns the atomic number of the first other
        // neighbour joined by a non-aromatic DOUBLE bond, or -1 when there is none. A ring P with
        // an exocyclic P=O gives 8.
        for (int ni=0;ni<ctab[a1].length;ni++) {
            int na = ctab[a1][ni];
            if (na != a0 && na != a2) {
                int bondIndex = etab[a1][ni];
                if (bondOrders[bondIndex] == SmiBondOrder.DOUBLE && !aromaticBonds.get(bondIndex)) {
                    return atnos[na];
                }
            }
        }
        return -1;
    }

    final int doubleBondNumberInRing(int bi1, int bi2, BitSet aromaticBonds) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(
                    "      double bonds; bi1: " + bi1 + ", bi2: " + bi2
                            + ", o1: " + bondOrders[bi1] + ", arom1: " + aromaticBonds.get(bi1)
                            + ", o2: " + bondOrders[bi2] + ", arom2: " + aromaticBonds.get(bi2)
            );
        }
        // Bonds already in aromaticBonds are read as AROMATIC. The result is 0 when both bonds are
        // single. It is 1 when one bond is double or aromatic and the other is single or aromatic,
        // so two aromatic bonds also give 1. Any other pair gives 2, for example two double bonds
        // or any triple bond.
        SmiBondOrder bo1 = aromaticBonds.get(bi1) ? SmiBondOrder.AROMATIC : bondOrders[bi1];
        SmiBondOrder bo2 = aromaticBonds.get(bi2) ? SmiBondOrder.AROMATIC : bondOrders[bi2];
        if (bo1 == SmiBondOrder.SINGLE && bo2 == SmiBondOrder.SINGLE) {
            return 0;
        }

        if (
                (bo1 == SmiBondOrder.DOUBLE || bo1 == SmiBondOrder.AROMATIC)
                        && (bo2 == SmiBondOrder.SINGLE || bo2 == SmiBondOrder.AROMATIC)

                        || (bo2 == SmiBondOrder.DOUBLE || bo2 == SmiBondOrder.AROMATIC)
                        && (bo1 == SmiBondOrder.SINGLE || bo1 == SmiBondOrder.AROMATIC)
                ) {
            return 1;
        }
        return 2;
    }

    /**
     * Counts the non-aromatic double bonds of an atom.
     *
     * @param atomIndex atom index
     * @return number of such bonds
     */
    final int countDoubleBonds(int atomIndex, BitSet aromaticBonds) {
        int ret = 0;
        // Counts ring bonds too. However, isCxnAromatic calls this only when both ring bonds at
        // the atom are single, so there it counts exocyclic double bonds only.
        for (int ei: etab[atomIndex]) {
            if ( (bondOrders[ei] == SmiBondOrder.DOUBLE) && !aromaticBonds.get(ei) ) {
                ret += 1;
            }
        }
        return ret;
    }

    /**
     * Walks the ring atom by atom and rejects at the first atom that cannot take part; otherwise
     * it adds that atom's electrons. Each atom ra[i] is paired with rb[i-1] and rb[i], wrapping
     * around, as its two ring bonds, so rb must follow the same cyclic order as ra.
     */
    final boolean isCxnAromatic(
            int[] ra,
            int[] rb,
            BitSet aromaticBonds) {
        if (LOG.isTraceEnabled()) {
            LOG.trace("Check ring atoms: " + Arrays.toString(ra) + ", bonds: " + Arrays.toString(rb));
        }
        int sumOfElectrons = 0; //should be 4n + 2
        final int ringSize = ra.length;
        // Rings of three or four atoms are never aromatic here.
        if (ringSize < 5) {
            return false;
        }
        for (int i = 0; i < ringSize; i++) {
            int atomIndex = ra[i];
            if (LOG.isTraceEnabled()) {
                LOG.trace(
                        "    Check ring atom #" + i + ", atomIndex: " + atomIndex
                                + ", sumOfElectrons (before): " + sumOfElectrons
                                + ", valence: " + valence(atomIndex)
                );
            }

            // One atom that fails sp2, or that was flagged at construction, rejects the whole
            // ring.
            if (!sp2(atomIndex) || valenceError.get(atomIndex)) {
                return false;
            }

            int atNo = atnos[atomIndex];

            // Counts non-aromatic single bonds from rb[i] onward, up to four, and four in a row
            // reject the ring. Take a six-membered ring whose only double bond is rb[0]: at i = 1,
            // bonds 1 to 4 are all single.
            int csb = 0; //consecutive single bonds
            for (int j = 0; j < 4; j++) {
                int bondIndex = rb[(i + j) % ringSize];
                if (bondOrders[bondIndex] == SmiBondOrder.SINGLE && !aromaticBonds.get(bondIndex)) {
                    csb += 1;
                } else {
                    break;
                }
            }
            if (csb == 4) {
                return false;
            }

            if (atNo == 15) { //P
                // A ring P is allowed only with no exocyclic double bond or with one to oxygen.
                // Even then, three explicit neighbours plus an implicit hydrogen reject it.
                int exocycylicAtno = exocyclicDoubleBondendLigandAtno(ra[(i + ringSize - 1) % ringSize], atomIndex, ra[(i + 1) % ringSize], aromaticBonds);
                if (LOG.isTraceEnabled()) {
                    LOG.trace("      P; exocyclicAtno: " + exocycylicAtno);
                }
                if (exocycylicAtno == -1 || exocycylicAtno == 8) {
                    if (ctab[atomIndex].length == 3 && implhcount[atomIndex] > 0) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else if (atNo == 16) { //S
                // A neutral S with valence above 2 rejects the ring; a charged S is left to the
                // electron count.
                if (valence(atomIndex) > 2 && charges[atomIndex] == 0) {
                    return false;
                }
            }

            // The two ring bonds of ra[i] decide which branch applies. In benzene every atom gets
            // 1, giving 6 in total.
            int ndbs = doubleBondNumberInRing(rb[(i + ringSize - 1) % ringSize], rb[i], aromaticBonds);
            if (LOG.isTraceEnabled()) {
                LOG.trace("      ndbs: " + ndbs);
            }
            if (ndbs == 1) {
                // atom has a double bond in the ring
                sumOfElectrons += 1;
            } else if (ndbs == 0) {
                // atom has 2 or more external double bonds, can't aromatize
                if (countDoubleBonds(atomIndex, aromaticBonds) > 1) {
                    return false;
                }

                // A neutral atom with valence 4 or more skips the first branch. For example, a
                // ring carbon carrying an exocyclic C=O has valence 4 and charge 0, so it reaches
                // the carbon branch and rejects the ring.
                int charge = charges[atomIndex];
                // A neutral atom below valence 4 adds its ELECTRONS entry. That is 2 for a
                // pyrrole-type N, so pyrrole totals 4 from its carbons plus 2, giving 6. A neutral
                // B or C adds 0.
                if (charge == 0 && valence(atomIndex) < 4) {
                    // atom is uncharged and has no inring double bonds
                    sumOfElectrons += ELECTRONS[atNo];
                } else if (atNo == 5) {
                    // can't contribute boron to aromaticity if charged
                    if (charge != 0) {
                        return false;
                    }
                } else if (atNo == 6) {
                    // A carbocation adds nothing. The cyclopentadienyl anion totals 4 from its
                    // ring double bonds plus 2 from the carbanion, giving 6.
                    if (charge == -1) {
                        // carbanion has 2
                        sumOfElectrons += 2;
                    } else if (charge != 1) {
                        // only carbanions and carbocations can take part
                        return false;
                    }
                } else if (atNo == 7) {
                    // ring atom is N, only the anion can take part
                    if (charge != -1) {
                        return false;
                    }

                    // anionic nitrogen has two lone electrons
                    sumOfElectrons += 2;
                } else {
                    // Every other element reaching this branch rejects the ring, for example a
                    // charged O.
                    return false;
                }
            } else {
                // atom has 2 double bonds in the ring, can't aromatize
                return false;
            }
        }

        if (LOG.isTraceEnabled()) {
            LOG.trace("  Sum of electrons: " + sumOfElectrons);
        }
        // Accepts totals of 2, 6, 10 and so on; totals such as 4 or 8 leave remainder 0 and fail.
        int huckelNo = sumOfElectrons % 4;
        return huckelNo == 2;
    } // END Method isCxnAromatic()

    /**
     * Checks if all bonds of a ring are already aromatic.
     *
     * @param aromaticBonds aromatic bond indices
     * @return ret
     */
    boolean ringHasOnlyAromaticBonds(int[] ringBonds, BitSet aromaticBonds) {
        // Lets a ring whose bonds were all marked by rings accepted earlier pass without its own
        // electron count.
        for (int bondIndex: ringBonds) {
            if (!aromaticBonds.get(bondIndex)) {
                return false;
            }
        }
        return true;
    }

    /** Azulene-like cyclopentadienyl ring.
     *
     * @param ringBonds     bonds of a ring
     * @param aromaticBonds aromatic bond indices
     * @return {@code true} for cyclopentadienyl ring like in azulene
     */
    boolean azuleneLikeCyclopentadientylRing(int[] ringBonds, BitSet aromaticBonds) {
        // Passes a five-membered ring only when every bond is aromatic except one, and that one is
        // SINGLE. Any non-aromatic bond of another order fails the ring. No electrons are counted
        // here.
        if (ringBonds.length != 5) {
            return false;
        }
        int singleBondCount = 0;
        for (int bondIndex: ringBonds) {
            if (!aromaticBonds.get(bondIndex)) {
                if (bondOrders[bondIndex] == SmiBondOrder.SINGLE) {
                    singleBondCount++;
                } else {
                    return false;
                }
            }
        }
        return singleBondCount == 1;
    }

    /** Perceives the aromatic rings and returns their bonds.
     *
     * @param ringSizeLimit ring size limit
     * @return bond indices
     */
    public BitSet aromaticBondsBasic(int ringSizeLimit) {
        // perceive rings
        RS rs = new RS(conn, atnos);
        // The list alternates per ring: entry 2r holds the atom indices of ring r and entry 2r + 1
        // its bond indices. That is why ring counts below use size / 2.
        List<int[]> allRings = rs.launchAllRingSearch(ringSizeLimit, true);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Launch");
            ArrayList<StringBuilder> out = CharLayout.builder("    ");
            CharLayout.joinTo(
                    out,
                    CharLayout.makeColumn("Ring #", allRings.size() / 2, CharLayout.HA.CENTER, i -> Integer.toString(i)),
                    CharLayout.HA.CENTER,
                    ""
            );
            CharLayout.joinTo(
                    out,
                    CharLayout.makeColumn("Ring atoms", allRings.size() / 2, CharLayout.HA.CENTER, i -> Arrays.toString(allRings.get(2 * i))),
                    CharLayout.HA.CENTER,
                    "|"
            );
            CharLayout.joinTo(
                    out,
                    CharLayout.makeColumn("Ring bonds", allRings.size() / 2, CharLayout.HA.CENTER, i -> Arrays.toString(allRings.get(2 * i + 1))),
                    CharLayout.HA.CENTER,
                    "|"
            );
            LOG.debug("Rings:\n" + CharLayout.builderToString(out));
        }

        // initialize aromatic bonds and non-aromatic rings
        final BitSet aromaticBonds = new BitSet();
        // Indices of rings still to test. An accepted ring is cleared here and never tested again.
        BitSet nonAromaticRings = BitSets.first(allRings.size() / 2);

        // check rings
        boolean found = true;
        // Rounds repeat until one accepts no ring. Each acceptance adds aromatic bonds, which can
        // change how a fused neighbour's bonds read in doubleBondNumberInRing and let it pass. The
        // loop ends because each round that accepts something clears at least one ring.
        while (found) {
            found = false;

            // rings
            int ri = nonAromaticRings.nextSetBit(0);
            while (ri >= 0) {
                final int[] ringAtoms = allRings.get(ri * 2);
                final int[] ringBonds = allRings.get(ri * 2 + 1);
                if ( isCxnAromatic(ringAtoms,ringBonds, aromaticBonds)
                        || ringHasOnlyAromaticBonds(ringBonds, aromaticBonds)
                        || azuleneLikeCyclopentadientylRing(ringBonds, aromaticBonds) ) {

                    found = true;
                    nonAromaticRings.clear(ri);
                    // Rings tested later in this same round already see these bonds as aromatic.
                    BitSets.setAll(aromaticBonds, ringBonds);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("-> ring is aromatic");
                    }
                }
                ri = nonAromaticRings.nextSetBit(ri + 1);
            } //for rings
        } //while something not aromatic

        // Only bond indices are returned; which rings were accepted is not kept.
        return aromaticBonds;
    }

}
