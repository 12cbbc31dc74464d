/*
 * Base generator for shape descriptors that holds an immutable parameter object and leaves
 * decoding from bytes to subclasses. Byte encoding is delegated to the descriptor itself, and the
 * string form is just those bytes read as UTF-8, so string and byte round trips share one path.
 * Equality and hash depend only on the parameters, so generators of different subclasses with
 * equal parameters count as equal.
 */
package com.beldetia.descriptors.alignment;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.DescriptorGenerator;

import java.nio.charset.StandardCharsets;

@Beta
@PublicApi
public abstract class AbstractShapeGenerator<D extends ShapeDescriptor, P extends AbstractShapeGeneratorParameter> 
        implements DescriptorGenerator<D> {

    protected final P parameters;

    protected AbstractShapeGenerator(P parameters) {
        this.parameters = parameters;
    }

    @Override
    public byte[] toByteArray(D desc) {
        return desc.toByteArray();
    }
    
    @Override
    public String toString(D desc) {
        // Java's String constructor replaces malformed UTF-8 sequences, so fromString(toString(d))
        // reproduces d only when its byte form is valid UTF-8.
        return new String(toByteArray(desc), StandardCharsets.UTF_8);
    }
    
    @Override
    public D fromString(String desc) {
        return fromByteArray(desc.getBytes(StandardCharsets.UTF_8));
    }
    
    @Override
    public P getParameters() {
        return parameters;
    }
    
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder(80);
        builder.append("Shape atom typing: ");
        builder.append(parameters.getAtomTyping());
        return builder.toString();
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With null parameters the hash is 31 * 1 + 0 = 31.
        result = prime * result + ((parameters == null) ? 0 : parameters.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The check is against the raw base class, so any two generators whose parameters are
        // equal compare equal.
        if (!(obj instanceof AbstractShapeGenerator)) {
            return false;
        }
        AbstractShapeGenerator<D, P> other = (AbstractShapeGenerator<D, P>) obj;
        return parameters.equals(other.parameters);
    }

    @Override
    public D getBareDescriptor(D descriptor) {
        return descriptor;
    }

    @Override
    public Object getGuardObject() {
        // The generator itself is the guard object that comparators pass on.
        return this;
    }

}
