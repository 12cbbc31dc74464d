/*
 * Runs command-line fingerprint tools through their main methods or static helpers on small files
 * in a JUnit temporary folder. FpDiff compares two bit-string files line by line and reports each
 * differing molecule. BitArrayToBitSet turns a list of bit positions into a bit string. SmaPieces
 * and SmaInterpreter.getPieces split recursive SMARTS into their parts.
 */
package com.beldetia.descriptors.fingerprints.maccs.cli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldetia.descriptors.fingerprints.maccs.SmaInterpreter;
import com.beust.jcommander.ParameterException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FpToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 into a new file in the temporary folder and returns its path. The
     * rule removes the folder after each test.
     */
    private String file(String name, String text) throws IOException {
        final File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    @Test
    public void fpDiffReportsDifferingLinesAndBits() throws IOException {
        final String fp1 = file("a.txt", "0101\n1100\n0000\n");
        final String fp2 = file("b.txt", "0101\n1001\n0010\n");
        final String mols = file("m.smi", "CC\nCO\nCN\n");
        final ByteArrayOutputStream err = new ByteArrayOutputStream();
        final PrintStream old = System.err;
        // FpDiff reports on standard error, so that stream is swapped for a buffer. The finally
        // block restores it even if main throws.
        System.setErr(new PrintStream(err, true, "UTF-8"));
        try {
            FpDiff.main(new String[] {"-fp1", fp1, "-fp2", fp2, "-mols", mols});
        } finally {
            System.setErr(old);
        }
        final String out = err.toString("UTF-8");
        // Item 2 compares 1100 with 1001 and differs at bits 1 and 3, on molecule CO. Item 3
        // compares 0000 with 0010 and adds a second diff, hence 2 diffs out of 3 compared.
        assertTrue(out, out.contains("Diff # 1 @ item 2"));
        assertTrue(out, out.contains("    mol: CO"));
        assertTrue(out, out.contains("    pos: {1, 3}"));
        assertTrue(out, out.contains("Compared 3, found 2 diffs"));
        assertTrue(out, out.contains("\t2\t0\t1"));
    }

    @Test(expected = ParameterException.class)
    public void fpDiffNeedsFirstFingerprints() throws IOException {
        // Without -fp1 the JCommander parse throws ParameterException before any file is opened.
        FpDiff.main(new String[] {"-fp2", "x", "-mols", "y"});
    }

    @Test
    public void bitArrayLineBecomesBitString() {
        // Positions 1, 3 and 191 become a 192-character string with '1' at those indices. The
        // lines "2 0" and "2 x" are expected to give null.
        final String s = BitArrayToBitSet.arrayToSet("1 3 191");
        assertEquals(192, s.length());
        assertEquals("0101", s.substring(0, 4));
        assertEquals('1', s.charAt(191));
        assertNull(BitArrayToBitSet.arrayToSet("2 0"));
        assertNull(BitArrayToBitSet.arrayToSet("2 x"));
    }

    @Test
    public void smaPiecesSplitsRecursiveSmarts() throws IOException {
        // SmaPieces must only read the file without throwing. The split itself is checked through
        // getPieces: each $(...) yields its inner SMARTS, and a plain SMARTS comes back as one
        // piece.
        new SmaPieces(file("q.sma", "$([OH]C)$(N=*)\nC=O\n"));
        assertArrayEquals(new String[] {"[OH]C", "N=*"}, SmaInterpreter.getPieces("$([OH]C)$(N=*)"));
        assertArrayEquals(new String[] {"C=O"}, SmaInterpreter.getPieces("C=O"));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void smaPiecesFailsOnMissingFile() {
        // A missing input file surfaces as UnsupportedOperationException, not as an IOException.
        new SmaPieces(new File(tmp.getRoot(), "none.sma").getPath());
    }
}
