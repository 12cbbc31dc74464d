/*
 * Reads 2D pharmacophore fingerprints stored as bytes in a descriptor table and turns them into
 * float vector descriptors. The XML configuration is parsed into PFParameters once, in the
 * constructor. Each read decodes bytes through a new PharmacophoreFingerprint built from those
 * parameters, and both comparators use the parameters' length. Descriptors and comparators are
 * tied to a placeholder generator that can only rebuild descriptors from bytes. The nested factory
 * accepts only configurations whose descriptor type is PharmacophoreFingerprint.
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import beldetia.descriptors.MDParameters;
import beldetia.descriptors.MDParametersException;
import beldetia.descriptors.PFParameters;
import beldetia.descriptors.PharmacophoreFingerprint;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.realvector.FloatVectorDescriptorImpl;
import com.beldetia.descriptors.common.unguarded.UnguardedContextFactory;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;

import java.io.Serializable;

public class PfTableReaderImpl extends PfTableReader {

    private final String xmlConfig;
    private final PFParameters parameters;
    /**
     * Placeholder generator attached to every descriptor and comparator this reader creates. All
     * its methods throw UnsupportedOperationException except fromByteArray, so code that needs
     * generation, text conversion or parameters must not reach it through these descriptors.
     */
    private final DescriptorGenerator<FloatVectorDescriptor> generator = new DescriptorGenerator<FloatVectorDescriptor>() {

        @Override
        public FloatVectorDescriptor generateDescriptor(Molecule mol) {
            throw new UnsupportedOperationException("Empty generator!");
        }

        @Override
        public FloatVectorDescriptor getBareDescriptor(FloatVectorDescriptor descriptor) {
            throw new UnsupportedOperationException("Empty generator!");
        }

        @Override
        public byte[] toByteArray(FloatVectorDescriptor desc) {
            throw new UnsupportedOperationException("Empty generator!");
        }

        @Override
        public String toString(FloatVectorDescriptor desc) {
            throw new UnsupportedOperationException("Empty generator!");
        }

        @Override
        public FloatVectorDescriptor fromString(String desc) {
            throw new UnsupportedOperationException("Empty generator!");
        }

        @Override
        public FloatVectorDescriptor fromByteArray(byte[] desc) {
            // Wraps the bytes in a descriptor with this placeholder as its generator.
            return new FloatVectorDescriptorImpl(desc, this);
        }

        @Override
        public DescriptorComparator<FloatVectorDescriptor> getDefaultComparator() {
            throw new UnsupportedOperationException("Empty generator!");
        }

        @Override
        public DescriptorParameters getParameters() {
            throw new UnsupportedOperationException("Empty generator!");
        }

        @Override
        public Object getGuardObject() {
            throw new UnsupportedOperationException("Empty generator!");
        }

        @Override
        public UnguardedContextFactory<FloatVectorDescriptor, ? extends Serializable> contextFactory() {
            throw new UnsupportedOperationException("Empty generator!");
        }
    };

    public PfTableReaderImpl(String xmlConfig) {
        this.xmlConfig = xmlConfig;
        this.parameters = new PFParameters(xmlConfig);
    }

    @Override
    public FloatVectorDescriptor read(byte[] serialized) {
        // A fresh fingerprint per call means no decoded state is shared between reads; the bytes
        // go through fromData and then toFloatArray.
        PharmacophoreFingerprint pfp = new PharmacophoreFingerprint(parameters);
        pfp.fromData(serialized);
        return new FloatVectorDescriptorImpl(pfp.toFloatArray(), generator);
    }

    public String getXmlConfig() {
        return xmlConfig;
    }

    @Override
    public PfComparator getDefaultComparator() {
        // Tanimoto histogram is the default metric, and the vector length passed along comes from
        // the parsed configuration.
        return new PfComparatorImpl(generator, FloatVectorMetrics.TANIMOTO_HISTOGRAM, parameters.getLength());
    }

    @Override
    public PfComparator getFloatVectorComparator(FloatVectorMetrics metrics) {
        return new PfComparatorImpl(generator, metrics, parameters.getLength());
    }

    public static class PfReaderFactoryImpl implements Factory {

        public PfReaderFactoryImpl() {
        }

        @Override
        public boolean canHandle(String xmlConfig) {
            try {
                // Config strings that MDParameters cannot parse raise MDParametersException and
                // are reported as unhandled instead of failing. Type names match
                // case-insensitively, so pharmacophorefingerprint is accepted too.
                String descName = MDParameters.getDescriptorTypeName(xmlConfig);
                return descName.equalsIgnoreCase("PharmacophoreFingerprint");
            } catch (MDParametersException ex) {
                return false;
            }
        }

        @Override
        public PfTableReader createReader(String xmlConfig) {
            // Repeats the check so direct callers also get IllegalArgumentException, here without
            // a message.
            if (!canHandle(xmlConfig)) {
                throw new IllegalArgumentException();
            }
            return new PfTableReaderImpl(xmlConfig);
        }

    }

}
