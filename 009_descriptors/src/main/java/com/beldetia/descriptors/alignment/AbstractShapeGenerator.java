/*
 * Base for shape descriptor generators that holds the generation parameters and supplies the text
 * and identity handling around them. Each descriptor serializes itself to bytes, and its text form
 * is those bytes read as UTF-8. Parsing text goes back through the subclass's fromByteArray.
 * Equality and hash depend on the parameters alone, and the generator acts as its own guard
 * object.
 */
package com.beldetia.descriptors.alignment;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.google.common.annotations.Beta;

import org.apache.commons.codec.binary.StringUtils;

/**
 * Shape descriptor generation contract.
 */
@PublicAPI
@Beta
public abstract class AbstractShapeGenerator<D extends ShapeDescriptor, P extends AbstractShapeGeneratorParameter>
        implements DescriptorGenerator<D> {

    protected final P parameters;

    /**
     * Creates a new shape descriptor generator instance with the given parameters.
     *
     * @param parameters the parameters for shape descriptor generation
     */
    public AbstractShapeGenerator(final P parameters) {
        this.parameters = parameters;
    }

    @Override
    public byte[] toByteArray(final D desc) {
        return desc.toByteArray();
    }

    @Override
    public String toString(final D desc) {
        // The text round trip keeps the bytes only when they are valid UTF-8, because malformed
        // sequences are replaced during decoding.
        return StringUtils.newStringUtf8(toByteArray(desc));
    }

    @SuppressWarnings("unchecked")
    @Override
    public D fromString(final String desc) {
        return (D) fromByteArray(StringUtils.getBytesUtf8(desc));
    }

    @Override
    public P getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder(80);
        builder.append("Shape atom typing: ");
        // Only the atom typing is printed, so generators that differ in other parameters can print
        // alike.
        builder.append(parameters.getAtomTyping());
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With null parameters the hash is 31; otherwise it is 31 plus the parameters' hash.
        result = prime * result + ((parameters == null) ? 0 : parameters.hashCode());
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Any subclass passes this check, so two different generator classes with equal parameters
        // compare equal.
        if (!(obj instanceof AbstractShapeGenerator<?, ?>)) {
            return false;
        }
        AbstractShapeGenerator<D, P> other = (AbstractShapeGenerator<D, P>) obj;
        return parameters.equals(other.parameters);
    }

    @Override
    public D getBareDescriptor(final D descriptor) {
        return descriptor;
    }

    @Override
    public Object getGuardObject() {
        return this;
    }
}
