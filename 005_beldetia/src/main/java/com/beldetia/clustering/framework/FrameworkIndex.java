/*
 * Maps a framework at a given level to its cluster index.
 */
package com.beldetia.clustering.framework;

import com.google.common.annotations.Beta;

@Beta
public interface FrameworkIndex<F> {

    public int frameworkIndex(int level, F framework);

}
