/*
 * Holds the atom typing shared by all shape generator parameter sets and bases equality and hash
 * on that value alone. A subclass that adds fields has to override both methods, or parameter sets
 * differing only in those fields will compare equal, and so will the generators built from them.
 */
package com.beldetia.descriptors.alignment;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.DescriptorParameters;

@Beta
@PublicApi
public abstract class AbstractShapeGeneratorParameter implements DescriptorParameters {

    private final AtomTyping atomTyping;

    protected AbstractShapeGeneratorParameter(AtomTyping atomTyping) {
        this.atomTyping = atomTyping;
    }

    public AtomTyping getAtomTyping() {
        return atomTyping;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null typing hashes to 31, the same as an unset value in the generator's hash.
        result = prime * result + ((atomTyping == null) ? 0 : atomTyping.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AbstractShapeGeneratorParameter)) {
            return false;
        }
        AbstractShapeGeneratorParameter s = (AbstractShapeGeneratorParameter) obj;
        // AtomTyping is an enum, so equals here is identity of the constant.
        return s.atomTyping.equals(this.atomTyping);
    }

}
