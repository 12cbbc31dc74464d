/*
 * Command-line tool that reads two fingerprint sources and a molecule source line by line in
 * lockstep and reports each item whose two fingerprint lines differ. For each such item it prints
 * both lines, the molecule line and the differing bit positions to the stream from
 * CmdlineUtils.getErr(). Each differing position is tallied in one of two multisets, depending on
 * which side holds the 1. A per-bit summary table follows the run. Options come from
 * FpDiffParameters through JCommander.
 */
package com.beldetia.descriptors.fingerprints.maccs.cli;

import com.beust.jcommander.JCommander;
import com.beldetia.calculations.util.CloseableLineIterator;
import com.beldetia.calculations.util.CmdlineUtils;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;
import com.google.common.collect.Multisets;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.BitSet;

public final class FpDiff {

    private FpDiff()
    {
        //never
    }

    public static void main(String[] args) throws IOException {
        final FpDiffParameters params = new FpDiffParameters();
        JCommander jc = new JCommander(params, args);
        if (params.help) {
            jc.usage();
            return;
        }

        PrintStream ps = CmdlineUtils.getErr();

        ps.println();
        ps.println();
        ps.println(FpDiff.class.getName());
        ps.println("    args: " + Arrays.toString(args));
        ps.println();

        CloseableLineIterator fp1 = CmdlineUtils.lineIteratorFromLocation(params.fp1);

        CloseableLineIterator fp2 = CmdlineUtils.lineIteratorFromLocation(params.fp2);

        CloseableLineIterator mols = CmdlineUtils.lineIteratorFromLocation(
                params.mols);

        // set1 counts positions set only in the first fingerprint line, and set2 counts positions
        // set only in the second.
        Multiset<Integer> set1 = HashMultiset.create();

        Multiset<Integer> set2 = HashMultiset.create();

        int ct = 0;
        int diffct = 0;

        // The loop stops at the end of the shortest of the three inputs, or once the -diffs limit
        // of differing items is reached, so ct counts only the items actually compared.
        while (fp1.hasNext() && fp2.hasNext() && mols.hasNext()
                && diffct < params.diffs) {
            ct++;
            String l1 = fp1.next();
            String l2 = fp2.next();
            String m = mols.next();
            if (!l1.equals(l2)) {
                diffct++;
                ps.println("Diff # " + diffct + " @ item " + ct);
                ps.println("    fp1: " + l1);
                ps.println("    fp2: " + l2);
                ps.println("    mol: " + m);

                BitSet diffpos = new BitSet();

                // Only the common prefix is scanned, and scanning stops at the first character
                // that is not '0' or '1' in either line. For example, "1010" against "1001" marks
                // positions 2 and 3, with 2 counted in set1 and 3 in set2.
                for (int i = 0; i < l1.length() && i < l2.length(); i++) {
                    char c1 = l1.charAt(i);
                    char c2 = l2.charAt(i);
                    if ((c1 == '0' || c1 == '1') && (c2 == '0' || c2 == '1')) {
                        if (c1 != c2) {
                            diffpos.set(i);
                            if (c1 == '1') {
                                set1.add(i);
                            } else {
                                set2.add(i);
                            }
                        }
                    } else {
                        break;
                    }
                }

                ps.println("    pos: " + diffpos.toString());
                ps.println();

            }
        }

        ps.println("Compared " + ct + ", found " + diffct + " diffs");

        // The union holds every position that differed in either direction; its element set drives
        // the table, while each row prints the two separate counts.
        Multiset<Integer> pos = Multisets.union(set1, set2);

        if (!pos.isEmpty()) {
            ps.println();
            ps.println("\t@bit\tset1+\tset2+");
            ps.println();

            for (int i : pos.elementSet()) {
                ps.println("\t" + i + "\t" + set1.count(i) + "\t" + set2.count(i));
            }
        }
    }

}
