/*
 * Tests InHouseFingerprint by swapping the generator command in the default parameter XML, so each
 * test runs its own shell command instead of the stock batch file. The tests cover parsing a
 * generator's bit string into packed ints and bytes, matching batch and single-molecule results,
 * the exception text for failing commands, and IHParameters refusing an unknown parser or type.
 */
package beldetia.descriptors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.formats.MolImporter;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class InHouseFingerprintTest {

    private static final String DEFAULT_XML = new IHParameters().getDefaultDocumentFrame();

    private static InHouseFingerprint withCommand(String command) {
        InHouseFingerprint fp = new InHouseFingerprint();
        // The search text includes the trailing space, so the replacement must end with a space
        // too to keep the command apart from whatever follows it.
        fp.setParameters(DEFAULT_XML.replace("generatemdstdin.bat ", command));
        return fp;
    }

    @Test
    public void outsideGeneratorOutputIsParsed() throws Exception {
        InHouseFingerprint fp = withCommand("echo 0000000000000000000000000000000001");
        fp.generate(MolImporter.importMol("CCO"));
        // The echoed '1' sits at character 33, which is bit 1 of int 1; so bits fill each int from
        // its high end (1 << 31 first). Two ints give length 64, and int 1 serialises high byte
        // first, putting 0x40 at byte 4.
        assertArrayEquals(new int[] {0, 1 << 30}, fp.intDescr);
        assertEquals(64, fp.getParameters().getLength());
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0x40, 0, 0, 0}, fp.toData());
    }

    @Test(timeout = 20000)
    public void batchRowsEqualSingleMoleculeFingerprints() throws Exception {
        final String command = new File("stubs/generatemdstdin.bat").getAbsolutePath() + " ";
        final String[] smiles = {"CCO", "CCN", "c1ccccc1"};
        final int[][] rows = withCommand(command).generate(smiles);
        assertEquals(smiles.length, rows.length);
        for (int i = 0; i < smiles.length; i++) {
            final InHouseFingerprint single = withCommand(command);
            single.generate(smiles[i]);
            assertArrayEquals(smiles[i], single.intDescr, rows[i]);
        }
        // more output than a pipe holds
        final String[] many = new String[3000];
        Arrays.fill(many, "CCO");
        // If the generator's output were not drained while it runs, this would stall, and the
        // timeout on the test turns that into a failure.
        assertEquals(many.length, withCommand(command).generate(many).length);
    }

    @Test
    public void failingGeneratorGivesMDGeneratorException() {
        // no output; output, then a non-zero exit status; no such program
        String[][] cases = {{"false", ""}, {"grep -c X", "Abnormal termination"}, {"no-such-command", "Cannot run"}};
        for (String[] c : cases) {
            try {
                withCommand(c[0]).generate("CCO");
                fail(c[0]);
            } catch (MDGeneratorException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains(c[1]));
            }
        }
    }

    @Test
    public void invalidConfigurationsAreRefused() {
        // In each pair, a valid setting is replaced by an invalid one, and the exception message
        // must name the invalid value.
        for (String[] c : new String[][] {{"InHouseDefaultParser", "NoSuchParser"}, {"BINARY", "COMPLEX"}}) {
            try {
                new IHParameters(DEFAULT_XML.replace(c[0], c[1]));
                fail(c[1]);
            } catch (MDParametersException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains(c[1]));
            }
        }
    }
}
