/*
 * Framework index store that keeps one framework-to-index map per level, created empty on first
 * request, so levels 0 and 1 use different maps and the same framework is looked up separately at
 * each.
 */
package com.beldetia.clustering.framework;

import com.google.common.annotations.Beta;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Beta
class DistinctLevelFrameworkAssociation<T> extends SimpleFrameworkAssociation<T> implements Serializable {

    private final Map<Integer, Map<T, Integer>> frameworkToIndex = new HashMap<>();


    public DistinctLevelFrameworkAssociation() {
    }


    @Override
    protected Map<T, Integer> getFrameworkToIndexMapping(int level) {
        if (!frameworkToIndex.containsKey(level)) {
            frameworkToIndex.put(level, new HashMap<T, Integer>());
        }
        return frameworkToIndex.get(level);
    }

}
