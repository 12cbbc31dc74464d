/*
 * Computes pharmacophore fingerprints from molecules and converts float-vector descriptors to and
 * from bytes, strings and stored fingerprint blobs. Every descriptor it builds carries this
 * generator as its guard object, and the serializers accept only descriptors bound to this very
 * instance, so a descriptor must be produced or rebound here before it can be written. Fingerprint
 * settings come from the optional XML configuration in PfParameters and are rebuilt for each
 * generation or database read. Comparators default to normalized Euclidean distance, and other
 * metrics are available through the creator-annotated factory method.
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
import com.beldetia.descriptors.metrics.FloatVectorMetrics;
import com.google.common.base.Optional;

import java.io.File;

public final class PfGeneratorImpl implements PfGenerator {
    private final PfParameters parameters;

    public PfGeneratorImpl(PfParameters parameters) {
        this.parameters = parameters;
    }

    static PFParameters createDescriptorParameters(final PfParameters p) {
        final Optional<String> xmlConfig = p.getXmlConfig();
        final PFParameters ret;
        if (xmlConfig.isPresent()) {
            ret = new PFParameters(xmlConfig.get());
        } else {
            // Without XML it will construct a default PharmacophoreFP.
            ret = new PFParameters();
        }
        return ret;
    }

    /**
     * Shared by the instance method; a generation failure surfaces as an IllegalArgumentException
     * wrapping the MDGeneratorException, so callers see a molecule that cannot be processed as a
     * bad argument.
     */
    static PharmacophoreFP generateDescriptor(
            final Molecule mol,
            final PFParameters parameters,
            final DescriptorGenerator<FloatVectorDescriptor> guardObject
    ) {
        final PharmacophoreFingerprint fp = new PharmacophoreFingerprint(parameters);
        try {
            fp.generate(mol);
        } catch (MDGeneratorException e) {
            throw new IllegalArgumentException(e);
        }
        return new PharmacophoreFPImpl(fp, guardObject);
    }

    @Override
    public PharmacophoreFP generateDescriptor(Molecule mol) {
        // Parameters are rebuilt on every call, so no PFParameters object is shared between
        // generated fingerprints.
        final PFParameters p = createDescriptorParameters(parameters);
        return generateDescriptor(mol, p, this);
    }

    @Override
    public FloatVectorDescriptor getBareDescriptor(FloatVectorDescriptor descriptor) {
        // Defensive copy bound to this generator
        return new FloatVectorDescriptorImpl(descriptor.getFP(), this);
    }

    @Override
    public byte[] toByteArray(FloatVectorDescriptor desc) {
        final DescriptorGenerator generator = desc.getDescriptorGenerator();
        // Identity comparison, not equals: a descriptor from another generator instance with equal
        // parameters is still rejected, and the cast that follows needs the
        // FloatVectorDescriptorImpl implementation.
        if (generator != this) {
            throw new IllegalArgumentException("Associated calculator mismatch!");
        }
        FloatVectorDescriptorImpl descImpl = (FloatVectorDescriptorImpl) desc;
        return descImpl.serialize();
    }

    @Override
    public String toString(FloatVectorDescriptor desc) {
        final DescriptorGenerator generator = desc.getDescriptorGenerator();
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

    public FloatVectorDescriptor readFromDB(byte[] desc) {
        // Deserializes a stored PharmacophoreFingerprint blob
        final Optional<String> xmlConfig = this.parameters.getXmlConfig();
        // Here the XML configuration value is handed to setParameters as a File path, and with no
        // configuration the default settings apply.
        PFParameters p = new PFParameters();
        if (xmlConfig.isPresent()) {
            p.setParameters(new File(xmlConfig.get()));
        }

        PharmacophoreFingerprint fp = new PharmacophoreFingerprint(p);
        fp.fromData(desc);

        return new FloatVectorDescriptorImpl(fp.toFloatArray(), this);
    }

    @Override
    public PfComparator getDefaultComparator() {
        // Generated descriptors default to normalized Euclidean distance, while PfTableReaderImpl
        // defaults to histogram Tanimoto for stored ones.
        return new PfComparatorImpl(FloatVectorMetrics.EUCLIDEAN_NORMALIZED);
    }

    @Creator(order = 1)
    public PfComparator getFloatVectorComparator(FloatVectorMetrics metrics) {
        return new PfComparatorImpl(metrics);
    }

    @Override
    public DescriptorParameters getParameters() {
        return parameters;
    }

    public Object getGuardObject() {
        return this;
    }

    //----
    // Service provider API implementation
    public static class Service implements PfParameters.ConstructPfGenerator {
        public PfGenerator constructPfGenerator(PfParameters parameters) {
            return new PfGeneratorImpl(parameters);
        }
    }

}
