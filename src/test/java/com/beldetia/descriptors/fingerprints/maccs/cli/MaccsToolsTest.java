/*
 * Runs the MACCS command-line tools end to end: GenerMaccs, GSearch, MaccsBenchmark and
 * DescriptorPreChecker. Tools that exit the JVM run as a separate java process on the current
 * class path. The rest run in-process through run, which swaps standard input, output and error
 * for buffers and restores them afterwards. Several tests rely on paths relative to the working
 * directory, such as examples/ and config-new3.xml. The benchmark test creates ALL/ there and
 * removes it again.
 */
package com.beldetia.descriptors.fingerprints.maccs.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class MaccsToolsTest {

    /**
     * A three-atom C-C-O molfile whose first bond has molfile type 4, aromatic, although the chain
     * has no ring. The pre-checker tests expect that bond rewritten as type 1, single.
     */
    private static final String AROMATIC_CHAIN = "chain\n  test\n\n  3  2  0  0  0  0  0  0  0  0999 V2000\n"
            + "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "    1.5000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "    3.0000    0.0000    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "  1  2  4  0  0  0  0\n  2  3  1  0  0  0  0\nM  END\n$$$$\n";

    /** Runs the tool with the given stdin; returns {stdout, stderr}. */
    private static String[] run(Runnable tool, String stdin) throws Exception {
        // Standard output and error are captured as UTF-8 with autoflush. All three streams are
        // restored in finally, so a throwing tool leaves later tests with the real console.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final ByteArrayOutputStream err = new ByteArrayOutputStream();
        final PrintStream oldOut = System.out;
        final PrintStream oldErr = System.err;
        final InputStream oldIn = System.in;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        System.setErr(new PrintStream(err, true, "UTF-8"));
        System.setIn(new ByteArrayInputStream(stdin.getBytes(StandardCharsets.UTF_8)));
        try {
            tool.run();
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
            System.setIn(oldIn);
        }
        return new String[] {out.toString("UTF-8"), err.toString("UTF-8")};
    }

    @Test(expected = IllegalArgumentException.class)
    public void generMaccsNeedsInput() {
        // With no arguments GenerMaccs throws IllegalArgumentException, so this case can be
        // observed in-process.
        GenerMaccs.main(new String[0]);
    }

    @Test
    public void generMaccsPrintsSetKeysOfEachMolecule() throws Exception {
        // GenerMaccs ends with System.exit, so it runs in a JVM of its own
        final Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), GenerMaccs.class.getName(), "examples/mols.smi", "-v")
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Standard output is discarded, and standard error is read to the end before waitFor, so
        // the child cannot block on a full pipe.
        final String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor());
        // chlorobenzene: halogen (134), Cl (103), aromatic ring (162, 163), six-membered ring (165)
        assertTrue(err, err.contains("[87, 103, 107, 134, 162, 163, 165]"));
        // Splitting on a newline followed by '[' counts the key lists that start a new line. Three
        // are expected, one per molecule in examples/mols.smi, and the -1 limit keeps trailing
        // empty pieces so the count is exact.
        assertEquals(err, 3, err.split("\n\\[", -1).length - 1);
    }

    @Test
    public void gSearchReportsMatchesAndCount() throws Exception {
        // GSearch reports on standard error, element 1 of run's result. Ethylene glycol has two OH
        // groups and no N.
        String err = run(() -> GSearch.main(new String[] {"-q", "[OH]", "OCCO"}), "")[1];
        assertTrue(err, err.contains("Match found") && err.contains("Number of matches is: 2"));
        err = run(() -> GSearch.main(new String[] {"-q", "N", "OCCO"}), "")[1];
        assertTrue(err, err.contains("Match not found."));
    }

    @Test
    public void maccsBenchmarkPrintsEnrichmentTables() throws Exception {
        // the benchmark reads ALL/<set>/ below the working directory (the repository root in the build)
        final File set = new File("ALL/salicylates-test");
        // The example set is copied under the name salicylates-test. "salicylates" in each file
        // name is replaced, so the names match the set name passed to main.
        FileUtils.copyDirectory(new File("examples/maccs/ALL/salicylates"), set);
        try {
            for (File f : set.listFiles()) {
                f.renameTo(new File(set, f.getName().replace("salicylates", "salicylates-test")));
            }
            // Standard output must start with the first table header and the set's row. A second
            // table, with the same columns under another prefix, must follow.
            final String out = run(() -> MaccsBenchmark.main(new String[] {"salicylates-test"}), "")[0];
            assertTrue(out, out.startsWith("Set\tFF\tFR\tE1\tE5\tE10\tEa\tBM\nsalicylates-test\t"));
            assertTrue(out, out.contains("RDKit_Set\tFF\tFR\tE1\tE5\tE10\tEa\tBM\nsalicylates-test\t"));
            // a set without files is reported on standard error and left out of the tables
            final String withMissing = run(() -> MaccsBenchmark.main(new String[] {"no-such-set", "salicylates-test"}), "")[0];
            assertTrue(withMissing, withMissing.contains("RDKit_Set\tFF\tFR\tE1\tE5\tE10\tEa\tBM\nsalicylates-test\t"));
        } finally {
            // The copied set is deleted first. File.delete on ALL then succeeds only if ALL is
            // empty, so an ALL that held other content stays.
            FileUtils.deleteDirectory(set);
            new File("ALL").delete();
        }
    }

    @Test
    public void descriptorPreCheckerFixesAromaticChainBond() throws Exception {
        // main declares checked exceptions, so it is wrapped to fit Runnable and rethrown
        // unchecked.
        final String[] r = run(() -> {
            try {
                DescriptorPreChecker.main(new String[0]);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, AROMATIC_CHAIN);
        // Standard error names the bad aromatic bond. Standard output holds the molecule once,
        // with bond 1-2 rewritten as single and the O coordinates unchanged.
        assertTrue(r[1], r[1].contains("Invalid aromatic bond in molecule"));
        assertTrue(r[0], r[0].contains("  1  2  1  0") && r[0].contains("$$$$"));
        assertEquals(r[0], 1, r[0].split("\\$\\$\\$\\$", -1).length - 1);
        assertTrue(r[0], r[0].contains("    3.0000    0.0000    0.0000 O"));
        assertTrue(r[1], r[1].contains("Number of molecules is: 1"));
    }

    @Test
    public void descriptorPreCheckerWritesEachDataSet() throws Exception {
        // data-set mode: ALL.orig/<set>/<set>_{orig.mol2,ligands.sdf,decoys.sdf} to ALL/<set>/, in a JVM of its own
        final Path dir = Files.createTempDirectory("prechecker");
        // Builds ALL.orig/tiny as input and an empty ALL/tiny for output inside a temporary
        // directory. That directory becomes the child's working directory, and config-new3.xml is
        // copied into it from the current one.
        final Path in = Files.createDirectories(dir.resolve("ALL.orig/tiny"));
        Files.createDirectories(dir.resolve("ALL/tiny"));
        Files.copy(new File("config-new3.xml").toPath(), dir.resolve("config-new3.xml"));
        Files.writeString(in.resolve("tiny_orig.mol2"), "@<TRIPOS>MOLECULE\nmethanol\n 3 2 0 0 0\nSMALL\n"
                + "NO_CHARGES\n\n@<TRIPOS>ATOM\n 1 C1 0.0 0.0 0.0 C.3 1 MOL 0.0\n 2 O1 1.43 0.0 0.0 O.3 1 MOL 0.0\n"
                + " 3 H1 1.75 0.9 0.0 H 1 MOL 0.0\n@<TRIPOS>BOND\n 1 1 2 1\n 2 2 3 1\n");
        // The ligand has its chain bond made single and an ID data field added. It is written
        // twice, so the ligand output must hold two records.
        final String ligand = AROMATIC_CHAIN.replace("  1  2  4", "  1  2  1").replace("$$$$", "> <ID>\nL\n\n$$$$");
        Files.writeString(in.resolve("tiny_ligands.sdf"), ligand + ligand);
        // The decoy keeps the aromatic chain bond, which its output record must show rewritten as
        // single.
        Files.writeString(in.resolve("tiny_decoys.sdf"), AROMATIC_CHAIN);
        // redirectErrorStream merges standard error into standard output, so one read collects the
        // whole log, which is then shown if the exit code check fails.
        final Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), DescriptorPreChecker.class.getName(), "tiny")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        final String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(log, 0, p.waitFor());
        // The mol2 input comes out as tiny_orig.sdf. The expected record counts are 1, 2 and 1, in
        // the order of this array.
        final String[] records = {"_orig.sdf", "_ligands.sdf", "_decoys.sdf"};
        for (int i = 0; i < records.length; i++) {
            final String sdf = Files.readString(dir.resolve("ALL/tiny/tiny" + records[i]));
            assertEquals(sdf, i == 1 ? 2 : 1, sdf.split("\\$\\$\\$\\$", -1).length - 1);
        }
        // standardized with config-new3.xml: the explicit hydrogen of the methanol is removed
        assertTrue(Files.readString(dir.resolve("ALL/tiny/tiny_orig.sdf")).contains("\n  2  1  0  0"));
        final String decoy = Files.readString(dir.resolve("ALL/tiny/tiny_decoys.sdf"));
        assertTrue(decoy, decoy.contains("  1  2  1  0") && decoy.contains("    3.0000    0.0000    0.0000 O"));
        FileUtils.deleteDirectory(dir.toFile());
    }
}
