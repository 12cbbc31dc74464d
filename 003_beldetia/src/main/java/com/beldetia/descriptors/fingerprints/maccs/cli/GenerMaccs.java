/*
 * Command-line driver that reads each molecule from the input named by the first argument and
 * generates a MACCS bit set for it with GenerateMaccsFp. When the second argument is -v, it prints
 * the indices of the set bits through ErrPrint. Start and end timestamps and the elapsed
 * milliseconds go to standard error. Any exception during reading or generation is printed as a
 * stack trace, after which the timing report still runs and the process exits with status 0.
 */
package com.beldetia.descriptors.fingerprints.maccs.cli;

import beldetia.formats.MolImporter;
import beldetia.marvin.modelling.debug.ErrPrint;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.fingerprints.maccs.GenerateMaccsFp;
import com.beldetia.descriptors.fingerprints.maccs.MaccsParameters;

import java.util.BitSet;

public class GenerMaccs {

    /**
     * Shared generator, created in main once per run and reused for every molecule read.
     */
    private static GenerateMaccsFp gener = null;

    /**
     * A value of 1 enables printing of set bits; main overwrites it from the second argument
     * before any use.
     */
    private static int verboseLevel = 1;

    public static void main(String[] args) {

        if ((args == null) || (args.length == 0) || (args[0] == null)) {
            throw new IllegalArgumentException("No input is given.");
        }

        if ((args.length > 1) && (args[1].equalsIgnoreCase("-v"))) {
            verboseLevel = 1;
        } else {
            verboseLevel = 0;
        }

        long t0 = System.currentTimeMillis();

        System.err.println("++Descriptor generation started at "
                + System.currentTimeMillis());

        try {
            @SuppressWarnings("unused")
            MaccsParameters mPrms = new MaccsParameters(
                    new MaccsParameters.Builder());

            gener = new GenerateMaccsFp();

            MolImporter mi = null;

            try {
                mi = new MolImporter(args[0]);

                Molecule mol = null;

                BitSet fp = null;

                // read() returns null at the end of input, which ends the loop.
                while ((mol = mi.read()) != null) {

                    fp = gener.generate(mol);
                    if (verboseLevel > 0) {
                        ErrPrint.errPrint(toSetBits(fp));
                    }
                }

                mi.close();
            } finally {
                if (mi != null) {
                    mi.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace(System.err);
        }

        long t = System.currentTimeMillis() - t0;

        System.err.println("Descriptor generation ended at "
                + System.currentTimeMillis());
        System.err.println("Elapsed time for descriptor generation was " + t);
        System.exit(0);
    }

    /**
     * Collect the indices of the set bits.
     *
     * @param inp
     *            the bit vector
     */
    private static int[] toSetBits(BitSet inp) {
        // The array is sized by cardinality and filled in ascending bit order, so it holds exactly
        // the set-bit indices; for example, bits {1, 4} give [1, 4].
        int[] ret = new int[inp.cardinality()];

        int i = 0, j = 0;

        // nextSetBit returns -1 once no set bit remains, which ends the loop.
        for (i = inp.nextSetBit(i); (i < inp.length()) && (i >= 0); i = inp
                .nextSetBit(i + 1)) {
            ret[j] = i;
            j++;
        }
        return ret;
    }

}
