/*
 * Reads SDF scaffold and fragment definitions from standard input into groups, then works through
 * every group separately. For each fragment in a group it builds single-atom extensions. It skips
 * any extension that matches one already stored for that group, and tests the rest against every
 * fragment of the group. An extension compatible with two or more fragments is printed to standard
 * output with a gain score and stored for later duplicate checks. One compatible with a single
 * fragment only prints a dot to standard error, so standard output carries nothing but candidate
 * lines.
 */
package com.beldetia.virtuallib.sc.cli;

import beldetia.formats.MolImporter;

import com.beust.jcommander.JCommander;
import com.beldetia.calculations.sc.util.IntListSet;
import com.beldetia.calculations.sc.util.IntMatch;
import com.beldetia.virtuallib.sc.model.sdf.RgDefiniton;
import com.beldetia.virtuallib.sc.model.sdf.RgFrag;
import com.beldetia.virtuallib.sc.model.sdf.ScaffoldExtension;
import com.google.common.collect.ArrayListMultimap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Command line interface enumerating and scoring growth candidates of fragment groups
 */
public final class Converter {

    private static final Log LOG = LogFactory.getLog(Converter.class);

    private Converter() {
    }
    
    public static void main(final String[] args) throws IOException {
        
        final ConverterParameters p = new ConverterParameters();
        // The JCommander constructor parses args straight into the public fields of p, so p.rid is
        // set from here on.
        new JCommander(p, args);
        
        if (!p.rid.isEmpty()) {
            System.err.println("Will read only fragment ids " + p.rid.toString());
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Reading SDF scaffold/fragment definitions from stdin.");
        }
        
        // Filled by ParseSdf.parse below, one RgDefiniton per IntListSet key; each entry becomes
        // one independently processed group.
        final Map<IntListSet, RgDefiniton> groups = new HashMap<>();
        
        System.err.println("Importing library from stdin");
        final MolImporter importer = new MolImporter(System.in);
        
        try {
            final ParseSdfParameters pp = new ParseSdfParameters();
            // The fragment-id filter from the command line is handed to the SDF parser; the count
            // it returns is reported only for progress.
            pp.rid = p.rid;
            int ct = ParseSdf.parse(pp, importer, null, groups);
            System.err.println("  done; imported fragments count ct: " + ct);
            System.err.println();
            System.err.println("Enumerate growth candidates");
            System.err.println();
            if (LOG.isDebugEnabled()) {
                LOG.debug("Groups recognized:");
                for (final Map.Entry<?, RgDefiniton> e : groups.entrySet()) {
                    LOG.debug(e.getValue().toString(true));
                }
            }
            // One-based group number used in the output lines; groups come in HashMap iteration
            // order, so which group gets which number is not tied to input order.
            int gno = 0;
            for (final Map.Entry<?, RgDefiniton> e : groups.entrySet()) {
                ++gno;
                System.err.println();
                System.err.println();
                System.err.println("Process group " + gno + " fragments: " + e.getValue().getFragments().size() +
                    " total atoms: " + e.getValue().getTotalRealAtomCount());
                System.err.println();
                // Created fresh for each group and keyed by extension SMILES, so duplicates are
                // only detected within the same group; its raw type is why the cast further down
                // is needed.
                final ArrayListMultimap multimap = ArrayListMultimap.create();
                final List<ScaffoldExtension> extList = new ArrayList<>();
                final List<BitSet> fragComp = new ArrayList<>();
                final RgDefiniton def = e.getValue();
                for (int fno = 0; fno < def.getFragments().size(); ++fno) {
                    final RgFrag f = def.getFragments().get(fno);
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("Enumerate growth candidates from fragment #" + fno + " (" + f.getReactantId() + ") " + f.toCxSmiles());
                    }
                    final List<ScaffoldExtension> ex = f.constructSingleAtomExtensions(0);
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("Constructed candidates:");
                        for (final ScaffoldExtension ext : ex) {
                            LOG.trace(ext.getCxSmiles());
                        }
                    }
                    for (ScaffoldExtension ext : ex) {
                        if (LOG.isTraceEnabled()) {
                            LOG.trace("  New growth candidate: " + ext.getCxSmiles());
                        }
                        
                        boolean duplicate = false;
                        // Equal SMILES only narrows the search; an extension counts as a duplicate
                        // only when matchesToExtension confirms it against a stored one.
                        if (multimap.containsKey(ext.getSmiles())) {
                            for (final ScaffoldExtension ep : (Collection<ScaffoldExtension>) multimap.get(ext.getSmiles())) {
                                if (LOG.isTraceEnabled()) {
                                    LOG.trace("    Compare with:       " + ep.getCxSmiles());
                                }
                                if (ext.matchesToExtension(ep)) {
                                    if (LOG.isTraceEnabled()) {
                                        LOG.trace("     DUPLICATE");
                                    }
                                    duplicate = true;
                                    break;
                                }
                            }
                            if (duplicate) {
                                continue;
                            }
                        }
                        
                        if (!duplicate) {
                            if (LOG.isTraceEnabled()) {
                                LOG.trace("Unique growth candidate; check fragment compatibility");
                            }
                            // comp counts fragments the extension matches, tot counts all
                            // fragments tried and so ends equal to the group size, and totimph
                            // sums implicit-H substitution counts.
                            int comp = 0, tot = 0, totimph = 0;
                            BitSet compf = new BitSet(def.getFragments().size());
                            for (int fr = 0; fr < def.getFragments().size(); ++fr) {
                                final RgFrag frag = def.getFragments().get(fr);
                                if (LOG.isTraceEnabled()) {
                                    LOG.trace("    Compare to " + frag.toCxSmiles());
                                }
                                ++tot;
                                // Only the first match of each fragment is used, both to mark
                                // compatibility and to count implicit-H substitutions.
                                final Iterator<IntMatch> it = ext.iterateFragmentMatches(frag);
                                if (it.hasNext()) {
                                    ++comp;
                                    totimph += ext.calculateImplicitHSubstitutionCount(frag, it.next());
                                    compf.set(fr);
                                }
                            }
                            // A count of zero ends the whole run with an exception, leaving later
                            // groups unprocessed; the finally block still closes the importer.
                            if (comp == 0) {
                                throw new IllegalStateException("No compatible fragments. " + ext.getCxSmiles() + " reactant " + f.getReactantId() + " " + f.toCxSmiles());
                            }
                            if (comp == 1) {
                                System.err.print(".");
                            } else {
                                // Gain is (comp - 1) * realAtomCount - totimph; for example, 5
                                // real atoms, 3 compatible fragments and 2 substitutions give 2 *
                                // 5 - 2 = 8.
                                System.out.println(ext.getCxSmiles() + " Group " + gno + " reactant " + f.getReactantId() + " size " + ext.getRealAtomCount() + " compatible " + comp + " / " + tot +
                                        " toth " + totimph + " gain " + ((comp - 1) * ext.getRealAtomCount() - totimph));
                                // Only extensions with two or more compatible fragments are
                                // stored, so a single-fragment extension built again later is
                                // tested again and prints another dot.
                                multimap.put(ext.getSmiles(), ext);
                                extList.add(ext);
                                fragComp.add(compf);
                                System.err.println("+");
                            }
                        }                        
                    }
                }
            }
        } finally {
            // Runs whether parsing or enumeration finishes normally or throws, so standard input
            // is released in both cases.
            importer.close();
        }
    }
}
