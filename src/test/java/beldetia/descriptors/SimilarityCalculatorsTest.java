/*
 * Runs the binary similarity calculators on 1024-bit ECFP fingerprints of a phenol, a close cresol
 * and a far hexane. It compares the calculators with one another and with a count of differing
 * bits. Each calculator gets its query through setQueryFingerprint before getSimilarity or
 * getDissimilarity is called. The test also covers fingerprints with no set bits and the check on
 * the query range.
 */
package beldetia.descriptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.descriptors.SimilarityCalculators.BinaryEuclidean;
import beldetia.descriptors.SimilarityCalculators.BinaryNormalizedEuclidean;
import beldetia.descriptors.SimilarityCalculators.BinaryTanimoto;
import beldetia.descriptors.SimilarityCalculators.BinaryTversky;
import beldetia.formats.MolImporter;

import org.junit.Test;

public class SimilarityCalculatorsTest {

    private static final ECFPParameters PARAMS = new ECFPParameters(new ECFPParameters().getDefaultDocumentFrame());

    /**
     * Each call builds a new ECFP from the shared PARAMS and returns its bits as ints, 32 bits
     * each.
     */
    private static int[] fp(String smiles) throws Exception {
        ECFP ecfp = new ECFP(PARAMS);
        ecfp.generate(MolImporter.importMol(smiles));
        return FPRetriever.getECFPFP(ecfp);
    }

    /**
     * For binary vectors the squared Euclidean distance equals the number of differing bits, so
     * the square root of this count is the expected distance. The loop reads b at each index of a,
     * so b must be at least as long as a.
     */
    private static int xorCount(int[] a, int[] b) {
        int n = 0;
        for (int i = 0; i < a.length; i++) {
            n += Integer.bitCount(a[i] ^ b[i]);
        }
        return n;
    }

    @Test
    public void calculatorsOnEcfpFingerprints() throws Exception {
        int[] q = fp("Oc1ccccc1");
        int[] close = fp("Cc1ccccc1O");
        int[] far = fp("CCCCCC");
        // Worked number: 1024 bits / 32 bits per int = 32 ints.
        assertEquals(1024 / 32, q.length);

        BinaryTanimoto t = new BinaryTanimoto(-1, -1);
        t.setQueryFingerprint(q);
        assertEquals(1f, t.getSimilarity(q), 0f);
        assertTrue(t.getSimilarity(close) > t.getSimilarity(far));
        assertEquals(1 - t.getSimilarity(far), t.getDissimilarity(far), 1e-6f);

        // With the first two arguments set to 1, Tversky must equal Tanimoto. The formula c / (c +
        // α(a − c) + β(b − c)) with α = β = 1 reduces to c / (a + b − c).
        BinaryTversky tv = new BinaryTversky(1, 1, -1, -1);
        tv.setQueryFingerprint(q);
        assertEquals(t.getSimilarity(close), tv.getSimilarity(close), 1e-6f);

        BinaryEuclidean e = new BinaryEuclidean(-1, -1);
        e.setQueryFingerprint(q);
        assertEquals(Math.sqrt(xorCount(q, close)), e.getDissimilarity(close), 1e-6);
        // Plain Euclidean distance has no upper bound, so getSimilarity must throw, and its
        // message must point to the normalized variant.
        try {
            e.getSimilarity(close);
            fail();
        } catch (UnsupportedOperationException expected) {
            assertTrue(expected.getMessage().contains("normalized"));
        }

        BinaryNormalizedEuclidean ne = new BinaryNormalizedEuclidean(-1, -1);
        ne.setQueryFingerprint(q);
        assertEquals(0f, ne.getDissimilarity(q), 0f);
        assertTrue(ne.getDissimilarity(close) < ne.getDissimilarity(far));

        // fingerprints without set bits are alike
        int[] none = new int[q.length];
        // With no set bits, Tanimoto's 0/0 case must give similarity 1 and the normalized distance
        // must be 0.
        t.setQueryFingerprint(none);
        assertEquals(1f, t.getSimilarity(none), 0f);
        ne.setQueryFingerprint(none);
        assertEquals(0f, ne.getDissimilarity(none), 0f);
    }

    @Test
    public void queryRangeIsChecked() throws Exception {
        try {
            // A range ending at 33 over a 32-int query must be refused, with a message naming the
            // "to" value.
            new BinaryTanimoto(0, 33).setQueryFingerprint(new int[32]);
            fail();
        } catch (SimilarityException expected) {
            assertTrue(expected.getMessage().contains("to value"));
        }
    }
}
