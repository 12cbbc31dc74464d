/*
 * Generates, serializes and compares 2D pharmacophore fingerprints as float vectors. The
 * parameters wrap an optional XML config. Each generate or DB read turns that config into a new
 * PFParameters, falling back to library defaults when the config is absent. The constructor
 * converts it once, only to record the vector length that comparators and context factories use.
 * Descriptors are bound to this instance, which is both their owning generator and their guard
 * object. toByteArray and toString reject descriptors owned by any other generator, compared by
 * identity.
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import beldetia.descriptors.MDGeneratorException;
import beldetia.descriptors.PFParameters;
import beldetia.descriptors.PharmacophoreFingerprint;
import beldetia.struc.Molecule;

import com.beldetia.apidiscovery.annotations.Creator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.realvector.FloatVectorDescriptorImpl;
import com.beldetia.descriptors.common.unguarded.FloatVectorUnguardedContextFactory;
import com.beldetia.descriptors.common.unguarded.impl.FloatsContextFactory;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;
import com.google.common.base.Optional;


public final class PfGeneratorImpl implements PfGenerator {

    private final PfParameters parameters;
    /**
     * Fixed at construction from the config. Comparators and unguarded contexts rely on it instead
     * of each descriptor's own length.
     */
    private final int fplength;

    public PfGeneratorImpl(PfParameters parameters) {
        this.parameters = parameters;
        this.fplength = createDescriptorParameters(parameters).getLength();
    }

    /**
     * An absent config yields PFParameters built with its no-argument constructor.
     */
    static PFParameters createDescriptorParameters(PfParameters parameters) {
        Optional<String> xmlConfig = parameters.getXmlConfig();
        final PFParameters ret;
        if (xmlConfig.isPresent()) {
            ret = new PFParameters(xmlConfig.get());
        } else {
            ret = new PFParameters();
        }
        return ret;
    }

    /**
     * Static, so a caller that holds its own PFParameters and guard can generate without an
     * instance. The checked library exception is rethrown unchecked as IllegalArgumentException,
     * keeping it as the cause.
     */
    static PharmacophoreFP generateDescriptor(
            Molecule mol,
            PFParameters parameters,
            DescriptorGenerator<FloatVectorDescriptor> guardObject) {
        PharmacophoreFingerprint fp = new PharmacophoreFingerprint(parameters);
        try {
            fp.generate(mol);
        } catch (MDGeneratorException ex) {
            throw new IllegalArgumentException(ex);
        }
        return new PharmacophoreFPImpl(fp, guardObject);
    }

    @Override
    public PharmacophoreFP generateDescriptor(Molecule mol) {
        // A new PFParameters is built on every call rather than cached in a field.
        PFParameters p = createDescriptorParameters(parameters);
        return generateDescriptor(mol, p, this);
    }

    @Override
    public FloatVectorDescriptor getBareDescriptor(FloatVectorDescriptor descriptor) {
        // Rewraps only the raw float values, so a PharmacophoreFP comes back as a plain
        // FloatVectorDescriptorImpl owned by this generator.
        return new FloatVectorDescriptorImpl(descriptor.getFP(), this);
    }

    @Override
    public byte[] toByteArray(FloatVectorDescriptor desc) {
        DescriptorGenerator generator = desc.getDescriptorGenerator();
        // Identity check, not equals: a descriptor from another generator with identical
        // parameters is still rejected.
        if (generator != this) {
            throw new IllegalArgumentException("Associated calculator mismatch!");
        }
        FloatVectorDescriptorImpl descImpl = (FloatVectorDescriptorImpl) desc;
        return descImpl.serialize();
    }

    @Override
    public String toString(FloatVectorDescriptor desc) {
        DescriptorGenerator generator = desc.getDescriptorGenerator();
        if (generator != this) {
            throw new IllegalArgumentException("Associated calculator mismatch!");
        }
        FloatVectorDescriptorImpl descImpl = (FloatVectorDescriptorImpl) desc;
        return descImpl.toDecimalString();
    }

    @Override
    public FloatVectorDescriptor fromString(String desc) {
        return new FloatVectorDescriptorImpl(desc, this);
    }

    @Override
    public FloatVectorDescriptor fromByteArray(byte[] desc) {
        return new FloatVectorDescriptorImpl(desc, this);
    }
    
    @Override
    public FloatVectorDescriptor readFromDB(byte[] desc) {
        PFParameters p = createDescriptorParameters(parameters);
        PharmacophoreFingerprint fp = new PharmacophoreFingerprint(p);
        fp.fromData(desc);
        return new FloatVectorDescriptorImpl(fp.toFloatArray(), this);
    }

    @Override
    public PfComparator getDefaultComparator() {
        // Normalized Euclidean is the default metric.
        return new PfComparatorImpl(this, FloatVectorMetrics.EUCLIDEAN_NORMALIZED, fplength);
    }

    @Override
    @Creator(order = 1)
    public PfComparator getFloatVectorComparator(FloatVectorMetrics metrics) {
        return new PfComparatorImpl(this, metrics, fplength);
    }

    @Override
    public DescriptorParameters getParameters() {
        return parameters;
    }

    @Override
    public Object getGuardObject() {
        // The generator itself is the guard, so contexts and descriptors share the identity that
        // the ownership checks compare against.
        return this;
    }

    @Override
    public FloatVectorUnguardedContextFactory contextFactory() {
        // Contexts are sized by the length derived from the configuration.
        return new FloatsContextFactory(fplength, getGuardObject());
    }

    /**
     * Hook that lets PfParameters construct this generator.
     */
    public static class Service implements PfParameters.ConstructPfGenerator {

        @Override
        public PfGenerator constructPfGenerator(PfParameters parameters) {
            return new PfGeneratorImpl(parameters);
        }

    }

}
