/*
 * Builds ECFP fingerprint generators from EcfpParameters. constructEcfpGenerator creates one guard
 * object and shares it with three parts: the per-molecule GenerateEcfp function, a
 * BinaryVectorDescriptorSerializer and a comparison context factory.
 * Reflect.createSweetenedGenerator then assembles these parts into an EcfpGenerator. On each
 * molecule, GenerateEcfp.apply asks createLegacyDescriptorParameters for a fresh ECFPParameters,
 * built from an XML configuration chosen by the atom typizer, with length and diameter copied from
 * the parameters. generateDescriptor then runs ECFP on the molecule and wraps the resulting int
 * array as a big-endian binary vector typed as Ecfp.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import beldetia.descriptors.ECFP;
import beldetia.descriptors.ECFPParameters;
import beldetia.descriptors.FPRetriever;
import beldetia.descriptors.MDGeneratorException;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorImpl;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorSerializer;
import com.beldetia.descriptors.common.comparison.impl.BinaryLongComparisonContextFactory;
import com.beldetia.descriptors.common.reflect.Reflect;
import com.google.common.base.Function;

import java.io.Serializable;

/**
 * Implementation class for static-method based construction of ECFP generators.
 */
public final class ConstructEcfpGeneratorImpl implements EcfpParameters.ConstructEcfpGenerator {

    /**
     * The serializer and every descriptor built in this class use this bit order, and so does
     * ConstructThreadLocalizedEcfpGeneratorImpl, so all of them lay out bits the same way.
     */
    static final BinaryVectors.Endianness DEFAULT_ENDIANNESS = BinaryVectors.Endianness.BIG_ENDIAN;

    /**
     * Configuration for ECFP mode, whose only standardizer action removes explicit hydrogens. Its
     * Length and Diameter attributes have no effect on the result, because
     * createLegacyDescriptorParameters overwrites both after construction.
     */
    private static final String ECFP_XML_CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<ECFPConfiguration Version=\"0.1\" schemaLocation=\"\">\n"
            + "    <Parameters Length=\"1024\" Diameter=\"4\" Counts=\"no\"/>\n"
            + "    <StandardizerConfiguration Version=\"0.1\">\n"
            + "        <Actions>\n"
            + "            <RemoveExplicitH ID=\"RemoveExplicitH\" Groups=\"target\"/>\n"
            + "        </Actions>\n"
            + "    </StandardizerConfiguration>"
            + "    <IdentifierConfiguration>\n"
            + "        <Property Name=\"AtomicNumber\" Value=\"1\"></Property>\n"
            + "        <Property Name=\"ConnectionCount\" Value=\"0\"></Property>\n"
            + "        <Property Name=\"HeavyNeighborCount\" Value=\"1\"></Property>\n"
            + "        <Property Name=\"HCount\" Value=\"1\"></Property>\n"
            + "        <Property Name=\"Valence\" Value=\"0\"></Property>\n"
            + "        <Property Name=\"FormalCharge\" Value=\"1\"></Property>\n"
            + "        <Property Name=\"Mass\" Value=\"0\"></Property>\n"
            + "        <Property Name=\"MassNumber\" Value=\"0\"></Property>\n"
            + "        <Property Name=\"HasAromaticBond\" Value=\"0\"></Property>\n"
            + "        <Property Name=\"IsTerminalAtom\" Value=\"0\"></Property>\n"
            + "        <Property Name=\"IsRingAtom\" Value=\"1\"></Property>\n"
            + "        <Property Name=\"IsStereoAtom\" Value=\"0\"></Property>\n"
            + "    </IdentifierConfiguration>\n"
            + "    <ScreeningConfiguration>\n"
            + "        <ParametrizedMetrics>\n"
            + "            <ParametrizedMetric Name=\"Tanimoto\" ActiveFamily=\"Generic\"\n"
            + "                 Metric=\"Tanimoto\" Threshold=\"0.5\"/>\n"
            + "            <ParametrizedMetric Name=\"Euclidean\" ActiveFamily=\"Generic\"\n"
            + "                 Metric=\"Euclidean\" Threshold=\"10\"/>\n"
            + "       </ParametrizedMetrics>\n"
            + "    </ScreeningConfiguration>\n"
            + "</ECFPConfiguration>\n";

    /**
     * Configuration for FCFP mode. It aromatizes before removing explicit hydrogens, and it gives
     * identifier properties as expressions (acceptor(), donor(), arom(), charge() * 10) instead of
     * atom property names. Length and Diameter are overwritten in the same way as for
     * ECFP_XML_CONFIG.
     */
    private static final String FCFP_XML_CONFIG ="<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<ECFPConfiguration Version=\"0.1\" schemaLocation=\"\">\n"
        + "    <Parameters Length=\"1024\" Diameter=\"4\" Counts=\"no\"/>\n"
        + "    <StandardizerConfiguration Version=\"0.1\">\n"
        + "        <Actions>\n"
        + "            <Action ID=\"aromatize\" Act=\"aromatize\"/>\n"
        + "            <RemoveExplicitH ID=\"RemoveExplicitH\" Groups=\"target\"/>\n"
        + "        </Actions>\n"
        + "    </StandardizerConfiguration>"
        + "    <IdentifierConfiguration>\n"
        + "        <Property Name=\"HydrogenBondAcceptor\" Value=\"1\">acceptor()</Property>\n"
        + "        <Property Name=\"HydrogenBondDonor\" Value=\"1\">donor()</Property>\n"
        + "        <Property Name=\"Aromatic\" Value=\"1\">arom()</Property>\n"
        + "        <Property Name=\"Charge\" Value=\"1\"><![CDATA[ charge() * 10 ]]></Property>\n"
        + "    </IdentifierConfiguration>\n"
        + "    <ScreeningConfiguration>\n"
        + "       <ParametrizedMetrics>\n"
        + "            <ParametrizedMetric Name=\"Tanimoto\" ActiveFamily=\"Generic\"\n"
        +"                 Metric=\"Tanimoto\" Threshold=\"0.5\"/>\n"
        +"            <ParametrizedMetric Name=\"Euclidean\" ActiveFamily=\"Generic\"\n"
        +"                 Metric=\"Euclidean\" Threshold=\"10\"/>\n"
        +"       </ParametrizedMetrics>\n"
        + "    </ScreeningConfiguration>\n"
        + "</ECFPConfiguration>\n";

    @Override
    public EcfpGenerator constructEcfpGenerator(EcfpParameters parameters) {
        // The same guard instance goes to the function, the serializer and, through the function,
        // to every descriptor it creates, which ties all of them to this one generator.
        Object guardObject = Guarded.New.guardObject();

        GenerateEcfp generator = new GenerateEcfp(parameters, guardObject);

        BinaryVectorDescriptorSerializer serializer = new BinaryVectorDescriptorSerializer(
                guardObject,
                parameters.getLength(),
                DEFAULT_ENDIANNESS
        );

        // Passes the proxy the generator and comparator interfaces, the molecule function, and a
        // display name of "ECFP " plus the parameters' text. It also passes the serializer and a
        // comparison context factory sized to the same bit length as the descriptors.
        return Reflect.createSweetenedGenerator(
                guardObject,
                EcfpGenerator.class,
                EcfpComparator.class,
                generator,
                "ECFP " + parameters.toString(),
                Reflect.getBaseWhenProxied(),
                serializer,
                new BinaryLongComparisonContextFactory(parameters.getLength(), serializer),
                parameters
        );
    }

    /**
     * Turns the typizer choice into an XML configuration. CUSTOMXML splices the caller's
     * identifier XML between an empty standardizer action list and the fixed screening section, so
     * no standardization runs in that mode. Any other enum value reaches the AssertionError, which
     * means a new typizer constant needs its own case here.
     */
    static ECFPParameters createLegacyDescriptorParameters(EcfpParameters parameters) {
        final ECFPParameters ret;
        switch (parameters.getAtomTypizer()) {
            case ECFP:
                ret = new ECFPParameters(ECFP_XML_CONFIG);
                break;
            case FCFP:
                ret = new ECFPParameters(FCFP_XML_CONFIG);
                break;
            case CUSTOMXML:
                String cfg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<ECFPConfiguration Version=\"0.1\" schemaLocation=\"\">\n"
                        + "    <Parameters Length=\"1024\" Diameter=\"4\" Counts=\"no\"/>\n"
                        + "    <StandardizerConfiguration Version=\"0.1\">\n"
                        + "        <Actions>\n        </Actions>\n"
                        + "    </StandardizerConfiguration>"
                        + parameters.getIdentifierConfigurationXml().get()
                        + "    <ScreeningConfiguration>\n"
                        + "        <ParametrizedMetrics>\n"
                        + "            <ParametrizedMetric Name=\"Tanimoto\" ActiveFamily=\"Generic\"\n"
                        + "                 Metric=\"Tanimoto\" Threshold=\"0.5\"/>\n"
                        + "            <ParametrizedMetric Name=\"Euclidean\" ActiveFamily=\"Generic\"\n"
                        + "                 Metric=\"Euclidean\" Threshold=\"10\"/>\n"
                        + "       </ParametrizedMetrics>\n"
                        + "    </ScreeningConfiguration>\n"
                        + "</ECFPConfiguration>\n";
                ret = new ECFPParameters(cfg);
                break;
            default:
                throw new AssertionError("Unknown typizer " + parameters.getAtomTypizer());
        }
        // Overrides the 1024/4 written in the XML. For example, parameters with length 2048 and
        // diameter 6 give an ECFPParameters using 2048 and 6, whichever typizer was chosen.
        ret.setLength(parameters.getLength());
        ret.setDiameter(parameters.getDiameter());
        return ret;
    }

    /**
     * Creates a new ECFP object for every molecule, so ECFP objects are never shared between
     * calls. Only the ECFPParameters passed in may be reused, and that happens in the
     * thread-localized variant. The length passed here must match the serializer's length.
     */
    static Ecfp generateDescriptor(
            Molecule mol,
            ECFPParameters parameters,
            Object guardObject,
            int length
    ) {
        try {
            ECFP fp = new ECFP(parameters);
            fp.generate(mol);

            // The fingerprint comes out as an int array. BinaryVectorDescriptorImpl reads it as a
            // bit vector of the given length in DEFAULT_ENDIANNESS.
            int[] fprint = FPRetriever.getECFPFP(fp);

            BinaryVectorDescriptor desc = new BinaryVectorDescriptorImpl(
                    fprint,
                    guardObject,
                    length,
                    DEFAULT_ENDIANNESS
            );

            // Presents the generic binary descriptor through the Ecfp interface that
            // EcfpGenerator.generateDescriptor declares.
            return Reflect.asInstanceOf(Ecfp.class, desc);
        } catch (MDGeneratorException e) {
            // Turns the checked generation failure into an unchecked exception that keeps the
            // original as its cause, so apply can satisfy Function's signature.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Serializable per-molecule function for the plain generator. It keeps only the parameters and
     * the guard, and it builds new ECFPParameters from XML on every call, so no per-call state is
     * shared between threads.
     */
    static class GenerateEcfp implements Function<Molecule, Ecfp>, Serializable {

        private final EcfpParameters parameters;
        private final Object guard;

        public GenerateEcfp(EcfpParameters parameters, Object guard) {
            this.parameters = parameters;
            this.guard = guard;
        }

        @Override
        public Ecfp apply(Molecule mol) {
            // Rebuilt for each molecule. This is the cost that ThreadLocalizedGenerateEcfp avoids
            // by keeping one instance per thread.
            ECFPParameters ecfpParameters = createLegacyDescriptorParameters(parameters);
            return generateDescriptor(
                    mol,
                    ecfpParameters,
                    guard,
                    parameters.getLength()
            );
        }
    }
}
