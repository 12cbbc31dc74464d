/*
 * Loads a serialized group definition (RgDefiniton), enumerates its single-atom growth candidates,
 * scores and sorts them, then greedily picks candidates that cover fragments not yet covered.
 * Control runs straight through main: deserialize, report, enumerate, optionally export with -gc,
 * score and sort, optionally export with -sgc, then run the pick loop. The pick loop's only state
 * is a BitSet of fragment indices already covered. All progress and results go to standard error.
 */
package com.beldetia.virtuallib.sc.cli;

import com.beust.jcommander.JCommander;
import com.beldetia.calculations.sc.util.BitSets;
import com.beldetia.calculations.sc.util.MoreLists;
import com.beldetia.virtuallib.sc.model.sdf.RgDefiniton;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.util.BitSet;
import java.util.List;

public final class ConvertGroup {

    private ConvertGroup() {
    }
    
    public static void main(final String[] args) throws IOException, ClassNotFoundException {
        final ConvertGroupParameters p = new ConvertGroupParameters();
        JCommander c = new JCommander(p, args);
        if (p.help) {
            c.usage();
            return;
        }
        
        System.err.println("Read serialized group data from " + p.in);
        // The file must hold an RgDefiniton written by ObjectOutputStream, such as a group file
        // that ParseSdf writes with -gout; any other object makes the cast fail.
        final ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(p.in)));
        RgDefiniton group;
        try {
            group = (RgDefiniton) ois.readObject();
            System.err.println("    done.");
            System.err.println();
        } finally {
            ois.close();
        }
        System.err.println();
        System.err.println();
        System.err.println("Group info:");
        System.err.println("    Z attachments:         " + group.getIndices().toString());
        System.err.println("    fragment count:        " + group.getFragments().size());
        System.err.println("    total real atom count: " + group.getTotalRealAtomCount());        
        System.err.println();
        System.err.println("Enumerate all single atom based growth candidates");
        final List<RgDefiniton.EnumeratedExtension> ex = group.allSingleAtomExtensions();
        System.err.println("    Done, count: " + ex.size());
        System.err.println();
        
        if (p.gc != null) {
            System.err.println("Export unique growth candidates to " + p.gc);
            final PrintStream ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(p.gc)), false, "UTF-8");
            try {
                for (RgDefiniton.EnumeratedExtension e : ex) {
                    // Each line is the extension's CXSMILES followed directly by the parent value,
                    // with no separator between them.
                    ps.println(e.extension.getCxSmiles() + e.parent);
                }
                System.err.println("  Done");
                System.err.println();                
            } finally {
                ps.close();
            }
        }
        
        System.err.println("Score growth candidates");
        // The list is sorted with byCompatibleCountDecreasing, so index 0 is the candidate that
        // the greedy loop starts from.
        final List<RgDefiniton.ScoredExtension> se = MoreLists.createSorted(group.scoreExtensions(ex), 
                RgDefiniton.ScoredExtension.byCompatibleCountDecreasing());
        System.err.println("    Done, count: " + se.size());        
        
        if (p.sgc != null) {
            System.err.println("Export scored candidates to " + p.sgc);
            final PrintStream ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(p.sgc)), false, "UTF-8");
            try {
                for (RgDefiniton.ScoredExtension e : se) {
                    // Gain is (compatibleCount - 1) * realAtomCount - impHCount; for example, 5
                    // compatible fragments, 3 real atoms and an impHCount of 4 give 4 * 3 - 4 = 8.
                    ps.println(e.extension.getCxSmiles() + " reactant " + e.parent + 
                            " size " + e.extension.getRealAtomCount() + 
                            " compatible " + e.compatibleCount + " / " +
                            group.getFragments().size() + 
                            " toth " + e.impHCount + 
                            " gain " + ((e.compatibleCount - 1) * e.extension.getRealAtomCount() - e.impHCount)
                            );
                }
                System.err.println("  Done");
                System.err.println();                
            } finally {
                ps.close();
            }
        }
                
        // greedy pick matches
        // 1. pick the candidate with most compatible fragments
        // 2. for each candidate, calculate the count of compatible fragments
        //    not covered by the previously picked candidates
        // 3. greedy iterate: pick the candidate with the largest such count
        // 4. repeat until one or less new fragments, or no more candidates
        
        System.err.println("Pick independent extensions");
        final BitSet picked = new BitSet();
        // se must not be empty here, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        System.err.println("    Pick first candidate: " + se.get(0).extension.getCxSmiles());
        System.err.println("        Covered:          " + se.get(0).compatibleCount);
        picked.or(se.get(0).fragmentCompatibility);
        while(true) {
            int bestn = -1;
            int besti = -1;
            // Index 0 is skipped because its bits are already in picked; earlier picks are scanned
            // again but add no new bits, so they score 0 and are never chosen twice.
            for (int i = 1; i < se.size(); i++) {
                final RgDefiniton.ScoredExtension ei = se.get(i);
                // n is the candidate's compatibility count minus its overlap with picked;
                // compatibility {0,1,2,3} against picked {1,2} gives 4 - 2 = 2.
                final int n = ei.fragmentCompatibility.cardinality() - BitSets.intersection(picked, ei.fragmentCompatibility).cardinality();
                // Only candidates that add at least two new fragments qualify, and the strict
                // comparison keeps the earliest index on ties, which is the one sorted earlier.
                if (n > 1 && bestn < n) {
                    bestn = n;
                    besti = i;
                }
            }
            // Each pick adds at least two bits to picked and picked only grows, so fewer
            // candidates qualify each round and the loop ends once none adds more than one.
            if (bestn < 0) {
                System.err.println("    No more, finished");
                System.err.println("    Total covered fragments: " + picked.cardinality());
                return;
            }            
            System.err.println("    Next best candidate:  " + se.get(besti).extension.getCxSmiles());
            System.err.println("        index:            " + besti);
            System.err.println("        New covered:      " + bestn);
            System.err.println("        Original covered: " + se.get(besti).compatibleCount);
            picked.or(se.get(besti).fragmentCompatibility);
        }
    }
}
