/*
 * Framework index store that returns one shared map for every level, so a framework seen at level
 * 0 and at level 2 resolves through the same entries.
 */
package com.beldetia.clustering.framework;

import com.google.common.annotations.Beta;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Beta
class LevelIndependentFrameworkAssociation<T> extends SimpleFrameworkAssociation<T> implements Serializable {

    private final Map<T, Integer> frameworkToIndex = new HashMap<>();


    public LevelIndependentFrameworkAssociation() {
    }


    @Override
    protected Map<T, Integer> getFrameworkToIndexMapping(int level) {
        return frameworkToIndex;
    }

}
