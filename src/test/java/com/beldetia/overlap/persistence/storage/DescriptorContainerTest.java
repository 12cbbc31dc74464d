/*
 * Tests the descriptor container format. Creating storage from an analysis context must throw a
 * licence exception. Writing a container with no storage must fail after the leading parts are
 * already in the stream. The test then writes the descriptor part itself, a count followed by each
 * descriptor's bytes. Deserializing hands the context, the index projector and both descriptors to
 * their consumers before the licence exception is thrown.
 */
package com.beldetia.overlap.persistence.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.license.LicenseException;

import com.beldetia.calculations.common.ProgressObservers;
import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.vectors.floats.FvGenerator;
import com.beldetia.descriptors.vectors.floats.FvParameters;
import com.beldetia.overlap.context.OverlapAnalysisContext;
import com.beldetia.overlap.io.IndexProjector;
import com.beldetia.overlap.io.IndexProjectors;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DescriptorContainerTest {

    @Test
    public void containerReadsBackContextProjectorAndDescriptorsThenRefusesTheOverlapWithMadFast() throws Exception {
        FvGenerator gen = new FvParameters.Builder().length(2).build().getDescriptorGenerator();
        // Page size 7 is later checked on the context read back.
        OverlapAnalysisContext<FloatVectorDescriptor, byte[]> context = OverlapAnalysisContext.initial(gen).pagesize(7);
        try {
            context.createEmptyStorage();
            fail("licence check passed");
        } catch (LicenseException e) {
            assertTrue(e.getMessage().contains("MadFast"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bytes)) {
            try {
                // the descriptor part is PagedDescriptorStorage.toBytes, whose storage needs the licence
                DescriptorContainer.write(null, 10, context, IndexProjectors.identityIndexProjector(2), oos,
                        ProgressObservers.nullProgressObserver());
                fail("wrote descriptors of no storage");
            } catch (NullPointerException expected) {
            }
            // written as toBytes writes them
            oos.writeLong(2);
            oos.writeUnshared(gen.toByteArray(gen.fromFloats(new float[] {1, 2})));
            oos.writeUnshared(gen.toByteArray(gen.fromFloats(new float[] {3, 4})));
        }
        List<Object> read = new ArrayList<>();
        List<Descriptor> descriptors = new ArrayList<>();
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        try {
            ((DescriptorContainer.DescriptorContainerDeserializer) ois.readObject()).deserialize(ois,
                    ProgressObservers.nullProgressObserver(), read::add, read::add, descriptors::add);
            fail("licence check passed");
        } catch (LicenseException e) {
            assertTrue(e.getMessage().contains("MadFast"));
        }
        // These checks after the catch show that each part reached its consumer before the
        // exception was thrown.
        assertEquals(7, ((OverlapAnalysisContext<?, ?>) read.get(0)).getPagesize());
        // The identity projector over 2 entries maps 1 to 1.
        assertEquals(1L, ((IndexProjector) read.get(1)).getMasterIndex(1));
        assertEquals(2, descriptors.size());
        // Descriptors arrive in written order, so the second is {3, 4}.
        assertArrayEquals(new float[] {3, 4}, ((FloatVectorDescriptor) descriptors.get(1)).getFP(), 0);
    }
}
