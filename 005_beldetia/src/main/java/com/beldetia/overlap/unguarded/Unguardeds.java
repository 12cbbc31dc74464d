package com.beldetia.overlap.unguarded;

import com.beldetia.descriptors.common.Descriptor;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.function.Function;

/**
 * Helper methods for unguarded storages. 
 */
public final class Unguardeds {
    
    private Unguardeds() {
        
    }
    
    /**
     * Transform descriptor list using the given extractor function.
     * An unguarded implementation of collection transformation.
     * 
     * @param extractor extractor function
     * @param page populated page
     * @return the transformed page
     */
    public static <D extends Descriptor, T> ImmutableList<T> transformPage(final Function<D, T> extractor, final List<D> page) {
        final ImmutableList.Builder<T> pageBuilder = new ImmutableList.Builder<>();
        for (final D d : page) {
            pageBuilder.add(extractor.apply(d));
        }
        return pageBuilder.build();
    }
}
