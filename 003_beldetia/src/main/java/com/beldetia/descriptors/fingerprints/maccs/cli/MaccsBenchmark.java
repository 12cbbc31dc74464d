/*
 * Benchmarks MACCS fingerprints by ranking each data set's ligands and decoys by Tanimoto
 * dissimilarity to a reference molecule and reporting early-failure and enrichment figures. Each
 * data set named on the command line is processed twice. The first pass generates fingerprints
 * from the SDF files under ALL/<name>/, and the second parses precomputed bit strings from .bfp
 * files. In both passes ligands are appended before decoys, so a position below nLigands marks a
 * ligand. BenchmarkData ranks those positions and prints one tab-separated row per set.
 */
package com.beldetia.descriptors.fingerprints.maccs.cli;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.marvin.modelling.util.StringConversionUtility;
import beldetia.struc.Molecule;
import beldetia.util.DoubleIntQuickSort;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.fingerprints.maccs.Maccs;
import com.beldetia.descriptors.fingerprints.maccs.MaccsComparator;
import com.beldetia.descriptors.fingerprints.maccs.MaccsGenerator;
import com.beldetia.descriptors.fingerprints.maccs.MaccsParameters;
import com.beldetia.descriptors.fingerprints.maccs.Utils;
import com.beldetia.descriptors.metrics.BinaryMetrics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.commons.io.FileUtils;

public class MaccsBenchmark {
    private final String basedir = "ALL";

    public static void main(String[] args)
    {
        long t0 = System.currentTimeMillis();

        MaccsBenchmark mb = new MaccsBenchmark();
        ArrayList<Molecule> ml = new ArrayList<Molecule>();
        ArrayList<Maccs> fpl = new ArrayList<Maccs>();

        // Default parameters give the generator, and from it a comparator using binary Tanimoto;
        // the same objects serve both passes.
        MaccsParameters mp = new MaccsParameters.Builder().build();
        MaccsGenerator mg = mp.getDescriptorGenerator();
        MaccsComparator mc = mg.getBinaryMetricsComparator(BinaryMetrics.BINARY_TANIMOTO);

        // A set whose files fail to read keeps a null disVec and is skipped when results are
        // calculated.
        BenchmarkData[] bmd = new BenchmarkData[args.length];
        for (int i = 0; i < args.length; i++) {
            System.err.println("Processing " + args[i] + "...");
            bmd[i] = new BenchmarkData();
            bmd[i].name = args[i];

            String dirname = args[i];
            String origname = mb.basedir + File.separatorChar + dirname
                    + File.separatorChar + dirname + "_orig.sdf";
            String ligandname = mb.basedir + File.separatorChar + dirname
                    + File.separatorChar + dirname + "_ligands.sdf";
            String decoyname = mb.basedir + File.separatorChar + dirname
                    + File.separatorChar + dirname + "_decoys.sdf";
            try {
                // The lists are reused across data sets and are cleared so that positions restart
                // at 0 for each set.
                ml.clear();
                fpl.clear();

                System.err.println("Reading " + origname + "...");
                MolImporter mi = new MolImporter(origname);
                // Only the first molecule of the _orig file is used as the reference fingerprint.
                Molecule mol = mi.read();
                Maccs orig_fp = mg.generateDescriptor(mol);
                System.err.print("Reading " + ligandname + "...");
                mi = new MolImporter(ligandname);
                while ((mol = mi.read()) != null) {
                    ml.add(mol);
                    Maccs fp = mg.generateDescriptor(mol);
                    fpl.add(fp);
                }
                // Counted before any decoys are appended, so fingerprint positions 0 to nLigands-1
                // are ligands and the rest are decoys.
                int nLigands = ml.size();
                bmd[i].nLigands = nLigands;
                System.err.println(" " + nLigands);
                System.err.print("Reading " + decoyname + "...");
                mi = new MolImporter(decoyname);
                while ((mol = mi.read()) != null) {
                    ml.add(mol);
                    Maccs fp = mg.generateDescriptor(mol);
                    fpl.add(fp);
                }
                int nMol = ml.size();
                double[] disVec = new double[nMol];
                int[] idx = new int[nMol];
                for (int j = 0; j < nMol; j++) {
                    disVec[j] = mc.calculateDissimilarity(orig_fp, (BinaryVectorDescriptor) fpl.get(j));
                    // The identity index travels with disVec through the sort, so after sorting it
                    // still names each molecule's original position.
                    idx[j] = j;
                }
                bmd[i].disVec = disVec;
                bmd[i].disIdx = idx;
                System.err.println(" " + (nMol - nLigands) + " " + nMol);
            } catch (MolFormatException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The header columns follow the printed row: first-failure rank, its fraction of the set,
        // enrichment at 1, 5 and 10 percent and at the ligand count, and the ligand fraction among
        // the top ten.
        System.out.println("Set\tFF\tFR\tE1\tE5\tE10\tEa\tBM");

        for (int j = 0; j < bmd.length; j++) {
            if (bmd[j].disVec != null) bmd[j].calculate();
        }


        // A fresh array is used so that no first-pass values are carried into the second pass.
        bmd = new BenchmarkData[args.length];
        for (int i = 0; i < args.length; i++) {
            System.err.println("Processing " + args[i] + "...");
            bmd[i] = new BenchmarkData();
            bmd[i].name = args[i];

            String dirname = args[i];
            String origname = mb.basedir + File.separatorChar + dirname
                    + File.separatorChar + dirname + "_orig.bfp";
            String ligandname = mb.basedir + File.separatorChar + dirname
                    + File.separatorChar + dirname + "_ligands.bfp";
            String decoyname = mb.basedir + File.separatorChar + dirname
                    + File.separatorChar + dirname + "_decoys.bfp";
            try {
                ml.clear();
                fpl.clear();
                System.err.println("Reading " + origname + "...");

                FPReader fpr = new FPReader(origname);
                String fpS = fpr.next();
                // The token is parsed into a BitSet and wrapped as a Maccs through the generator's
                // guard object, so the comparator receives the same descriptor type as in the
                // first pass.
                Maccs orig_fp = Utils.bitSetToDescriptor(mg.getGuardObject(), StringConversionUtility.bitSetFromString(fpS));

                System.err.print("Reading " + ligandname + "...");
                fpr = new FPReader(ligandname);
                while (fpr.hasNext()) {
                    fpS = fpr.next();
                    Maccs fp = Utils.bitSetToDescriptor(mg.getGuardObject(), StringConversionUtility.bitSetFromString(fpS));
                    fpl.add(fp);
                }
                // ml is not filled in this pass, so counts come from fpl.
                int nLigands = fpl.size();
                bmd[i].nLigands = nLigands;
                System.err.println(" " + nLigands);
                System.err.print("Reading " + decoyname + "...");

                fpr = new FPReader(decoyname);
                while (fpr.hasNext()) {
                    fpS = fpr.next();
                    Maccs fp = Utils.bitSetToDescriptor(mg.getGuardObject(), StringConversionUtility.bitSetFromString(fpS));
                    fpl.add(fp);
                }
                int nMol = fpl.size();
                double[] disVec = new double[nMol];
                int[] idx = new int[nMol];
                for (int j = 0; j < nMol; j++) {
                    disVec[j] = mc.calculateDissimilarity(orig_fp, (BinaryVectorDescriptor) fpl.get(j));
                    idx[j] = j;
                }
                bmd[i].disVec = disVec;
                bmd[i].disIdx = idx;
                System.err.println(" " + (nMol - nLigands) + " " + nMol);
            } catch (MolFormatException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        System.out.println("RDKit_Set\tFF\tFR\tE1\tE5\tE10\tEa\tBM");

        for (int j = 0; j < bmd.length; j++) {
            if (bmd[j].disVec != null) bmd[j].calculate();
        }

        long t = System.currentTimeMillis();

        // Integer division plus one, so 2500 ms is reported as 3 seconds.
        System.err.println("All done in " + ((t - t0) / 1000 + 1) + " seconds.");
    }

    private static final class BenchmarkData {

        String name = null;
        double[] disVec = null;
        int[] disIdx = null;
        int nLigands = 0;
        /**
         * A value of -1 means no decoy has been met in the ranking yet.
         */
        double firstFail = -1.0;
        double ratio_for_fail = 0.0d;
        double ratio_for_all = 0.0d;
        double ratio_for_10 = 0.0d;
        double enrichment_1 = 0.0d;
        double enrichment_5 = 0.0d;
        double enrichment_10 = 0.0d;
        double enrichment_all = 0.0d;

        private void sortit()
        {
            // Sorts disVec and rearranges disIdx in step with it, so disIdx[i] gives the original
            // position of the molecule at rank i.
            DoubleIntQuickSort dqs = new DoubleIntQuickSort(1, disVec, disIdx);
            dqs.qsort();
        }

        private void calculate()
        {
            // Everything below reads disIdx in rank order, so the sort has to run first.
            sortit();
            int nOk = 0;
            int nMol = disIdx.length;
            // Cutoffs use integer division: for nMol 250 they are 2, 12 and 25.
            int n1p = nMol / 100;
            int n5p = nMol / 20;
            int n10p = nMol / 10;
            System.err.println(n1p + " " + n5p + " " + n10p + " " + nLigands + " " + nMol);
            // r is the fraction of ligands in the whole set: for 10 ligands out of 250 it is 0.04.
            double r = nLigands;
            r /= nMol;
            for (int i = 0; i < disIdx.length; i++) {
                // Cutoffs are checked before rank i is counted, so nOk is the number of ligands in
                // ranks 0 to i-1. For 10 ligands, 250 molecules and 8 hits in the top 10,
                // ratio_for_all is 0.8 and enrichment_all is 8/(0.04*10) = 20. A cutoff of 0, for
                // example n1p when nMol is below 100, fires at i = 0 and divides 0 by 0.0, which
                // gives NaN.
                if (i == nLigands) {
                    ratio_for_all = nOk;
                    ratio_for_all /= nLigands;
                    enrichment_all = (nOk / (r * (nLigands)));
                }
                if (i == 10) {
                    ratio_for_10 = nOk;
                    ratio_for_10 /= i;
                }
                if (i == n1p) {
                    enrichment_1 = (nOk / (r * (n1p)));
                }
                if (i == n5p) {
                    enrichment_5 = (nOk / (r * (n5p)));
                }
                if (i == n10p) {
                    enrichment_10 = (nOk / (r * (n10p)));
                }
                // Positions below nLigands are ligands because they were appended first; the first
                // other position met is the first decoy.
                if (disIdx[i] < nLigands) {
                    nOk++;
                } else {
                    if (firstFail == -1.0) {
                        firstFail = i;
                    }
                }
            }

            // The rank of the first decoy as a fraction of the set; with no decoys it stays -1
            // divided by nMol.
            ratio_for_fail = firstFail;
            ratio_for_fail /= nMol;
            System.err.println("First failure in " + name + " is at " + (firstFail)
                    + "(" + (nLigands) + ")" + (ratio_for_fail * 100.0) + "%.");
            System.err.println("E 1% in " + name + " is: " + enrichment_1);
            System.err.println("E 5% in " + name + " is: " + enrichment_5);
            System.err.println("E 10% in " + name + " is: " + enrichment_10);

            System.err.println("E x% in " + name + " is: " + enrichment_all);
            System.err.println(name + "BenchMark: " + ratio_for_10);
            System.out.println(name + "\t" + firstFail + "\t" + ratio_for_fail + "\t" + enrichment_1 + "\t" + enrichment_5 + "\t" + enrichment_10 + "\t" + enrichment_all + "\t" + ratio_for_10);
        }

    }

    /**
     * Reads the whole file when constructed and splits it on whitespace, so each token is one
     * fingerprint string. next does not check bounds: a call past the last token raises
     * ArrayIndexOutOfBoundsException, so callers test hasNext first.
     */
    private static class FPReader implements Iterator<String> {
        String fileName = null;

        File input = null;

        Maccs nextItem = null;

        /**
         * The index of the next token to return, advanced by each call to next.
         */
        int counter = 0;

        String[] fpStrings = null;

        FPReader(String fileName) throws IOException {
            this.fileName = fileName;
            this.input = new File(fileName);
            String readFP = FileUtils.readFileToString(input);
            StringTokenizer st = new StringTokenizer(readFP);
            fpStrings = new String[st.countTokens()];

            for (int i = 0; i < fpStrings.length; i++) {
                fpStrings[i] = st.nextToken();
            }
        }

        @Override
        public boolean hasNext()
        {
            return (counter < fpStrings.length);
        }

        @Override
        public String next()
        {
            String fpS = fpStrings[counter];
            counter++;
            return fpS;
        }

        @Override
        public void remove()
        {
        }
    }
}
