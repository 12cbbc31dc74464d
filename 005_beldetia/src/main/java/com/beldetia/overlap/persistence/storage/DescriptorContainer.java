/*
 * Bundles an analysis context, an index projector and paged descriptors so they can be written to
 * and read back from an object stream, and re-targeted at a new comparison. The static write
 * method puts a deserializer object, the context, the projector and then the descriptor bytes on
 * the stream in that order. The private deserializer reads them back in that order, after the
 * caller has consumed the deserializer object. Optional sinks report each part as soon as it is
 * read. withComparison validates a new comparison against the stored context and returns a fresh
 * container instead of changing this one.
 */
package com.beldetia.overlap.persistence.storage;

import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.calculations.io.Sink;
import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.comparison.ComparisonContext;
import com.beldetia.descriptors.common.unguarded.UnguardedExtractor;
import com.beldetia.overlap.bruteforce.UnguardedPagedOverlap;
import com.beldetia.overlap.context.OverlapAnalysisContext;
import com.beldetia.overlap.io.IndexProjector;
import com.beldetia.overlap.persistence.serialization.Deserializer;
import com.beldetia.overlap.storage.PagedDescriptorStorage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DescriptorContainer<T extends Serializable> implements Serializable {

    /**
     * Held as a raw type, so the typed accessors in withComparison need unchecked reads of its
     * extractor.
     */
    private final OverlapAnalysisContext context;
    private final IndexProjector indexProjector;
    private final UnguardedPagedOverlap<T> descriptors;

    private DescriptorContainer(
            OverlapAnalysisContext<?, T> context, IndexProjector indexProjector,
            UnguardedPagedOverlap<T> descriptors
    ) {
        this.context = context;
        this.indexProjector = indexProjector;
        this.descriptors = descriptors;
    }

    public OverlapAnalysisContext getContext() {
        return context;
    }

    public IndexProjector getIndexProjector() {
        return indexProjector;
    }

    public UnguardedPagedOverlap<T> getDescriptors() {
        return descriptors;
    }

    /**
     * Returns a new container whose descriptors use the comparison's comparator and whose context
     * is derived from it; the index projector is shared with this container. Throws
     * IllegalArgumentException when the unguarded extractor or the descriptor serializer differs
     * from the stored context's, because the descriptors already in storage were produced with
     * those.
     */
    public DescriptorContainer<T> withComparison(ComparisonContext<?, ?, T> comparison) {
        // This general compatibility check runs before the finer extractor and serializer
        // comparisons below.
        Guarded.EnsureThat.compatible(this.context, "new comparison", comparison);

        @SuppressWarnings("unchecked")
        UnguardedExtractor<?, T> expectedExtractor = this.context.getUnguardedExtractor();

        UnguardedExtractor<?, T> actualExtractor = comparison.unguardedContext().unguardedExtractor();

        if (!expectedExtractor.extractorIsEqualWith(actualExtractor)) {
            throw new IllegalArgumentException(
                    "Unguarded extractors are not equivalent. Expected: " + expectedExtractor + ", got " +
                    actualExtractor);
        }

        DescriptorSerializer<?> expectedSerializer = context.getDescriptorGenerator();

        DescriptorSerializer<?> actualSerializer = comparison.descriptorSerializer();

        if (!expectedSerializer.serializerIsEqualWith(actualSerializer)) {
            throw new IllegalArgumentException("Descriptor serializers are not equivalent. Expected: " +
                                               expectedSerializer + ", got " + actualSerializer);
        }

        // Only the comparator changes; the descriptor storage itself is reused through the
        // existing overlap.
        UnguardedPagedOverlap<T> newDescriptors = this.descriptors.withComparator(
                comparison.unguardedContext().unguardedComparator()
        );

        OverlapAnalysisContext<?, T> newContext = this.context.comparisonContext(comparison);

        return new DescriptorContainer<>(newContext, this.indexProjector, newDescriptors);
    }

    public String toMultilineString() {
        StringBuilder ret = new StringBuilder();
        ret.append("Descriptor container\n");
        ret.append("    Descriptor count: ").append(this.descriptors.getStorage().size()).append("\n");
        // The multiline regex anchor matches at each line start, so context output "a\nb" becomes
        // "    a\n    b", nesting it under the header.
        ret.append(context.toString(true).replaceAll("(?m)^", "    ")).append("\n");
        ret.append("    Index projector:  ").append(this.indexProjector.toString()).append("\n");
        ret.append("    Descriptors:      ").append(this.descriptors.toString()).append("\n");
        return ret.toString();
    }

    /**
     * The order of these writes is the stream format: the deserializer object, the context, the
     * projector, then the descriptor bytes. resetInterval and the progress observer are passed
     * straight to the storage's own serialization.
     */
    public static void write(
            PagedDescriptorStorage<?> descriptors,
            long resetInterval,
            OverlapAnalysisContext context,
            IndexProjector projector,
            ObjectOutputStream oos,
            SubProgressObserver po
    ) throws IOException {

        Deserializer<?> deserializer = new ByteArrayRepresentationDeserializer();
        oos.writeObject(deserializer);
        // writeUnshared is used here and readUnshared when reading, so these objects are written
        // fresh rather than as back-references.
        oos.writeUnshared(context);
        oos.writeUnshared(projector);
        descriptors.toBytes(oos, po, resetInterval);
    }

    /**
     * Adds an overload to the generic deserializer so callers can receive each part as soon as it
     * is read.
     */
    public interface DescriptorContainerDeserializer extends Deserializer<DescriptorContainer> {

        /**
         * Same as overloads, but with additional callbacks to allow delivery of the partially filled up parts.
         */
        DescriptorContainer deserialize(
                ObjectInputStream ois,
                SubProgressObserver po,
                Sink<OverlapAnalysisContext> onContextRead,
                Sink<IndexProjector> onIndexProjectorRead,
                Sink<Descriptor> onDescriptorRead
        ) throws IOException, ClassNotFoundException;
    }

    private static class ByteArrayRepresentationDeserializer implements DescriptorContainerDeserializer {

        @Override
        public Class<DescriptorContainer> getDeserializedType() {
            return DescriptorContainer.class;
        }

        @Override
        public DescriptorContainer deserialize(ObjectInputStream ois, SubProgressObserver po)
        throws IOException, ClassNotFoundException {
            // Passing null sinks skips the context and projector callbacks.
            return deserialize(ois, po, null, null, null);
        }

        @Override
        public DescriptorContainer deserialize(
                ObjectInputStream ois,
                SubProgressObserver po,
                Sink<OverlapAnalysisContext> onContextRead,
                Sink<IndexProjector> onIndexProjectorRead,
                Sink<Descriptor> onDescriptorRead
        ) throws IOException, ClassNotFoundException {

            // Reads start at the context, so the deserializer object written first must already
            // have been read from the stream.
            OverlapAnalysisContext context = (OverlapAnalysisContext) ois.readUnshared();
            if (onContextRead != null) {
                onContextRead.put(context);
            }

            IndexProjector indexProjector = (IndexProjector) ois.readUnshared();
            if (onIndexProjectorRead != null) {
                onIndexProjectorRead.put(indexProjector);
            }

            // The context just read decides how the descriptor section is decoded, which is why it
            // has to come before the descriptors in the stream.
            @SuppressWarnings("unchecked")
            UnguardedPagedOverlap descriptors = context.deserializeUnguardedPagedOverlap(ois, onDescriptorRead, po);

            return new DescriptorContainer<>(
                    context, indexProjector, descriptors
            );
        }
    }
}
