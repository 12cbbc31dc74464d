package com.beldetia.clustering.common;

import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.google.common.annotations.Beta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builder object for {@link MolInput}
 * 
 * <p>
 * Useful when constructing a list of molecules as an {@link DissimilarityInput}
 * , especially if the final descriptor generator is not known ahead of time so
 * the molecules cannot be passed all in a collection to the constructor of
 * {@link MolInput}
 * </p>
 */
@Beta
public class MolInputBuilder {

	private final List<Molecule> mols = new ArrayList<Molecule>();

	public MolInputBuilder() {
	}

	public MolInputBuilder(Collection<? extends Molecule> mols) {
		this.mols.addAll(mols);
	}

	/**
	 * Adds a molecule to the current collection.
	 * 
	 * @param m
	 *            molecule to be added, cannot be <code>null</code>
	 * @return index of the added molecule
	 */
	public int addMolecule(Molecule m) {
		int ret = mols.size();
		mols.add(m);
		return ret;
	}

	/**
	 * Adds multiple molecules to the current collection.
	 * 
	 * @param mols
	 *            collection of molecules to be added, no molecule in the
	 *            collection can be <code>null</code>.
	 * @return index of the first molecule added
	 */
	public int addMolecules(Collection<? extends Molecule> mols) {
		int ret = this.mols.size();
		this.mols.addAll(mols);
		return ret;
	}

	/**
	 * Creates a {@link MolInput} instance from the added molecules.
	 * 
	 * @param gen
	 *            generator of the descriptors
	 * @param comp
	 *            method of the descriptor comparison
	 * @return initialized {@link MolInput} instance
	 */
	public <D extends Descriptor> MolInput<D> build(
			DescriptorGenerator<D> gen, DescriptorComparator<D> comp) {
		return new MolInput<D>(mols, gen, comp);
	}

	/**
	 * @return number of molecules in this instance
	 */
	public int size() {
		return mols.size();
	}

}
