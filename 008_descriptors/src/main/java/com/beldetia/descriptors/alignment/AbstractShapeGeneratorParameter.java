package com.beldetia.descriptors.alignment;

import com.beldetia.descriptors.common.DescriptorParameters;
import com.google.common.annotations.Beta;

/**
 * General base class for {@link DescriptorParameters} classes. Concrete implementations must be
 * immutable.
 */
@Beta
public abstract class AbstractShapeGeneratorParameter implements DescriptorParameters {

    final private AtomTyping atomTyping;

    /** Creates a new immutable instance using the specified atom typing. */
    protected AbstractShapeGeneratorParameter(AtomTyping atomTyping) {
        this.atomTyping = atomTyping;
    }

    /**
     * Returns the <code>AtomTyping</code> value specifying the representation of atoms used for
     * shape generation (and alignment).
     */
    public AtomTyping getAtomTyping() {
        return atomTyping;
    }

    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((atomTyping == null) ? 0 : atomTyping.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof AbstractShapeGeneratorParameter))
            return false;

        AbstractShapeGeneratorParameter s = (AbstractShapeGeneratorParameter) obj;
        return s.atomTyping.equals(atomTyping);
    }

}
