/*
 * Wraps a list of molecules as a dissimilarity input whose pairwise distances come from a
 * descriptor generator and comparator. Descriptors are generated lazily, on the first
 * dissimilarity call that touches a molecule index, and cached by that index for later calls.
 */
package com.beldetia.clustering.common;

import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.metrics.MetricMetadata;
import com.google.common.annotations.Beta;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link DissimilarityInput} for lists of molecules.
 * 
 * <p>
 * See {@link MolInputBuilder} for a convenient way to generate an instance.
 * </p>
 * 
 * @param <D>
 *            type of descriptors used to calculate distances
 * 
 */
@Beta
public class MolInputImpl<D extends Descriptor> implements MolInput {

	private final DescriptorGenerator<D> generator;
	private final DescriptorComparator<D> comparator;
	private final Molecule[] mols;
	private final List<D> desc;

	public MolInputImpl(List<? extends Molecule> mols,
			DescriptorGenerator<D> gen, DescriptorComparator<D> comp) {
		this.generator = gen;
		this.comparator = comp;
		this.mols = mols.toArray(new Molecule[0]);
		// Filled with one null per molecule so that ensureDescriptor can call set at any valid
		// index; a null slot means the descriptor is not generated yet.
		this.desc = new ArrayList<D>(this.mols.length);
		for (int i = 0; i < this.mols.length; i++) {
			this.desc.add(null);
		}
	}

	@Override
	public int size() {
		return mols.length;
	}

	private D ensureDescriptor(int index) {
		if (desc.get(index) == null) {
			// Caches the bare form of the generated descriptor, which is what the comparator later
			// receives.
			D d = generator.getBareDescriptor(generator
					.generateDescriptor(mols[index]));
			desc.set(index, d);
		}
		return desc.get(index);
	}

	@Override
	public double dissimilarity(int targetIndex, int queryIndex) {
		D q = ensureDescriptor(queryIndex);
		D t = ensureDescriptor(targetIndex);
		return comparator.calculateDissimilarity(t, q);
	}

	@Override
	public MetricMetadata getMetricMetadata() {
		return comparator.getMetricMetadata();
	}

	public Molecule getMolecule(int index) {
		return mols[index];
	}

}
