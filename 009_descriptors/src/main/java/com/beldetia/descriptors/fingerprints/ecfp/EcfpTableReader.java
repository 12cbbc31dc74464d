package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.apidiscovery.util.ServiceUtil;
import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.db.MDReaderFactory;
import com.beldetia.descriptors.db.MDTableReader;
import com.google.common.annotations.Beta;

@PublicAPI
@Beta
public abstract class EcfpTableReader extends MDTableReader<BinaryVectorDescriptor> {

	@Override
	public abstract EcfpGenerator getDescriptorGenerator();

	/**
	 * Returns new reader for a corresponding database generated using the provided XML configuration.
	 * @throws IllegalArgumentException if the provided XML configuration is invalid.
	 */
	public static EcfpTableReader createNewReader(String xmlConfig) {
		Factory factory = (Factory) ServiceUtil.loadService(Factory.class, true);
		if (factory.canHandle(xmlConfig)) {
			return factory.createReader(xmlConfig);
		} else {
			throw new IllegalArgumentException("Invalid XML configuration string!");
		}
	}

	public interface Factory extends MDReaderFactory {
		@Override
		public EcfpTableReader createReader(String xmlConfig);
	}
}
