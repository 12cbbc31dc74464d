/*
 * Base for generation parameters that stores the atom typing and defines equality and hash by the
 * typing alone.
 */
package com.beldetia.descriptors.alignment;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.google.common.annotations.Beta;

/**
 * Shape descriptor generation parameters.
 */
@PublicAPI
@Beta
public abstract class AbstractShapeGeneratorParameter implements DescriptorParameters {

    private final AtomTyping atomTyping;

    protected AbstractShapeGeneratorParameter(final AtomTyping atomTyping) {
        this.atomTyping = atomTyping;
    }

    /**
     * Returns the atom typing.
     *
     * @return the atom typing
     */
    public AtomTyping getAtomTyping() {
        return atomTyping;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null typing hashes to 31; otherwise the hash is 31 plus the enum constant's hash.
        result = prime * result + ((atomTyping == null) ? 0 : atomTyping.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Any subclass passes this check, so parameters of different kinds with the same typing
        // are equal, and fields a subclass adds are ignored unless it overrides equals.
        if (!(obj instanceof AbstractShapeGeneratorParameter)) {
            return false;
        }
        AbstractShapeGeneratorParameter other = (AbstractShapeGeneratorParameter) obj;
        return other.atomTyping.equals(atomTyping);
    }
}
