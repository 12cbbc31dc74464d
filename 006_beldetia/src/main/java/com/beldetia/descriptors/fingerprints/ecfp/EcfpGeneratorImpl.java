/*
 * Generates extended-connectivity fingerprints for molecules and converts them to and from byte
 * arrays and decimal strings. The user's EcfpParameters pick one of two built-in XML templates by
 * atom typizer, ECFP or FCFP, and the template's length and diameter are then replaced with the
 * user's values. A new ECFPParameters is built on every generateDescriptor call. Each descriptor
 * created here records this generator. Serialization and getBareDescriptor accept only descriptors
 * whose recorded generator is this very instance, compared by reference. Comparators and
 * deserialized descriptors all use the configured length and big-endian word order.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import beldetia.descriptors.ECFP;
import beldetia.descriptors.ECFPParameters;
import beldetia.descriptors.FPRetriever;
import beldetia.descriptors.MDGeneratorException;
import beldetia.struc.Molecule;

import com.beldetia.apidiscovery.annotations.Creator;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorImpl;
import com.beldetia.descriptors.metrics.BinaryMetrics;
import com.beldetia.descriptors.metrics.TverskyParameters;

public final class EcfpGeneratorImpl implements EcfpGenerator {
    private static final BinaryVectors.Endianness DEFAULT_ENDIANNESS = BinaryVectors.Endianness.BIG_ENDIAN;

    /**
     * ECFP template: removes explicit hydrogens, then identifies atoms by the properties given
     * Value 1. Its Length 1024 and Diameter 4 are overwritten in createDescriptorParameters.
     */
    private static final String ECFP_XML_CONFIG =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
        "<ECFPConfiguration Version=\"0.1\" schemaLocation=\"\">\n" +
        "    <Parameters Length=\"1024\" Diameter=\"4\" Counts=\"no\"/>\n" +
        "    <StandardizerConfiguration Version=\"0.1\">\n" +
        "        <Actions>\n" +
        "            <RemoveExplicitH ID=\"RemoveExplicitH\" Groups=\"target\"/>\n" +
        "        </Actions>\n" +
        "    </StandardizerConfiguration>" +
        "    <IdentifierConfiguration>\n" +
        "        <Property Name=\"AtomicNumber\" Value=\"1\"></Property>\n" +
        "        <Property Name=\"ConnectionCount\" Value=\"0\"></Property>\n" +
        "        <Property Name=\"HeavyNeighborCount\" Value=\"1\"></Property>\n" +
        "        <Property Name=\"HCount\" Value=\"1\"></Property>\n" +
        "        <Property Name=\"Valence\" Value=\"0\"></Property>\n" +
        "        <Property Name=\"FormalCharge\" Value=\"1\"></Property>\n" +
        "        <Property Name=\"Mass\" Value=\"0\"></Property>\n" +
        "        <Property Name=\"MassNumber\" Value=\"0\"></Property>\n" +
        "        <Property Name=\"HasAromaticBond\" Value=\"0\"></Property>\n" +
        "        <Property Name=\"IsTerminalAtom\" Value=\"0\"></Property>\n" +
        "        <Property Name=\"IsRingAtom\" Value=\"1\"></Property>\n" +
        "        <Property Name=\"IsStereoAtom\" Value=\"0\"></Property>\n" +
        "    </IdentifierConfiguration>\n" +
        "    <ScreeningConfiguration>\n" +
        "        <ParametrizedMetrics>\n" +
        "            <ParametrizedMetric Name=\"Tanimoto\" ActiveFamily=\"Generic\"\n" +
        "                 Metric=\"Tanimoto\" Threshold=\"0.5\"/>\n" +
        "            <ParametrizedMetric Name=\"Euclidean\" ActiveFamily=\"Generic\"\n" +
        "                 Metric=\"Euclidean\" Threshold=\"10\"/>\n" +
        "       </ParametrizedMetrics>\n" +
        "    </ScreeningConfiguration>\n" +
        "</ECFPConfiguration>\n";
    /**
     * FCFP template: aromatizes before removing explicit hydrogens, and identifies atoms by
     * acceptor, donor, aromaticity and charge times ten expressions instead of element-level
     * properties.
     */
    private static final String FCFP_XML_CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
        "<ECFPConfiguration Version=\"0.1\" schemaLocation=\"\">\n" +
        "    <Parameters Length=\"1024\" Diameter=\"4\" Counts=\"no\"/>\n" +
        "    <StandardizerConfiguration Version=\"0.1\">\n" +
        "        <Actions>\n" +
        "            <Action ID=\"aromatize\" Act=\"aromatize\"/>\n" +
        "            <RemoveExplicitH ID=\"RemoveExplicitH\" Groups=\"target\"/>\n" +
        "        </Actions>\n" +
        "    </StandardizerConfiguration>" +
        "    <IdentifierConfiguration>\n" +
        "        <Property Name=\"HydrogenBondAcceptor\" Value=\"1\">acceptor()</Property>\n" +
        "        <Property Name=\"HydrogenBondDonor\" Value=\"1\">donor()</Property>\n" +
        "        <Property Name=\"Aromatic\" Value=\"1\">arom()</Property>\n" +
        "        <Property Name=\"Charge\" Value=\"1\"><![CDATA[ charge() * 10 ]]></Property>\n" +
        "    </IdentifierConfiguration>\n" +
        "    <ScreeningConfiguration>\n" +
        "       <ParametrizedMetrics>\n" +
        "            <ParametrizedMetric Name=\"Tanimoto\" ActiveFamily=\"Generic\"\n" +
        "                 Metric=\"Tanimoto\" Threshold=\"0.5\"/>\n" +
        "            <ParametrizedMetric Name=\"Euclidean\" ActiveFamily=\"Generic\"\n" +
        "                 Metric=\"Euclidean\" Threshold=\"10\"/>\n" +
        "       </ParametrizedMetrics>\n" +
        "    </ScreeningConfiguration>\n" +
        "</ECFPConfiguration>\n";

    /**
     * User-facing parameters, kept as given and converted into library parameters anew on each
     * generation.
     */
    private final EcfpParameters parameters;

    /**
     * Picks the template by typizer, then overrides length and diameter. For example, FCFP with
     * length 2048 and diameter 6 yields the FCFP template with Length 2048 and Diameter 6. Any
     * typizer other than ECFP or FCFP throws UnsupportedOperationException.
     */
    static ECFPParameters createDescriptorParameters(EcfpParameters p) {
        ECFPParameters ret;
        if (p.getAtomTypizer() == EcfpAtomTypizers.ECFP) {
            ret = new ECFPParameters(ECFP_XML_CONFIG);
        } else if (p.getAtomTypizer() == EcfpAtomTypizers.FCFP) {
            ret = new ECFPParameters(FCFP_XML_CONFIG);
        } else {
            throw new UnsupportedOperationException("Not supported yet!");
        }
        ret.setLength(p.getLength());
        ret.setDiameter(p.getDiameter());
        return ret;
    }

    public EcfpGeneratorImpl(EcfpParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Static and package-visible, so it runs with any prepared parameters and any generator to
     * record in the result. A generation failure from the library is rethrown as
     * IllegalArgumentException that keeps the original cause.
     */
    static Ecfp generateDescriptor(Molecule mol, ECFPParameters parameters, DescriptorGenerator<BinaryVectorDescriptor> guardObject, int length) {
        try {
            ECFP fp = new ECFP(parameters);
            fp.generate(mol);
            // The library returns packed int words; length is passed as bitCount to say how many
            // bits of them form the vector.
            int[] fprint = FPRetriever.getECFPFP(fp);
            return new EcfpImpl(fprint, guardObject, length, DEFAULT_ENDIANNESS);
        } catch (MDGeneratorException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public Ecfp generateDescriptor(Molecule mol) {
        // Builds a new ECFPParameters from the template on every call instead of caching one.
        ECFPParameters ecfpParameters = createDescriptorParameters(parameters);
        // Passing this records this generator as the owner that the later guard checks require.
        return generateDescriptor(mol, ecfpParameters, this, parameters.getLength());
    }

    @Override
    public byte[] toByteArray(BinaryVectorDescriptor desc) {
        DescriptorGenerator generator = desc.getDescriptorGenerator();
        // Reference comparison: a descriptor from another generator instance, even one with equal
        // parameters, is rejected.
        if (generator != getGuardObject()) {
            throw new IllegalArgumentException("Associated calculator mismatch!");
        }
        // The cast requires the descriptor to be a BinaryVectorDescriptorImpl; any other
        // implementation that passed the guard would throw ClassCastException here.
        BinaryVectorDescriptorImpl descImpl = (BinaryVectorDescriptorImpl) desc;
        return descImpl.serialize();
    }

    @Override
    public String toString(BinaryVectorDescriptor desc) {
        DescriptorGenerator generator = desc.getDescriptorGenerator();
        if (generator != getGuardObject()) {
            throw new IllegalArgumentException("Associated calculator mismatch!");
        }
        BinaryVectorDescriptorImpl descImpl = (BinaryVectorDescriptorImpl) desc;
        // Produces the decimal form that fromString accepts back.
        return descImpl.toDecimalString();
    }

    @Override
    public BinaryVectorDescriptor fromString(String desc) {
        // Returns a plain BinaryVectorDescriptorImpl, not an EcfpImpl, bound to this generator, so
        // it passes the owner checks in toString and toByteArray.
        return new BinaryVectorDescriptorImpl(desc, this, parameters.getLength(), DEFAULT_ENDIANNESS);
    }

    @Override
    public BinaryVectorDescriptor fromByteArray(byte[] desc) {
        return new BinaryVectorDescriptorImpl(desc, this, parameters.getLength(), DEFAULT_ENDIANNESS);
    }

    @Override
    public EcfpComparator getDefaultComparator() {
        // Tanimoto over the configured length is the default metric.
        return new EcfpComparatorImpl(BinaryMetrics.BINARY_TANIMOTO, parameters.getLength());
    }

    @Creator(order = 1)
    public EcfpComparator getBinaryMetricsComparator(BinaryMetrics metrics) {
        return new EcfpComparatorImpl(metrics, parameters.getLength());
    }

    @Creator(order = 2)
    public EcfpComparator getTverskyComparator(TverskyParameters twerskyParamaters) {
        // Builds the comparator from Tversky parameters instead of a named binary metric, with the
        // same configured length.
        return new EcfpComparatorImpl(twerskyParamaters, parameters.getLength());
    }

    @Override
    public EcfpParameters getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return "ECFP generator, parameters: " + parameters.toString();
    }

    @Override
    public BinaryVectorDescriptor getBareDescriptor(BinaryVectorDescriptor descriptor) {
        // Returns the same descriptor object unchanged once it passes the owner check; nothing is
        // stripped from it.
        DescriptorGenerator generator = descriptor.getDescriptorGenerator();
        if (generator != getGuardObject()) {
            throw new IllegalArgumentException("Associated generator mismatch!");
        }

        return descriptor;
    }

    /**
     * The guard is the generator itself, so ownership means identity with this instance.
     */
    public Object getGuardObject() {
        return this;
    }

    /**
     * Each call builds a new generator, so descriptors made by one instance fail the owner checks
     * of another.
     */
    public static class Service implements EcfpParameters.ConstructEcfpGenerator {
        public EcfpGenerator constructEcfpGenerator(EcfpParameters parameters) {
            return new EcfpGeneratorImpl(parameters);
        }
    }
}
