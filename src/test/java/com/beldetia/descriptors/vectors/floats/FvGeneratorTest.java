/*
 * Tests the float vector generator with three-element vectors and a scaled range of 0 to 10. The
 * plain float representation is checked against hand-computed values for each metric and for exact
 * string and byte round trips. The scaled byte and short representations must read values back
 * close to their inputs, keep the Euclidean distance near its exact value, and round-trip their
 * stored bytes exactly. Vectors of the wrong length are refused.
 */
package com.beldetia.descriptors.vectors.floats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;

import org.junit.Test;

public class FvGeneratorTest {

    /**
     * Every representation gets the same length and scaled bounds, so only the representation
     * varies between generators.
     */
    private static FvGenerator generator(FvParameters.NumericRepresentation representation) {
        return new FvParameters.Builder().length(3).numericRepresentation(representation)
                .scaledMin(0).scaledMax(10).build().getDescriptorGenerator();
    }

    @Test
    public void plainDescriptorsComparedWithEachMetric() {
        final FvGenerator gen = generator(FvParameters.NumericRepresentation.FLOAT);
        final FloatVectorDescriptor a = gen.fromFloats(new float[] {0, 0, 1});
        final FloatVectorDescriptor b = gen.fromFloats(new float[] {3, 4, 1});
        // The difference of a and b is (3, 4, 0), so Euclidean is 5, squared Euclidean 25,
        // Manhattan 3 + 4 = 7 and maximum 4.
        assertEquals(5, gen.forFloatMetrics(FloatVectorMetrics.EUCLIDEAN).calculateDissimilarity(a, b), 1e-6);
        assertEquals(25, gen.forFloatMetrics(FloatVectorMetrics.EUCLIDEAN_SQR).calculateDissimilarity(a, b), 1e-6);
        assertEquals(7, gen.forFloatMetrics(FloatVectorMetrics.MANHATTAN).calculateDissimilarity(a, b), 1e-6);
        assertEquals(4, gen.forFloatMetrics(FloatVectorMetrics.MAXIMUM).calculateDissimilarity(a, b), 1e-6);
        // histogram Tanimoto: sum of minima / sum of maxima = 1 / 8
        assertEquals(1.0 / 8, gen.forFloatMetrics(FloatVectorMetrics.TANIMOTO_HISTOGRAM).calculateSimilarity(a, b), 1e-6);
        // A tolerance of 0 requires the float representation to survive string and byte conversion
        // bit for bit.
        assertArrayEquals(b.getFP(), gen.fromString(gen.toString(b)).getFP(), 0f);
        assertArrayEquals(b.getFP(), gen.fromByteArray(gen.toByteArray(b)).getFP(), 0f);
        // Every metric must give the same dissimilarity on descriptors and on their byte arrays.
        for (FloatVectorMetrics m : FloatVectorMetrics.values()) {
            assertEquals(m.name(), gen.forFloatMetrics(m).calculateDissimilarity(a, b),
                    gen.forFloatMetrics(m).calculateDissimilarity(gen.toByteArray(a), gen.toByteArray(b)), 1e-6);
        }
    }

    @Test
    public void scaledDescriptorsKeepValuesWithinTheirResolution() {
        for (FvParameters.NumericRepresentation r : new FvParameters.NumericRepresentation[] {
            FvParameters.NumericRepresentation.SCALED_BYTE, FvParameters.NumericRepresentation.SCALED_SHORT}) {
            final FvGenerator gen = generator(r);
            final FloatVectorDescriptor a = gen.fromFloats(new float[] {0, 0, 1});
            final FloatVectorDescriptor b = gen.fromFloats(new float[] {3, 4, 1});
            // Scaled storage may shift each value, so reading back is only required within 0.05 of
            // the input.
            assertArrayEquals(r.name(), new float[] {3, 4, 1}, b.getFP(), 0.05f);
            // The per-coordinate shifts can add up in the distance, so Euclidean is allowed 0.1
            // around the exact 5.
            assertEquals(r.name(), 5, gen.forFloatMetrics(FloatVectorMetrics.EUCLIDEAN).calculateDissimilarity(a, b), 0.1);
            // The already quantized values must survive a byte round trip with no further change.
            assertArrayEquals(r.name(), b.getFP(), gen.fromByteArray(gen.toByteArray(b)).getFP(), 0f);
            // the floats nearest to these bounds lie just outside them: 0.7f below 0.7, -0.7f above -0.7
            new FvParameters.Builder().length(1).numericRepresentation(r).scaledMin(0.7).scaledMax(1).build()
                    .getDescriptorGenerator().fromFloats(new float[] {0.7f});
            // These calls have no assertion; the test fails only if a bound value given as a float
            // is refused with an exception.
            new FvParameters.Builder().length(1).numericRepresentation(r).scaledMin(-1).scaledMax(-0.7).build()
                    .getDescriptorGenerator().fromFloats(new float[] {-0.7f});
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void vectorOfOtherLengthIsRefused() {
        // Two values for a generator of length 3.
        generator(FvParameters.NumericRepresentation.FLOAT).fromFloats(new float[] {1, 2});
    }
}
