/*
 * Builds CfpGenerator instances from CfpParameters. Each call creates one guard object and passes
 * it to the per-molecule fingerprint function, the serializer and the assembled generator, so all
 * three share it. GenerateCfp calls ScreenMol2.fingerprint with the parameters and wraps the
 * returned bytes as a big-endian binary vector descriptor viewed as Cfp.
 */
package com.beldetia.descriptors.fingerprints.cfp;

import beldetia.sss.screen.ScreenMol2;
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

public final class ConstructCfpGeneratorImpl implements CfpParameters.ConstructCfpGenerator {

	private static final BinaryVectors.Endianness DEFAULT_ENDIANNESS = BinaryVectors.Endianness.BIG_ENDIAN;

	/**
	 * This function holds only the parameters and the guard, so one instance can be applied to
	 * many molecules.
	 */
	static class GenerateCfp implements Function<Molecule, Cfp>, Serializable {

		private final CfpParameters parameters;
		private final Object guard;

		public GenerateCfp(final CfpParameters parameters, final Object guard) {
			this.parameters = parameters;
			this.guard = guard;
		}

		@Override
		public Cfp apply(Molecule mol) {
			// The fingerprint size is passed in bytes, found as length / 8. For example, 1024 bits
			// gives 128 bytes; the multiple-of-64 rule keeps this division exact.
			final byte[] fp = ScreenMol2.fingerprint(
				mol,
				parameters.getLength() / 8,
				parameters.getBondCount(),
				parameters.getBitsPerPattern(),
				-1,
				parameters.getRings()
			);
			BinaryVectorDescriptor d = new BinaryVectorDescriptorImpl(fp, guard, parameters.getLength(), DEFAULT_ENDIANNESS);
			// Exposes the generic descriptor through the Cfp type that
			// CfpGenerator.generateDescriptor promises.
			return Reflect.asInstanceOf(Cfp.class, d);
		}
	}

	@Override
	public CfpGenerator constructCfpGenerator(CfpParameters parameters) {
		// A new guard per constructed generator, so two generators made from equal parameters
		// still get different guard objects.
		final Object guardObject = Guarded.New.guardObject();
		final GenerateCfp generator = new GenerateCfp(parameters,guardObject);
		final BinaryVectorDescriptorSerializer serializer = new BinaryVectorDescriptorSerializer(
			guardObject,
			parameters.getLength(),
			DEFAULT_ENDIANNESS
		);
		// The display name joins "CFP " with the parameters' toString(), for example "CFP bond
		// count: 7 (bits per pattern: 3, length: 1024, rings: true)".
		return Reflect.createSweetenedGenerator(
			guardObject,CfpGenerator.class,
			CfpComparator.class,
			generator,
			"CFP " + parameters.toString(),
			Reflect.getBaseWhenProxied(),
			serializer,
			new BinaryLongComparisonContextFactory(
				parameters.getLength(),
				serializer
			),
			parameters
		);
	}
}
