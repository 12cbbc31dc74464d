/*
 * Generates CFP binary fingerprints from molecules and converts them to and from byte arrays and
 * decimal strings, all sized by the parameters' bit length and read as big-endian. The generator
 * itself is the guard object: each descriptor it creates or parses records it as its generator,
 * and the byte-array, string and bare-descriptor methods reject descriptors tied to any other
 * generator. Comparators and the unguarded context factory receive the same guard and bit length,
 * so they pair with descriptors from this instance. The nested Service builds instances for the
 * construction hook declared in CfpParameters.
 */
package com.beldetia.descriptors.fingerprints.cfp;

import beldetia.sss.screen.ScreenMol2;
import beldetia.struc.Molecule;

import com.beldetia.apidiscovery.annotations.Creator;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorImpl;
import com.beldetia.descriptors.common.unguarded.BinaryVectorUnguardedContextFactory;
import com.beldetia.descriptors.common.unguarded.impl.BinaryLongContextFactory;
import com.beldetia.descriptors.metrics.BinaryMetrics;
import com.beldetia.descriptors.metrics.TverskyParameters;

public final class CfpGeneratorImpl implements CfpGenerator {

    private static final BinaryVectors.Endianness DEFAULT_ENDIANNESS = BinaryVectors.Endianness.BIG_ENDIAN;

    private final CfpParameters parameters;

    public CfpGeneratorImpl(CfpParameters parameters) {
        this.parameters = parameters;
    }
    
    @Override
    public Cfp generateDescriptor(Molecule mol) {
        // Asks for length / 8 bytes, so a length of 1024 bits yields 128 bytes; integer division
        // drops any remainder bits when the length is not a multiple of 8.
        byte[] fp = ScreenMol2.fingerprint(mol, parameters.getLength() / 8,
                parameters.getBondCount(), parameters.getBitsPerPattern(), -1, true);
        return new CfpImpl(fp, this,parameters.getLength(), DEFAULT_ENDIANNESS);
    }

    @Override
    public byte[] toByteArray(BinaryVectorDescriptor desc) {
        DescriptorGenerator generator = desc.getDescriptorGenerator();
        if (generator != this) {
            throw new IllegalArgumentException("Associated calculator mismatch!");
        }

        // The cast throws ClassCastException for a descriptor of another implementation that still
        // names this generator.
        BinaryVectorDescriptorImpl descImpl = (BinaryVectorDescriptorImpl) desc;
        return descImpl.serialize();
    }

    @Override
    public String toString(BinaryVectorDescriptor desc) {
        DescriptorGenerator generator = desc.getDescriptorGenerator();
        if (generator != this.getGuardObject()) {
            throw new IllegalArgumentException("Associated calculator mismatch!");
        }

        BinaryVectorDescriptorImpl descImpl = (BinaryVectorDescriptorImpl) desc;
        return descImpl.toDecimalString();
    }

    @Override
    public BinaryVectorDescriptor fromString(String desc) {
        // Parsing performs no generator check; the result is bound to this generator and its bit
        // length, like descriptors from generateDescriptor.
        return new BinaryVectorDescriptorImpl(desc, this,parameters.getLength(), DEFAULT_ENDIANNESS);
    }

    @Override
    public BinaryVectorDescriptor fromByteArray(byte[] desc) {
        return new BinaryVectorDescriptorImpl(desc, this,parameters.getLength(), DEFAULT_ENDIANNESS);
    }

    @Override
    public CfpComparator getDefaultComparator() {
        // Tanimoto over the full bit length is the default similarity.
        return new CfpComparatorImpl(BinaryMetrics.BINARY_TANIMOTO,parameters.getLength(), this.getGuardObject());
    }

    @Override
    @Creator(order = 1)
    public CfpComparator getBinaryMetricsComparator(BinaryMetrics metrics) {
        return new CfpComparatorImpl(metrics, parameters.getLength(), getGuardObject());
    }

    @Override
    @Creator(order = 2)
    public CfpComparator getTverskyComparator(TverskyParameters twerskyParamaters) {
        return new CfpComparatorImpl(twerskyParamaters, parameters.getLength(), getGuardObject());
    }

    @Override
    public CfpParameters getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return "CFP generator, parameters: " + parameters.toString();
    }

    @Override
    public BinaryVectorDescriptor getBareDescriptor(BinaryVectorDescriptor descriptor) {
        DescriptorGenerator generator = descriptor.getDescriptorGenerator();
        if (generator != this.getGuardObject()) {
            throw new IllegalArgumentException("Associated calculator mismatch!");
        }

        // After the ownership check the same descriptor object is returned unchanged.
        return descriptor;
    }

    @Override
    public Object getGuardObject() {
        // The generator instance is its own guard, so descriptors, comparators and context
        // factories all share identity with it.
        return this;
    }


    @Override
    public CfpComparator getTverskyComparator(double coeffQuery, double coeffTarget) {
        // Wraps the two coefficients, query then target, in TverskyParameters and delegates to the
        // Creator-annotated overload.
        return getTverskyComparator(new TverskyParameters(coeffQuery, coeffTarget));
    }

    @Override
    public BinaryVectorUnguardedContextFactory<long[]> contextFactory() {
        // The context works over long[] words with the same bit length and guard as this
        // generator.
        return new BinaryLongContextFactory(parameters.getLength(), getGuardObject());
    }

    public static class Service implements CfpParameters.ConstructCfpGenerator {

        @Override
        public CfpGenerator constructCfpGenerator(CfpParameters parameters) {
            return new CfpGeneratorImpl(parameters);
        }
    }
}
