/*
 * Holds an analysis context, an index projector and a paged descriptor overlap as one unit, and
 * defines how they are laid out in a stream. write emits a deserializer object, then the context
 * and the projector unshared, then the descriptor bytes. The nested deserializer reads them back
 * in that order and builds the descriptors through the context it has just read. It can hand each
 * part to an optional callback as it arrives. write takes the parts separately, so saving needs no
 * container instance.
 */
package com.beldetia.overlap.persistence.storage;

import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.calculations.io.Sink;
import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.overlap.bruteforce.UnguardedPagedOverlap;
import com.beldetia.overlap.context.OverlapAnalysisContext;
import com.beldetia.overlap.io.IndexProjector;
import com.beldetia.overlap.persistence.serialization.Deserializer;
import com.beldetia.overlap.storage.PagedDescriptorStorage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The constructor is private, so instances come from the nested deserializer; all three fields are
 * fixed once built.
 */
public class DescriptorContainer<T extends Serializable> implements Serializable {
        
    private final OverlapAnalysisContext context;
    private final IndexProjector indexProjector;
    private final UnguardedPagedOverlap<T> descriptors;
    
    private DescriptorContainer(
        final OverlapAnalysisContext<?, T> context,
        final IndexProjector indexProjector,
        final UnguardedPagedOverlap<T> descriptors) {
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
    
    public String toMultilineString() {
      final StringBuilder ret = new StringBuilder();
      ret.append("Descriptor container\n");
      // The count is taken from the overlap's backing storage.
      ret.append("    Descriptor count: ").append(descriptors.getStorage().size()).append("\n");
      // The (?m) flag makes ^ match at each line start, so every line of the context's detailed
      // text is indented: "a\nb" becomes "    a\n    b".
      ret.append(context.toString(true).replaceAll("(?m)^", "    ")).append("\n");
      ret.append("    Index projector:  ").append(indexProjector.toString()).append("\n");
      ret.append("    Descriptors:      ").append(descriptors.toString()).append("\n");
      return ret.toString();
    }
    
    /**
     * Writes the deserializer, the context, the projector and then the descriptors.
     */
    public static void write(final PagedDescriptorStorage<?> descriptors, 
        final long resetInterval,
        final OverlapAnalysisContext context, 
        final IndexProjector projector,
        
        final ObjectOutputStream oos,
        final SubProgressObserver po) throws IOException {
      // A fresh deserializer goes first so a reader can check that its type is DescriptorContainer
      // before reading the parts.
      Deserializer<?> deserializer = new ByteArrayRepresentationDeserializer();
      oos.writeObject(deserializer);
      oos.writeUnshared(context);
      oos.writeUnshared(projector);
      // resetInterval and po are passed through to the storage's byte writer; the descriptors come
      // last because reading them needs the context.
      descriptors.toBytes(oos, po, resetInterval);
    }
    
    /**
     * Adds an overload that reports each part as soon as it is read, so a caller can act on it
     * before the whole container is built.
     */
    public static interface DescriptorContainerDeserializer extends Deserializer<DescriptorContainer> {
      
      DescriptorContainer deserialize(
          ObjectInputStream ois,
          SubProgressObserver po,
          final Sink<OverlapAnalysisContext> onContextRead,
          final Sink<IndexProjector> onIndexProjectorRead,
          final Sink<Descriptor> onDescriptorRead) throws IOException, ClassNotFoundException;
      
    }
    
    /**
     * Has no fields, so its serialized form only records which class reads the data.
     */
    private static class ByteArrayRepresentationDeserializer implements DescriptorContainerDeserializer {

      @Override
      public Class<DescriptorContainer> getDeserializedType() {
        return DescriptorContainer.class;
      }

      @Override
      public DescriptorContainer deserialize(
          ObjectInputStream ois,
          SubProgressObserver po) throws IOException, ClassNotFoundException {
        // The plain Deserializer entry point delegates with every sink null, so the context and
        // projector callbacks are skipped.
        return deserialize(ois, po, null, null, null);
      }

      @Override
      public DescriptorContainer deserialize(
          ObjectInputStream ois,
          SubProgressObserver po,
          final Sink<OverlapAnalysisContext> onContextRead,
          final Sink<IndexProjector> onIndexProjectorRead,
          final Sink<Descriptor> onDescriptorRead) 
          throws IOException, ClassNotFoundException {
        // The reads must mirror write: context, then projector, then descriptors.
        OverlapAnalysisContext context = (OverlapAnalysisContext) ois.readUnshared();
        // Each sink is optional and is fed as soon as its part is read, before any later part.
        if (onContextRead != null)
          onContextRead.put(context);
        IndexProjector indexProjector = (IndexProjector) ois.readUnshared();
        if (onIndexProjectorRead != null)
          onIndexProjectorRead.put(indexProjector);
        // The descriptor reader is a method of the context just read, which is why the context
        // comes before the descriptors in the stream; onDescriptorRead and po are passed to it
        // unchanged.
        UnguardedPagedOverlap descriptors = context.deserializeUnguardedPagedOverlap(ois,
            onDescriptorRead, po);        
        // Raw construction, so the descriptors' element type is not checked when they are read.
        return new DescriptorContainer(context, indexProjector, descriptors);
      }
      
    }
        
  }
