package com.beldetia.overlap.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.fingerprints.ecfp.EcfpGenerator;
import com.beldetia.descriptors.fingerprints.ecfp.EcfpParameters;
import com.beldetia.overlap.io.StandardizerWrappers;
import com.beldetia.overlap.io.StructureRecordIterator;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.junit.Test;

/**
 * The batches of {@link PagedDescriptorStorage#addAll} and its multithreaded {@code toStrings}.
 */
public class ProcessTest {

    @Test
    public void batchGetsDescriptorsOrErrorsAndPagesSerializeToEscapedLines() throws Exception {
        EcfpGenerator gen = EcfpParameters.createNewBuilder().length(512).build().getDescriptorGenerator();
        StructureRecordIterator records = new StructureRecordIterator(
                new ByteArrayInputStream("Oc1ccccc1\nC1CC\n".getBytes(StandardCharsets.UTF_8)), "smiles");
        List<ProcessQueueItem<BinaryVectorDescriptor>> batch = new ArrayList<>();
        records.forEachRemaining(r -> batch.add(new ProcessQueueItem<>(r)));
        new Process<>(gen, StandardizerWrappers.aromatizeGeneral(), batch).call();
        assertTrue(batch.get(0).getDescriptor() != null && !batch.get(0).isProcessError());
        assertTrue(batch.get(1).isParseError());
        assertEquals(1, batch.get(1).getReadno());

        BinaryVectorDescriptor d = batch.get(0).getDescriptor();
        List<String> lines = new SerializeTask<>(gen, Arrays.asList(d, d)).call();
        assertEquals(2, lines.size());
        assertEquals(gen.toString(d), gen.toString(gen.fromString(StringEscapeUtils.unescapeJava(lines.get(1)))));
    }
}
