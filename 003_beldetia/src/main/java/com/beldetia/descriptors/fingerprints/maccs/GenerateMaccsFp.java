/*
 * Computes a 166-bit MACCS fingerprint by running SMARTS substructure searches against an
 * aromatized copy of the molecule, then deriving three keys from its ring set and fragments. The
 * constructor parses KEYS once into one GsSearch and one occurrence threshold per index, so an
 * instance can be reused across molecules. Each generate call clones and aromatizes the input,
 * tests every search, then scans the SSSR rings and fragments. Bit 0 is never set; key i is stored
 * at bit i.
 */
package com.beldetia.descriptors.fingerprints.maccs;

import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Computes the 166 public MACCS keys of a molecule; bit i of the result is key i (1-based).
 * <p>
 * The keys are SMARTS searches with {@link GsSearch} (recursive alternatives split by {@link SmaInterpreter});
 * a key given as "SMARTS n" is set when the SMARTS occurs more than n times (distinct atom sets).
 * Keys 101 (ring of 8 or more atoms), 125 (more than one aromatic ring) and 166 (more than one fragment)
 * are computed from the rings and fragments of the molecule. The molecule is aromatized on a copy first.
 */
public final class GenerateMaccsFp {

    private static final Log LOG = LogFactory.getLog(GenerateMaccsFp.class);

    /** The key definitions, key i at index i - 1; null for the keys computed without SMARTS. */
    static final String[] KEYS = {
        "[!0]", // 1
        "[#104]", // 2
        "[#32,#33,#34,#50,#51,#52,#82,#83,#84]", // 3
        "[Ac,Th,Pa,U,Np,Pu,Am,Cm,Bk,Cf,Es,Fm,Md,No,Lr]", // 4
        "[Sc,Ti,Y,Zr,Hf]", // 5
        "[La,Ce,Pr,Nd,Pm,Sm,Eu,Gd,Tb,Dy,Ho,Er,Tm,Yb,Lu]", // 6
        "[V,Cr,Mn,Nb,Mo,Tc,Ta,W,Re]", // 7
        "[!#6;!#1]1~*~*~*~1", // 8
        "[Fe,Co,Ni,Ru,Rh,Pd,Os,Ir,Pt]", // 9
        "[Be,Mg,Ca,Sr,Ba,Ra]", // 10
        "*1~*~*~*~1", // 11
        "[Cu,Zn,Ag,Cd,Au,Hg]", // 12
        "[#8]~[#7](~[#6])~[#6]", // 13
        "[#16]-[#16]", // 14
        "[#8]~[#6](~[#8])~[#8]", // 15
        "[!#6;!#1]1~*~*~1", // 16
        "[#6]#[#6]", // 17
        "[#5,#13,#31,#49,#81]", // 18
        "*1~*~*~*~*~*~*~1", // 19
        "[#14]", // 20
        "[#6]=[#6](~[!#6;!#1])~[!#6;!#1]", // 21
        "*1~*~*~1", // 22
        "[#7]~[#6](~[#8])~[#8]", // 23
        "[#7]-[#8]", // 24
        "[#7]~[#6](~[#7])~[#7]", // 25
        "[#6]=;@[#6](@*)@*", // 26
        "[I]", // 27
        "[!#6;!#1]~[CH2]~[!#6;!#1]", // 28
        "[#15]", // 29
        "[#6]~[!#6;!#1](~[#6])(~[#6])~*", // 30
        "[!#6;!#1]~[F,Cl,Br,I]", // 31
        "[#6]~[#16]~[#7]", // 32
        "[#7]~[#16]", // 33
        "[CH2]=*", // 34
        "[Li,Na,K,Rb,Cs,Fr]", // 35
        "[#16R]", // 36
        "[#7]~[#6](~[#8])~[#7]", // 37
        "[#7]~[#6](~[#6])~[#7]", // 38
        "[#8]~[#16](~[#8])~[#8]", // 39
        "[#16]-[#8]", // 40
        "[#6]#[#7]", // 41
        "F", // 42
        "[!#6;!#1;!H0]~*~[!#6;!#1;!H0]", // 43
        "[!#1;!#6;!#7;!#8;!#9;!#14;!#15;!#16;!#17;!#35;!#53]", // 44
        "[#6]=[#6]~[#7]", // 45
        "Br", // 46
        "[#16]~*~[#7]", // 47
        "[#8]~[!#6;!#1](~[#8])(~[#8])", // 48
        "[!+0]", // 49
        "[#6]=[#6](~[#6])~[#6]", // 50
        "[#6]~[#16]~[#8]", // 51
        "[#7]~[#7]", // 52
        "[!#6;!#1;!H0]~*~*~*~[!#6;!#1;!H0]", // 53
        "[!#6;!#1;!H0]~*~*~[!#6;!#1;!H0]", // 54
        "[#8]~[#16]~[#8]", // 55
        "[#8]~[#7](~[#8])~[#6]", // 56
        "[#8R]", // 57
        "[!#6;!#1]~[#16]~[!#6;!#1]", // 58
        "[#16]!:*:*", // 59
        "[#16]=[#8]", // 60
        "*~[#16](~*)~*", // 61
        "*@*!@*@*", // 62
        "[#7]=[#8]", // 63
        "*@*!@[#16]", // 64
        "c:n", // 65
        "[#6]~[#6](~[#6])(~[#6])~*", // 66
        "[!#6;!#1]~[#16]", // 67
        "[!#6;!#1;!H0]~[!#6;!#1;!H0]", // 68
        "[!#6;!#1]~[!#6;!#1;!H0]", // 69
        "[!#6;!#1]~[#7]~[!#6;!#1]", // 70
        "[#7]~[#8]", // 71
        "[#8]~*~*~[#8]", // 72
        "[#16]=*", // 73
        "[CH3]~*~[CH3]", // 74
        "*!@[#7]@*", // 75
        "[#6]=[#6](~*)~*", // 76
        "[#7]~*~[#7]", // 77
        "[#6]=[#7]", // 78
        "[#7]~*~*~[#7]", // 79
        "[#7]~*~*~*~[#7]", // 80
        "[#16]~*(~*)~*", // 81
        "*~[CH2]~[!#6;!#1;!H0]", // 82
        "[!#6;!#1]1~*~*~*~*~1", // 83
        "[NH2]", // 84
        "[#6]~[#7](~[#6])~[#6]", // 85
        "[C;H2,H3][!#6;!#1][C;H2,H3]", // 86
        "[F,Cl,Br,I]!@*@*", // 87
        "[#16]", // 88
        "[#8]~*~*~*~[#8]", // 89
        "[$([!#6;!#1;!H0]~*~*~[CH2]~*),$([!#6;!#1;!H0;R]1@[R]@[R]@[CH2;R]1),$([!#6;!#1;!H0]~[R]1@[R]@[CH2;R]1)]", // 90
        "[$([!#6;!#1;!H0]~*~*~*~[CH2]~*),$([!#6;!#1;!H0;R]1@[R]@[R]@[R]@[CH2;R]1),$([!#6;!#1;!H0]~[R]1@[R]@[R]@[CH2;R]1),$([!#6;!#1;!H0]~*~[R]1@[R]@[CH2;R]1)]", // 91
        "[#8]~[#6](~[#7])~[#6]", // 92
        "[!#6;!#1]~[CH3]", // 93
        "[!#6;!#1]~[#7]", // 94
        "[#7]~*~*~[#8]", // 95
        "*1~*~*~*~*~1", // 96
        "[#7]~*~*~*~[#8]", // 97
        "[!#6;!#1]1~*~*~*~*~*~1", // 98
        "[#6]=[#6]", // 99
        "*~[CH2]~[#7]", // 100
        null, // 101
        "[!#6;!#1]~[#8]", // 102
        "Cl", // 103
        "[!#6;!#1;!H0]~*~[CH2]~*", // 104
        "*@*(@*)@*", // 105
        "[!#6;!#1]~*(~[!#6;!#1])~[!#6;!#1]", // 106
        "[F,Cl,Br,I]~*(~*)~*", // 107
        "[CH3]~*~*~*~[CH2]~*", // 108
        "*~[CH2]~[#8]", // 109
        "[#7]~[#6]~[#8]", // 110
        "[#7]~*~[CH2]~*", // 111
        "*~*(~*)(~*)~*", // 112
        "[#8]!:*:*", // 113
        "[CH3]~[CH2]~*", // 114
        "[CH3]~*~[CH2]~*", // 115
        "[$([CH3]~*~*~[CH2]~*),$([CH3]~*1~*~[CH2]1)]", // 116
        "[#7]~*~[#8]", // 117
        "[$(*~[CH2]~[CH2]~*),$(*1~[CH2]~[CH2]1)] 1", // 118
        "[#7]=*", // 119
        "[!#6;R] 1", // 120
        "[#7;R]", // 121
        "*~[#7](~*)~*", // 122
        "[#8]~[#6]~[#8]", // 123
        "[!#6;!#1]~[!#6;!#1]", // 124
        null, // 125
        "*!@[#8]!@*", // 126
        "*@*!@[#8] 1", // 127
        "[$(*~[CH2]~*~*~*~[CH2]~*),$([R]1@[CH2;R]@[R]@[R]@[R]@[CH2;R]1),$(*~[CH2]~[R]1@[R]@[R]@[CH2;R]1),$(*~[CH2]~*~[R]1@[R]@[CH2;R]1)]", // 128
        "[$(*~[CH2]~*~*~[CH2]~*),$([R]1@[CH2]@[R]@[R]@[CH2;R]1),$(*~[CH2]~[R]1@[R]@[CH2;R]1)]", // 129
        "[!#6;!#1]~[!#6;!#1] 1", // 130
        "[!#6;!#1;!H0] 1", // 131
        "[#8]~*~[CH2]~*", // 132
        "*@*!@[#7]", // 133
        "[F,Cl,Br,I]", // 134
        "[#7]!:*:*", // 135
        "[#8]=* 1", // 136
        "[!C;!c;R]", // 137
        "[!#6;!#1]~[CH2]~* 1", // 138
        "[O;!H0]", // 139
        "[#8] 3", // 140
        "[CH3] 2", // 141
        "[#7] 1", // 142
        "*@*!@[#8]", // 143
        "*!:*:*!:*", // 144
        "*1~*~*~*~*~*~1 1", // 145
        "[#8] 2", // 146
        "[$(*~[CH2]~[CH2]~*),$([R]1@[CH2;R]@[CH2;R]1)]", // 147
        "*~[!#6;!#1](~*)~*", // 148
        "[C;H3,H4] 1", // 149
        "*!@*@*!@*", // 150
        "[#7;!H0]", // 151
        "[#8]~[#6](~[#6])~[#6]", // 152
        "[!#6;!#1]~[CH2]~*", // 153
        "[#6]=[#8]", // 154
        "*!@[CH2]!@*", // 155
        "[#7]~*(~*)~*", // 156
        "[#6]-[#8]", // 157
        "[#6]-[#7]", // 158
        "[#8] 1", // 159
        "[C;H3,H4]", // 160
        "[#7]", // 161
        "a", // 162
        "*1~*~*~*~*~*~1", // 163
        "[#8]", // 164
        "[R]", // 165
        null, // 166
    };

    /**
     * Parallel to KEYS: index i holds the search and threshold for key i + 1, and the search is
     * null where the key has no SMARTS.
     */
    private final GsSearch[] searches = new GsSearch[KEYS.length];
    /**
     * A threshold of 0 means the key needs one match; n above 0 means it needs more than n
     * matches.
     */
    private final int[] counts = new int[KEYS.length];

    public GenerateMaccsFp() {
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i] != null) {
                // The definition is split at the space, so "[#8] 3" gives the search "[#8]" with
                // threshold 3, and key 140 needs four or more oxygen matches.
                String[] def = KEYS[i].split(" ");
                searches[i] = new GsSearch(def[0]);
                counts[i] = def.length > 1 ? Integer.parseInt(def[1]) : 0;
            }
        }
    }

    /**
     * Generates the MACCS keys.
     *
     * @param mol the molecule (not changed)
     * @return the set keys, bit i for key i
     */
    public BitSet generate(Molecule mol) {
        // The work is done on a clone so the caller's molecule is not aromatized or otherwise
        // changed.
        Molecule m = mol.cloneMolecule();
        // Aromatizing first lets aromatic SMARTS such as "c:n" and "a" match, and lets the ring
        // scan below see AROMATIC bond types.
        m.aromatize(2);
        BitSet keys = new BitSet();
        for (int i = 0; i < KEYS.length; i++) {
            // Threshold 0 takes the plain matches test; otherwise countMatches is given threshold
            // + 1 and the key is set only when the count is above the threshold, e.g. key 141
            // "[CH3] 2" needs three methyl matches.
            if (searches[i] != null && (counts[i] == 0 ? searches[i].matches(m)
                    : searches[i].countMatches(m, counts[i] + 1) > counts[i])) {
                // The offset of one keeps the 1-based key numbering, so KEYS index 0 sets bit 1.
                keys.set(i + 1);
            }
        }
        // Keys 101 and 125 come from the smallest set of smallest rings rather than from SMARTS,
        // since KEYS holds null at those positions.
        int[][] rings = m.getSSSR();
        int aromaticRings = 0;
        for (int[] ring : rings) {
            // Any SSSR ring of eight or more atoms sets key 101, and later rings cannot clear it.
            if (ring.length >= 8) {
                keys.set(101);
            }
            // The ring's atom indices go into a set so each bond's end atoms can be looked up
            // quickly.
            Set<Integer> atoms = new HashSet<>();
            for (int a : ring) {
                atoms.add(a);
            }
            int aromaticBonds = 0;
            // Every bond of the molecule is scanned for each ring, counting aromatic bonds whose
            // two end atoms both belong to this ring.
            for (MolBond b : m.getBondArray()) {
                if (b.getType() == MolBond.AROMATIC && atoms.contains(m.indexOf(b.getAtom1()))
                        && atoms.contains(m.indexOf(b.getAtom2()))) {
                    aromaticBonds++;
                }
            }
            // A ring counts as aromatic when it has at least as many such bonds as atoms; a
            // benzene ring has 6 atoms and 6 aromatic bonds, so it counts.
            if (aromaticBonds >= ring.length) {
                aromaticRings++;
            }
        }
        // The two-argument set writes false as well as true; naphthalene gives two aromatic SSSR
        // rings and sets key 125, while benzene alone leaves it clear.
        keys.set(125, aromaticRings > 1);
        // Key 166 is set when the copy splits into two or more disconnected fragments, for example
        // a salt with its counter ion.
        keys.set(166, m.findFrags().length > 1);
        // The guard skips building the message string when debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("MACCS keys: " + keys);
        }
        return keys;
    }
}
