/*
 * Holds a hierarchy and a list of framework molecules indexed by cluster index; SMILES is produced
 * on every call by exporting the stored molecule.
 */
package com.beldetia.clustering.framework;

import beldetia.formats.MolExporter;
import beldetia.struc.Molecule;

import com.beldetia.clustering.common.IDBasedHierarchicClustering;
import com.google.common.annotations.Beta;
import com.google.common.base.Function;

import java.io.IOException;
import java.util.List;

@Beta
public class FrameworkClusteringResultsMolImpl implements FrameworkClusteringResults {

    private final IDBasedHierarchicClustering hierarchy;
    /**
     * Position i holds the framework of cluster i; the given list is stored as the same reference.
     */
    private final List<Molecule> frameworks;

    public FrameworkClusteringResultsMolImpl(
            IDBasedHierarchicClustering hierarchy,
            List<Molecule> frameworks
    ) {
        this.hierarchy = hierarchy;
        this.frameworks = frameworks;
    }


    @Override
    public String getFrameworkAsSmiles(int clusterIndex) {
        try {
            // Exports the molecule in SMILES format through MolExporter, and an IOException from
            // the export becomes an unchecked IllegalStateException.
            return MolExporter.exportToFormat(getFrameworkAsMolecule(clusterIndex), "smiles");
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }


    @Override
    public Molecule getFrameworkAsMolecule(int clusterIndex) {
        return frameworks.get(clusterIndex);
    }

    @Override
    public int getFrameworksCount() {
        return frameworks.size();
    }

    @Override
    public IDBasedHierarchicClustering getHierarchy() {
        return hierarchy;
    }

    @Override
    public Function<Integer, String> getFrameworkAsSmilesFunction() {
        // The returned function calls back into this object on each apply, and a null Integer
        // fails when it is unboxed to the int parameter.
        return new Function<Integer, String>() {

            @Override
            public String apply(Integer input) {
                return getFrameworkAsSmiles(input);
            }
        };
    }

    @Override
    public Function<Integer, Molecule> getFrameworkAsMoleculeFunction() {
        return new Function<Integer, Molecule>() {

            @Override
            public Molecule apply(Integer input) {
                return getFrameworkAsMolecule(input);
            }
        };
    }

}
