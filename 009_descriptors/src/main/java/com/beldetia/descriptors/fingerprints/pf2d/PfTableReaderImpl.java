/*
 * Reads serialized pharmacophore fingerprints back into float-vector descriptors, using a
 * configuration parsed from an XML string. The constructor parses the same XML twice. Once it
 * builds legacy PFParameters, which decode the bytes. Once it builds PfParameters, which supply
 * the generator whose guard object is attached to each decoded descriptor. The nested factory
 * accepts only configurations whose descriptor type name is PharmacophoreFingerprint.
 */
package com.beldetia.descriptors.fingerprints.pf2d;

import beldetia.descriptors.MDParameters;
import beldetia.descriptors.MDParametersException;
import beldetia.descriptors.PFParameters;
import beldetia.descriptors.PharmacophoreFingerprint;

import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.realvector.FloatVectorDescriptorImpl;
import com.beldetia.overlap.io.StandardizerWrapper;
import com.beldetia.overlap.io.StandardizerWrappers;

public class PfTableReaderImpl extends PfTableReader {

    private final String xmlConfig;
    private final PFParameters legacyParameters;
    private final PfGenerator generator;

    public PfTableReaderImpl(String xmlConfig) {
        this.xmlConfig = xmlConfig;
        this.legacyParameters = new PFParameters(xmlConfig);
        this.generator = PfParameters.createNewBuilder()
                                     .xmlConfig(xmlConfig)
                                     .build()
                                     .getDescriptorGenerator();
    }

    @Override
    public FloatVectorDescriptor read(byte[] serialized) {
        // A new fingerprint is created on each call, filled from the bytes and flattened to a
        // float array; the generator's guard object is then attached to the result.
        PharmacophoreFingerprint pfp = new PharmacophoreFingerprint(legacyParameters);
        pfp.fromData(serialized);
        return new FloatVectorDescriptorImpl(pfp.toFloatArray(), this.generator.getGuardObject());
    }

    public String getXmlConfig() {
        return xmlConfig;
    }

    @Override
    public PfGenerator getDescriptorGenerator() {
        return generator;
    }

    public StandardizerWrapper getStandardizerWrapper() {
        return StandardizerWrappers.identityStandardizer();
    }

    public static class PfReaderFactoryImpl implements Factory {

        @Override
        public boolean canHandle(String xmlConfig) {
            try {
                // A configuration whose type name cannot be parsed counts as unsupported and
                // returns false instead of throwing. The name match ignores case.
                String descName = MDParameters.getDescriptorTypeName(xmlConfig);
                return descName.equalsIgnoreCase("PharmacophoreFingerprint");
            } catch (MDParametersException ex) {
                return false;
            }
        }

        @Override
        public PfTableReader createReader(String xmlConfig) {
            if (!canHandle(xmlConfig)) {
                throw new IllegalArgumentException();
            }
            return new PfTableReaderImpl(xmlConfig);
        }

    }

}
