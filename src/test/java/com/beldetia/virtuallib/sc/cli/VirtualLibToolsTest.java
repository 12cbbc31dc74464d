/*
 * Runs the ParseSdf, ConvertGroup and Converter tools in-process on the example library. ParseSdf
 * reads a temporary input file, and the ConvertGroup test first runs it to make the group file it
 * reads. Standard input, output and error are shared by the whole JVM, so each is swapped for an
 * in-memory stream around a tool's main call and restored in a finally block. Refused inputs must
 * throw IllegalArgumentException whose message contains a given text.
 */
package com.beldetia.virtuallib.sc.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VirtualLibToolsTest {

    /**
     * One V2000 atom line at the origin; %-3s pads the symbol to three columns, so formatting four
     * copies with four symbols gives a four-atom atom block in symbol order.
     */
    private static final String ATOM = "    0.0000    0.0000    0.0000 %-3s 0  0  0  0  0  0  0  0  0  0  0  0\n";

    /** Z1-C-C-Z2: a fragment on both attachments of the scaffold. */
    private static final String BRIDGE = "bridge\n\n\n  4  3  0  0  0  0  0  0  0  0999 V2000\n"
            + String.format(ATOM + ATOM + ATOM + ATOM, "*", "C", "C", "*")
            + "  1  2  1  0\n  2  3  1  0\n  3  4  1  0\nA    1\nZ1\nA    4\nZ2\nM  END\n> <Reactant_ID>\nC1\n\n$$$$\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String library() throws Exception {
        // The path is relative to the working directory, so the tests must run from the folder
        // that holds examples.
        return new String(Files.readAllBytes(new File("examples/library.sdf").toPath()), StandardCharsets.UTF_8);
    }

    /** Runs ParseSdf on the SDF text with the given options after -in. */
    private File parseSdf(String sdf, String... options) throws Exception {
        final File in = tmp.newFile();
        Files.write(in.toPath(), sdf.getBytes(StandardCharsets.UTF_8));
        // copyOf leaves the option slots null after -in and its path; arraycopy then fills them,
        // so the options follow the input file in their given order.
        final String[] args = Arrays.copyOf(new String[] {"-in", in.getPath()}, 2 + options.length);
        System.arraycopy(options, 0, args, 2, options.length);
        ParseSdf.main(args);
        return in;
    }

    @Test
    public void parseSdfWritesScaffoldGroupsAndCleanedSdf() throws Exception {
        final File dir = tmp.newFolder();
        parseSdf(library(), "-sout", dir + "/scaffold.bin", "-gout", dir + "/amide", "-wstd", dir + "/clean.sdf");
        final String[] files = dir.list();
        // File.list gives no set order, so the names are sorted before the comparison.
        Arrays.sort(files);
        assertEquals(Arrays.asList("amide-g0-4-Z1.bin", "amide-g1-3-Z2.bin", "clean.sdf", "scaffold.bin"),
                Arrays.asList(files));
        final String clean = new String(Files.readAllBytes(new File(dir, "clean.sdf").toPath()), StandardCharsets.UTF_8);
        // The limit -1 keeps the empty piece after the last terminator, so the piece count minus
        // one counts the 8 "$$$$" record ends.
        assertEquals(8, clean.split("\\$\\$\\$\\$\n", -1).length - 1);
    }

    @Test
    public void parseSdfRefusesMissingFieldsAndOverlappingGroups() throws Exception {
        // Each case pairs an edited library with its expected error text; replace renames every
        // Library_ID field, replaceFirst renames only the first Reactant_ID, and the last case
        // labels both BRIDGE attachments Z1.
        final String[][] cases = {
            {library().replace("> <Library_ID>", "> <Library>"), "No library ID found."},
            {library().replaceFirst("Reactant_ID", "Reactant"), "No reactant ID found."},
            {library() + BRIDGE, "partially overlap group"},
            {library() + BRIDGE.replace("Z2", "Z1"), "Attachment index 1 is already present"},
        };
        for (String[] c : cases) {
            try {
                parseSdf(c[0]);
                // This is reached only when nothing was thrown; the AssertionError from fail
                // escapes the catch below and carries the expected text.
                fail(c[1]);
            } catch (IllegalArgumentException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
            }
        }
    }

    @Test
    public void convertGroupScoresAndPicksCandidates() throws Exception {
        final File dir = tmp.newFolder();
        parseSdf(library(), "-gout", dir + "/amide");
        final PrintStream oldErr = System.err;
        final ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true, "UTF-8"));
        try {
            // The input is one of the group files that parseSdf wrote above with the amide prefix,
            // so its name must match what ParseSdf produced.
            ConvertGroup.main(new String[] {"-in", dir + "/amide-g0-4-Z1.bin", "-sgc", dir + "/scored.cxsmi"});
        } finally {
            System.setErr(oldErr);
        }
        assertTrue(err.toString("UTF-8"), err.toString("UTF-8").contains("Total covered fragments: 3"));
        // the aryl candidate is in the three benzoic acids, the cyclopropyl one only in its own
        assertEquals(Arrays.asList(
                "c(c(*):*):* |$;;Z1;R1;R0$| reactant A1 size 2 compatible 3 / 4 toth 0 gain 4",
                "C(C(*)*)* |$;;Z1;R0;R1$| reactant A4 size 2 compatible 1 / 4 toth 0 gain 0"),
                Files.readAllLines(new File(dir, "scored.cxsmi").toPath()));
    }

    /** Runs Converter with the SDF text on standard input; returns its standard output. */
    private static String converter(String sdf) throws Exception {
        final PrintStream oldOut = System.out;
        final InputStream oldIn = System.in;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        System.setIn(new ByteArrayInputStream(sdf.getBytes(StandardCharsets.UTF_8)));
        try {
            Converter.main(new String[0]);
        } finally {
            System.setOut(oldOut);
            System.setIn(oldIn);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void converterPrintsScoredCandidatesOfTheSdfOnStandardInput() throws Exception {
        // the ethyl candidate takes an implicit H of the CH2 of ethylamine in place of the second methyl
        final String o = converter(library());
        assertTrue(o, o.contains("c(c(*):*):* |$;;Z1;R1;R0$| Group 1 reactant A1 size 2 compatible 3 / 4 toth 0 gain 4\n"));
        assertTrue(o, o.contains("CC(*)* |$;;Z2;R0$| Group 2 reactant B3 size 2 compatible 2 / 3 toth 1 gain 1\n"));
        // split drops the empty piece after the final newline, so this asserts exactly three
        // output lines.
        assertEquals(o, 3, o.split("\n").length);
        // two 1-aminoethanols: their first candidate repeats the isopropyl one, the hydroxy one after it is new
        final String aminoethanol = "aminoethanol\n\n\n  4  3  0  0  0  0  0  0  0  0999 V2000\n"
                + String.format(ATOM + ATOM + ATOM + ATOM, "*", "C", "C", "O")
                + "  1  2  1  0\n  2  3  1  0\n  2  4  1  0\nA    1\nZ2\nM  END\n> <Reactant_ID>\nB4\n\n$$$$\n";
        final String more = converter(library() + aminoethanol + aminoethanol.replace("B4", "B5"));
        assertTrue(more, more.contains("C(O)(*)* |$;;Z2;R0$| Group 2 reactant B4 size 2 compatible 2 / 5 toth 0 gain 2\n"));
    }
}
