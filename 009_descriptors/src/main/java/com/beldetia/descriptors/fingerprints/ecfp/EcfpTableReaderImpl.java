/*
 * Turns serialized ECFP fingerprint bytes back into binary vector descriptors, all set up by one
 * ECFP XML configuration. The constructor reads that XML twice: once into ECFPParameters, which
 * drives deserialization, and once as a DOM from which the IdentifierConfiguration fragment is cut
 * to build the EcfpGenerator. Each read then tags its result with that generator's guard object
 * and the configured length. The nested factory checks the descriptor type name before it builds a
 * reader.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import beldetia.descriptors.ECFP;
import beldetia.descriptors.ECFPParameters;
import beldetia.descriptors.FPRetriever;
import beldetia.descriptors.MDParameters;
import beldetia.descriptors.MDParametersException;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorImpl;
import com.beldetia.overlap.io.StandardizerWrapper;
import com.beldetia.overlap.io.StandardizerWrappers;

import org.w3c.dom.Document;

public class EcfpTableReaderImpl extends EcfpTableReader {
	private static final BinaryVectors.Endianness DEFAULT_ENDIANNESS = BinaryVectors.Endianness.BIG_ENDIAN; 

	private final String xmlConfig;
	private final ECFPParameters parameters;
	private final EcfpGenerator generator;

	public EcfpTableReaderImpl(String xmlConfig) {
		this.xmlConfig = xmlConfig;
		this.parameters = new ECFPParameters(xmlConfig);
		Document doc = XmlUtils.documentFromString(xmlConfig);
		String ifc = XmlUtils.selectXmlFragment(doc, "/ECFPConfiguration/IdentifierConfiguration");
		// Diameter and length come from the same parsed parameters used for deserialization, so
		// generator and fingerprint agree in size; the atom typizer is always CUSTOMXML, paired
		// with the identifier fragment selected above.
		this.generator = EcfpParameters.createNewBuilder().diameter(parameters.getDiameter()).length(parameters.getLength()).identifierConfigurationXml(ifc)
									  .atomTypizer(EcfpAtomTypizers.CUSTOMXML).build().getDescriptorGenerator();
	}

	@Override
	public BinaryVectorDescriptor read(byte[] serialized) {
		// A fresh ECFP per call, so nothing from a previous read carries over into this one.
		ECFP ecfp = new ECFP(parameters);
		ecfp.fromData(serialized);
		// The fingerprint bits are wrapped as big-endian with the configured bit length, so
		// vectors from this reader can only be compared with vectors built under the same
		// generator guard.
		return new BinaryVectorDescriptorImpl(FPRetriever.getECFPFP(ecfp), generator.getGuardObject(), parameters.getLength(), DEFAULT_ENDIANNESS);
	}

	public String getXmlConfig() {
		return xmlConfig;
	}

	@Override
	public EcfpGenerator getDescriptorGenerator() {
		return generator;
	}

	public StandardizerWrapper getStandardizerWrapper() {
		return StandardizerWrappers.fromStandardizer(FPRetriever.getStandardizer(parameters));
	}

	public static class EcfpReaderFactoryImpl implements Factory {
		@Override
		public boolean canHandle(String xmlConfig) {
			try {
				String descName = MDParameters.getDescriptorTypeName(xmlConfig);
				return descName.equalsIgnoreCase("ECFP");
			} catch (MDParametersException e) {
				return false;
			}
		}

		@Override
		public EcfpTableReader createReader(String xmlConfig) {
			// An unhandled config fails here with IllegalArgumentException before any XML is
			// parsed for the reader.
			if (!canHandle(xmlConfig)) {
				throw new IllegalArgumentException();
			}
			return new EcfpTableReaderImpl(xmlConfig);
		}
	}

}
