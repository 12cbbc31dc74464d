/*
 * Results of a framework clustering: the hierarchy, the framework behind each cluster index (as
 * SMILES or as a Molecule, directly or through Guava functions) and the number of frameworks.
 */
package com.beldetia.clustering.framework;

import beldetia.struc.Molecule;

import com.beldetia.clustering.common.IDBasedHierarchicClustering;
import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;
import com.google.common.base.Function;

@PublicAPI
@Beta
public interface FrameworkClusteringResults {

    /**
     * Returns the hierarchic classification of the frameworks.
     */
    public IDBasedHierarchicClustering getHierarchy();

    public String getFrameworkAsSmiles(int clusterIndex);

    public Molecule getFrameworkAsMolecule(int clusterIndex);


    public Function<Integer, String> getFrameworkAsSmilesFunction();

    public Function<Integer, Molecule> getFrameworkAsMoleculeFunction();


    public int getFrameworksCount();

}
