/*
 * Tests SMARTS queries against molecules. The constructor splits the SMARTS into recursive pieces
 * with SmaInterpreter.getPieces and imports each piece as a query molecule. Each match or count
 * call builds a new Matcher, which runs VerySimpleMatcher once per piece, using PrivateNC to test
 * atom pairs and PrivateEC to test bond pairs. A match by any one piece is enough for matches,
 * while countMatches counts distinct sets of target atoms across all pieces. An
 * UnsupportedOperationException from an unhandled query feature is rethrown with the full SMARTS
 * text added.
 */
package com.beldetia.descriptors.fingerprints.maccs;

import beldetia.formats.MolExporter;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import com.beldetia.calculations.sc.graph.Compatibility;
import com.beldetia.calculations.sc.graph.MoleculeConnectivity;
import com.beldetia.calculations.sc.graph.VerySimpleMatcher;
import com.beldetia.calculations.sc.util.IntMatch;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GsSearch implements java.io.Serializable {

    private static final long serialVersionUID = 0L;

    private final Log log = LogFactory.getLog(GsSearch.class);

    private final Molecule[] queries;
    private final String sma;

    public GsSearch(String sma) {
        if (log.isDebugEnabled()) {
            log.debug("Construct.");
        }
        this.sma = sma;
        // Without "$(" the whole string is the only piece, so "C" gives {"C"}; "$(CO)" gives
        // {"CO"}, with the enclosing "$(" and ")" removed.
        String[] qs = SmaInterpreter.getPieces(sma);
        if (log.isDebugEnabled()) {
            log.debug("    query SMARTS:        " + sma);
            log.debug("    query SMARTS pieces: " + Arrays.toString(qs));
        }
        this.queries = new Molecule[qs.length];
        for (int i = 0; i < qs.length; i++) {
            try {
                // A piece that fails to import aborts construction with IllegalArgumentException
                // naming both the piece and the whole SMARTS.
                queries[i] = MolImporter.importMol(qs[i], "smarts");
            } catch (MolFormatException e) {
                throw new IllegalArgumentException("Invalid smarts fragment " + qs[i] + " from " + sma);
            }
        }
    }

    /**
     * A new Matcher is built per call, so no match state is carried between calls; the rethrown
     * exception keeps the original as its cause.
     */
    public boolean matches(Molecule mol) {
        try {
            return new Matcher(mol, queries).matches();
        } catch (UnsupportedOperationException e) {
            throw new UnsupportedOperationException("Error searching with query " + sma + ": " + e.getMessage(), e);
        }
    }

    /**
     * Counts with no practical limit, since the cap is Integer.MAX_VALUE.
     */
    public int countMatches(Molecule mol) {
        try {
            return new Matcher(mol, queries).countMatches();
        } catch (UnsupportedOperationException e) {
            throw new UnsupportedOperationException("Error searching with query " + sma + ": " + e.getMessage(), e);
        }
    }

    /**
     * Stops as soon as max distinct matches are found, so the result is at most max when max is
     * positive.
     */
    public int countMatches(Molecule mol, int max) {
        try {
            return new Matcher(mol, queries).countMatches(max);
        } catch (UnsupportedOperationException e) {
            throw new UnsupportedOperationException("Error searching with query " + sma + ": " + e.getMessage(), e);
        }
    }

    /**
     * Holds the target and the pieces for one search; m is replaced for each piece tried.
     */
    private static class Matcher implements java.io.Serializable {
        private final static Log LOG = LogFactory.getLog(Matcher.class);
        private static final long serialVersionUID = 0L;
        final Molecule t;
        final Molecule[] queries;
        VerySimpleMatcher m = null;

        Matcher(Molecule target, Molecule[] queries) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Construct");
                try {
                    LOG.debug("    Target as SMILES: " + MolExporter.exportToFormat(target, "smiles"));
                    for (int i = 0; i < queries.length; i++) {
                        LOG.debug("    Query " + i + " as SMARTS: " + MolExporter.exportToFormat(queries[i], "smarts"));
                    }
                } catch (IOException ex) {
                    LOG.debug("Error converting: " + ex.getMessage(), ex);
                }
            }
            this.t = target;
            this.queries = queries;
        }

        boolean matches() {
            for (int i = 0; i < queries.length; i++) {
                // Connectivity and compatibility objects are rebuilt for each piece, so the ring
                // caches in PrivateNC and PrivateEC last for one piece only.
                m = VerySimpleMatcher.initial(new MoleculeConnectivity(t), new MoleculeConnectivity(queries[i]), nodec(queries[i]), edgec(queries[i]));
                // Only the existence of one embedding matters, so the first hasNext ends the
                // search and the pieces act as alternatives.
                if (m.iterateMatches().hasNext()) {
                    return true;
                }
            }
            return false;
        }

        int countMatches() {
            return countMatches(Integer.MAX_VALUE);
        }

        /**
         * Embeddings are keyed by the set of target atoms they cover, so ones that differ only in
         * atom order count once. For example, if "CC" maps onto ethane's bond both ways round,
         * both give {0,1} and the count is 1. Equal atom sets found by different pieces also count
         * once.
         */
        int countMatches(int max) {
            int count = 0;
            HashMap<BitSet, IntMatch> matchMap = new HashMap<BitSet, IntMatch>();
            for (int i = 0; i < queries.length; i++) {
                m = VerySimpleMatcher.initial(new MoleculeConnectivity(t), new MoleculeConnectivity(queries[i]), nodec(queries[i]), edgec(queries[i]));
                Iterator<IntMatch> cmi = m.iterateMatches();
                while (cmi.hasNext()) {
                    BitSet keySet = new BitSet();
                    IntMatch tmp = cmi.next();
                    keySet = tmp.target().toBitSet();
                    matchMap.put(keySet, tmp);
                    // The count is the map size, so a repeated atom set overwrites its entry
                    // without raising the count.
                    count = matchMap.size();
                    // The inner break only leaves this piece's loop; the check after it returns
                    // before any further piece is tried. With max of zero or less, the first match
                    // found gives a count of 1.
                    if (count >= max) {
                        break;
                    }
                }
                if (count >= max) {
                    return count;
                }
            }
            return count;
        }

        /**
         * Each piece gets its own compatibility object, bound to that query and this target.
         */
        Compatibility nodec(Molecule q) {
            return new PrivateNC(q, t);
        }

        Compatibility edgec(Molecule q) {
            return new PrivateEC(q, t);
        }
    }

    /**
     * Decides whether a target atom may stand for a query atom; ringAtomS caches the target's ring
     * atoms once the first R test needs them.
     */
    private static class PrivateNC implements Compatibility, Serializable {
        private static final long serialVersionUID = 0L;
        Molecule qc, tc;
        RingAtomBs ringAtomS = null;

        PrivateNC(Molecule qc, Molecule tc) {
            this.qc = qc;
            this.tc = tc;
        }

        @Override
        public boolean isCompatible(int target, int query) {
            MolAtom qa = qc.getAtom(query);
            MolAtom ta = tc.getAtom(target);
            // A non-query atom is tested only by atomic number; charge, hydrogens and ring
            // membership are ignored.
            if (!qa.isQuery()) {
                return qa.getAtno() == ta.getAtno();
            } else {
                return queryAtomCompatible(qa, target);
            }
        }

        /**
         * Checks run in order: query string, then numeric properties, then symbol; the first
         * failed check returns false.
         */
        public boolean queryAtomCompatible(MolAtom qAtom, int tAtom) {
            int tAtno = tc.getAtom(tAtom).getAtno();
            // <editor-fold defaultstate="collapsed" desc="check numerical properties of q and t">
            String[] opt = {
                "H", "X", "D", "R", "h", "r", "a", "c", "s", "rb", "u"
            };
            String qStr = qAtom.getQueryString();
            // A query string must be one of the forms handled by queryStringMatches; any other
            // raises IllegalArgumentException, which GsSearch does not catch or rewrap.
            if (qStr != null) {
                if (!queryStringMatches(tc.getAtom(tAtom), qStr)) {
                    return false;
                }
            }
            // A property value of -1 is skipped. Only H, R and a are tested; any other property
            // present raises UnsupportedOperationException naming the option and its value.
            for (int i = 0; i < opt.length; i++) {
                int res = qAtom.getQPropAsInt(opt[i]);
                if (res != -1) {
                    switch (i) { //options[i]
                        case 0: // H
                            // H is compared with implicit plus explicit hydrogens, so H2 matches a
                            // carbon with two implicit hydrogens.
                            if (res != tc.getAtom(tAtom).getImplicitHcount() + tc.getAtom(tAtom).getExplicitHcount()) {
                                return false;
                            }
                            break;
                        case 3: // R
                            if (ringAtomS == null) {
                                ringAtomS = new RingAtomBs(tc);
                            }
                            // R is tested only as in-ring or not, using SSSR ring atoms: any
                            // positive value, such as R2, accepts any ring atom, and 0 requires a
                            // non-ring atom.
                            if (ringAtomS.get().get(tAtom) != (res > 0)) {
                                return false;
                            }
                            break;
                        case 6: // a
                            // Aromaticity is judged by whether the target atom has an aromatic
                            // bond.
                            if (res > 0) {
                                if (!tc.getAtom(tAtom).hasAromaticBond()) {
                                    return false;
                                }
                            } else {
                                if (tc.getAtom(tAtom).hasAromaticBond()) {
                                    return false;
                                }
                            }
                            break;
                        default:
                            throw new UnsupportedOperationException("Internal consistency error with query option: " + opt[i] + res);
                    }
                }
            }

            // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="check symbol">
            if (qAtom.getAtno() == 131) { // A
                return true;
            } else if (qAtom.getAtno() == 132) { // X
                return (tAtno != 6) && (tAtno != 1);
            } else if (qAtom.isPseudo()) { // Q: halogens
                String qsym = qAtom.getAliasstr();
                // Only the target's atomic number is compared here, against the four listed
                // values.
                if ((tAtno != 9)
                        && (tAtno != 17)
                        && (tAtno != 35)
                        && (tAtno != 53)) {
                    return false;
                }
            } else if (qAtom.getAtno() == 128) { // [xy]
                int[] list = qAtom.getList();
                boolean hit = false;
                // The target's atomic number must appear in the list, so an empty list rejects
                // every atom.
                for (int i = 0; i < list.length; i++) {
                    if (tAtno == list[i]) {
                        hit = true;
                    }
                }
                if (!hit) {
                    return false;
                }
            } else if (qAtom.getAtno() == 129) { // [!xy]
                int[] list = qAtom.getList();
                // Any atomic number in the list rejects the atom, so an empty list accepts every
                // atom.
                for (int i = 0; i < list.length; i++) {
                    if (tAtno == list[i]) {
                        return false;
                    }
                }
            } else {
                // Symbols are compared ignoring case, so a query "c" accepts a target "C".
                if (!tc.getAtom(tAtom).getSymbol().equalsIgnoreCase(qAtom.getSymbol())) {
                    return false;
                }
            }
            return true;
            // </editor-fold>

        }

        /**
         * Matches a (string) query atom to target.
         *
         * @param at the target atom
         * @param qStr the query string as in SMARTS and/or JChem syntax.
         * @return true if the atom satisfies the string restrictions.
         */
        private boolean queryStringMatches(MolAtom at, String qStr) {
            // Only whole-string forms are recognized, compared ignoring case. For example, "[!H0]"
            // on an atom with one implicit and no explicit hydrogen gives 1 > 0, so true.
            if (qStr == null) {
                throw new NullPointerException("Null qStr in queryStringMatches.");
            }

            if (qStr.equalsIgnoreCase("[!+0]")) {
                return at.getCharge() != 0;
            }
            if (qStr.equalsIgnoreCase("[!0]")) {
                return at.getMassno() != 0;
            }
            if (qStr.equalsIgnoreCase("[!H0]")) {
                return (at.getExplicitHcount() + at.getImplicitHcount()) > 0;
            }
            if (qStr.equalsIgnoreCase("[!H0!H1]")) {
                return (at.getExplicitHcount() + at.getImplicitHcount()) > 1;
            }
            if (qStr.equalsIgnoreCase("[H2,H3]")) {
                return ((at.getExplicitHcount() + at.getImplicitHcount()) == 2
                        || (at.getExplicitHcount() + at.getImplicitHcount()) == 3);
            }
            if (qStr.equalsIgnoreCase("[H3,H4]")) {
                // The second test is >= 4, so any atom with three or more hydrogens passes.
                return ((at.getExplicitHcount() + at.getImplicitHcount()) == 3
                        || (at.getExplicitHcount() + at.getImplicitHcount()) >= 4);
            }
            if (qStr.equalsIgnoreCase("[!D0!D1!D2]")) {
                // Degree is taken as the number of ligands; "[!D0!D1!D2]" needs at least three.
                return at.getLigands().length > 2;
            }
            if (qStr.equalsIgnoreCase("[!D0!D1!D2!D3]")) {
                return at.getLigands().length > 3;
            }
            throw new IllegalArgumentException("Query string " + qStr + " was not processed.");
        } // queryStringMatches
    }

    /**
     * Decides whether a target bond may stand for a query bond; ringBonds caches the target's ring
     * bonds once a ring test needs them.
     */
    private static class PrivateEC implements Compatibility, Serializable {
        private static final long serialVersionUID = 0L;
        Molecule q;
        Molecule t;
        BitSet ringBonds = null;

        PrivateEC(Molecule q, Molecule t) {
            this.q = q;
            this.t = t;
        }

        @Override
        public boolean isCompatible(int target, int query) {
            MolBond tb = t.getBond(target);
            MolBond qb = q.getBond(query);
            // The low four flag bits give the query bond type, and the bits masked by 0xc00 give
            // its ring topology.
            int qType = (qb.getFlags()) & 0xf;
            int qTop = (qb.getFlags()) & 0xc00;
            if (!qb.isQuery()) {
                // A non-query bond needs exactly the same bond type.
                return tb.getType() == qb.getType();
            } else {
                // A query string takes precedence over the flag bits; only the four negated forms
                // are handled, and any other string raises UnsupportedOperationException.
                String qstr = qb.getQuerystr();
                if (qstr != null) {
                    if (qstr.equalsIgnoreCase("!:")) {
                        return tb.getType() != MolBond.AROMATIC;
                    }
                    if (qstr.equalsIgnoreCase("!-")) {
                        return tb.getType() != MolBond.SINGLE;
                    }
                    if (qstr.equalsIgnoreCase("!=")) {
                        return tb.getType() != MolBond.DOUBLE;
                    }
                    if (qstr.equalsIgnoreCase("!#")) {
                        return tb.getType() != MolBond.TRIPLE;
                    }
                    throw new UnsupportedOperationException("Query string \"" + qstr + "\" is not recognized. Error.");
                } else {
                    // The bond type must pass before topology is tested; type 0 accepts any bond,
                    // and values 5 to 7 each accept one of two types.
                    switch (qType) {
                        case 0: // for any bond
                            break;
                        case MolBond.SINGLE: // -
                            if (tb.getType() != MolBond.SINGLE) {
                                return false;
                            }
                            break;
                        case MolBond.DOUBLE: // =
                            if (tb.getType() != MolBond.DOUBLE) {
                                return false;
                            }
                            break;
                        case MolBond.TRIPLE: // #
                            if (tb.getType() != MolBond.TRIPLE) {
                                return false;
                            }
                            break;
                        case MolBond.AROMATIC: // :
                            if (tb.getType() != MolBond.AROMATIC) {
                                return false;
                            }
                            break;
                        case 5: // - or =
                            if (tb.getType() != MolBond.DOUBLE && tb.getType() != MolBond.SINGLE) {
                                return false;
                            }
                            break;
                        case 6: // - or :
                            if (tb.getType() != MolBond.SINGLE && tb.getType() != MolBond.AROMATIC) {
                                return false;
                            }
                            break;
                        case 7: // = or :
                            if (tb.getType() != MolBond.DOUBLE && tb.getType() != MolBond.AROMATIC) {
                                return false;
                            }
                            break;
                        default:
                            throw new UnsupportedOperationException("Type " + qType + " is not recognized. Error.");
                    }
                    // 0 accepts any bond, 0x400 needs a ring bond and 0x800 needs a non-ring bond;
                    // both bits set (0xc00) raises UnsupportedOperationException.
                    switch (qTop) {
                        case 0:  // ~  // any topology
                            return true;
                        case 0x400: // @  // in ring
                            if (ringBonds == null) {
                                RingBondBs bS = new RingBondBs(t);
                                ringBonds = bS.get();
                                ringBonds = bS.get();
                            }
                            if (ringBonds.get(target)) {
                                return true;
                            }
                            break;
                        case 0x800: // !@  // out of ring
                            if (ringBonds == null) {
                                RingBondBs bS = new RingBondBs(t);
                                ringBonds = bS.get();
                            }
                            if (!ringBonds.get(target)) {
                                return true;
                            }
                            break;
                        default:
                            throw new UnsupportedOperationException("Query bond topology of type " + qTop + " is not processed.");
                    }
                    // Reached only when the ring test fails.
                    return false;
                } // if NOT qstr
            }
        }
    }
}
