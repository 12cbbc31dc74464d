/*
 * Exercises the 2D pharmacophore fingerprint generator. It checks the histogram of feature pairs
 * by bond distance and that the float metrics rank a close analogue nearer. It also checks that
 * the thread-localized generator, before and after Java serialization, reproduces the plain
 * generator's fingerprint.
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import beldetia.formats.MolImporter;

import com.beldetia.descriptors.metrics.FloatVectorMetrics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class PfGeneratorTest {

    private static PharmacophoreFP pf(PfGenerator g, String smiles) throws Exception {
        return g.generateDescriptor(MolImporter.importMol(smiles));
    }

    @Test
    public void histogramCountsFeaturePairsByTopologicalDistance() throws Exception {
        // ethylene glycol: two O, each acceptor and donor, three bonds apart
        String h = pf(new PfParameters().getDescriptorGenerator(), "OCCO").toHistogramString();
        // There is one a-a pair and one d-d pair, but two a-d pairs, since each O's acceptor pairs
        // with the other O's donor. Distance 2 holds no pair, so it is 0.
        assertTrue(h, h.contains("a-a:3=1.0"));
        assertTrue(h, h.contains("a-d:3=2.0"));
        assertTrue(h, h.contains("d-d:3=1.0"));
        assertTrue(h, h.contains("a-a:2=0.0"));
    }

    @Test
    public void floatMetricsRankSimilarMoleculesHigher() throws Exception {
        PfGenerator g = new PfParameters().getDescriptorGenerator();
        // Dopamine is compared with tyramine, which lacks one hydroxy group, and with octanoic
        // acid. Under both metrics the analogue must have the smaller dissimilarity.
        PharmacophoreFP q = pf(g, "NCCc1ccc(O)c(O)c1");
        for (FloatVectorMetrics m : new FloatVectorMetrics[] {FloatVectorMetrics.TANIMOTO_HISTOGRAM,
                FloatVectorMetrics.EUCLIDEAN}) {
            PfComparator c = g.forFloatMetrics(m);
            double close = c.calculateDissimilarity(q, pf(g, "NCCc1ccc(O)cc1"));
            double far = c.calculateDissimilarity(q, pf(g, "CCCCCCCC(=O)O"));
            assertTrue(m + ": " + close + " < " + far, close < far);
        }
    }

    @Test
    public void threadLocalizedGeneratorGivesSameFingerprints() throws Exception {
        // The default configuration's MaxDistance is lowered from 10 to 6 by text replacement.
        // Both generators then get the same XML.
        String cfg = new beldetia.descriptors.PFParameters().getDefaultDocumentFrame().replace("MaxDistance=\"10\"",
                "MaxDistance=\"6\"");
        PfGenerator plain = PfParameters.createNewBuilder().xmlConfig(cfg).build().getDescriptorGenerator();
        PfGenerator local = ThreadLocalizedPfParameters.createNewBuilder().xmlConfig(cfg).build().getDescriptorGenerator();
        String s = "CC(=O)Nc1ccc(O)cc1";
        assertArrayEquals(pf(plain, s).getFP(), pf(local, s).getFP(), 0f);
        // and so does it after a round trip through Java serialization
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bytes)) {
            // The thread-localized generator is serialized and read back. The restored copy must
            // still produce exactly the plain generator's fingerprint.
            oos.writeObject(local);
        }
        PfGenerator back = (PfGenerator) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertArrayEquals(pf(plain, s).getFP(), pf(back, s).getFP(), 0f);
    }
}
