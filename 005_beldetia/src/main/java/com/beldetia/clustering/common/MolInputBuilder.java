package com.beldetia.clustering.common;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.overlap.io.StandardizerWrapper;
import com.google.common.annotations.Beta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Builds {@link MolInput} instances programmatically iteratively adding
 * molecules. The constructed {@link MolInput} will have molecules in the exact
 * order the molecules have been added to the builder; their order is preserved
 * in the builder and in the {@link MolInput} object.
 *
 * <b>Warning:</b> The molecules will be stored internally in lists, so
 * only use this utility class to build inputs for small to moderately large
 * non-stream based algorithms.
 */
@PublicAPI
@Beta
public class MolInputBuilder {

    private final List<Molecule> mols = new ArrayList<>();


    public MolInputBuilder() {
    }


    public MolInputBuilder(Collection<? extends Molecule> mols) {
        this.mols.addAll(mols);
    }


    /**
     * 
     * @param m
     *   The molecule to add.
     * 
     * @return
     *   Returns the index of the added molecule in the order they have been
     *   added to the builder. The index of the first input molecule is zero.
     */
    public int addMolecule(Molecule m) {
        int ret = mols.size();
        mols.add(m);
        return ret;
    }


    public int addMolecules(Collection<? extends Molecule> mols) {
        int ret = this.mols.size();
        this.mols.addAll(mols);
        return ret;
    }


    public int addMolecules(Iterator<? extends Molecule> mols) {
        int ret = this.mols.size();
        while (mols.hasNext()) {
            addMolecule(mols.next());
        }
        return ret;
    }


    public int addMolecules(Iterator<? extends Molecule> mols, StandardizerWrapper standardize) {
        int ret = this.mols.size();
        while (mols.hasNext()) {
            Molecule m = mols.next();
            standardize.standardize(m);
            addMolecule(m);
        }
        return ret;
    }


    public <D extends Descriptor> MolInput build(
            DescriptorGenerator<D> gen,
            DescriptorComparator<D> comp
    ) {
        return new MolInputImpl<>(mols, gen, comp);
    }


    public int size() {
        return mols.size();
    }

}
