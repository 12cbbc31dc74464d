package com.beldetia.descriptors.alignment;

import com.beldetia.descriptors.common.DescriptorGenerator;
import com.google.common.annotations.Beta;

import org.apache.commons.codec.binary.StringUtils;

/**
 * Abstract class for shape descriptor implementations.
 *
 * @param <D>
 *            Type of shape descriptor
 * @param <P>
 *            Type of shape descriptor parameters
 */

@Beta
public abstract class AbstractShapeGenerator<D extends ShapeDescriptor, P extends AbstractShapeGeneratorParameter>
        implements DescriptorGenerator<D> {

    /** Parameters of this shape descriptor. */
    protected final P parameters;

    /** Creates a new instance of this class using the supplied parameters. */
    public AbstractShapeGenerator(P parameters) {
        this.parameters = parameters;
    }

    /** {@inheritDoc} */
    @Override
    public byte[] toByteArray(D desc) {
        return desc.toByteArray();
    }

    /** {@inheritDoc} */
    @Override
    public String toString(D desc) {
        return StringUtils.newStringUtf8(toByteArray(desc));
    }

    /** {@inheritDoc} */
    @Override
    public D fromString(String desc) {
        return fromByteArray(StringUtils.getBytesUtf8(desc));
    }

    /** {@inheritDoc} */
    @Override
    public P getParameters() {
        return parameters;
    }

    /**
     * Returns a human-readable representation of this descriptor containing
     * the atom typing used for shape generation.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(80);
        builder.append("Shape properties\n");
        builder.append("Atom typing for shape:");
        builder.append(parameters.getAtomTyping());
        return builder.toString();
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((parameters == null) ? 0 : parameters.hashCode());
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AbstractShapeGenerator)) {
            return false;
        }

        @SuppressWarnings("unchecked")
        AbstractShapeGenerator<D, P> other = (AbstractShapeGenerator<D, P>) obj;
        return parameters.equals(other.parameters);
    }

    /* Default implementation just returns the argument. */
    @Override
    public D getBareDescriptor(D descriptor) {
        return descriptor;
    }

    @Override
    public Object getGuardObject() {
        return this;
    }

}
