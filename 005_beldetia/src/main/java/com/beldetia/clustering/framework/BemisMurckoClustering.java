/*
 * Clusters molecules by their Bemis-Murcko frameworks. The static factories either pair plain
 * molecules with indices or take them already ordered, and withErrorHandler optionally sets how
 * failures for a single input are reported. launch runs FrameworkClustering with a new
 * level-separated framework index, then pairs the resulting hierarchy with that index's
 * frameworks. launch drains the stored iterator, so a second call passes FrameworkClustering an
 * exhausted input, which it rejects as empty.
 */
package com.beldetia.clustering.framework;

import beldetia.struc.Molecule;

import com.beldetia.calculations.common.ProgressObservers;
import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.calculations.io.OrderedElement;
import com.beldetia.calculations.io.OrderedElements;
import com.beldetia.calculations.io.Sink;
import com.beldetia.clustering.common.IDBasedHierarchicClustering;
import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;
import com.google.common.base.Function;

import java.util.Iterator;
import java.util.function.Consumer;

/**
 * Functionality for clustering compounds based on the bemis-murcko frameworks.
 */
@PublicAPI
@Beta
public final class BemisMurckoClustering {

    private final Iterator<OrderedElement<Molecule>> inputs;
    /**
     * Stays null until withErrorHandler sets it; launch then substitutes a handler that rethrows.
     */
    private Consumer<Exception> errorHandler = null;


    private BemisMurckoClustering(
            Iterator<OrderedElement<Molecule>> structures
    ) {
        this.inputs = structures;
    }


    public static BemisMurckoClustering ofMoleculesIterator(
            Iterator<Molecule> molecules
    ) {
        // Turns each plain molecule into an ordered element, so every input carries the index that
        // FrameworkClustering records membership under.
        return new BemisMurckoClustering(OrderedElements.ofIterator(molecules));
    }

    public static BemisMurckoClustering ofMolecules(
            Iterable<Molecule> molecules
    ) {
        return ofMoleculesIterator(molecules.iterator());
    }


    public static BemisMurckoClustering ofOrderedMoleculesIterator(
            Iterator<OrderedElement<Molecule>> molecules
    ) {
        return new BemisMurckoClustering(molecules);
    }


    public BemisMurckoClustering withErrorHandler(
            Consumer<Exception> errorHandler
    ) {
        // Only one handler may be set, but passing null leaves the field unset, so a later call
        // still succeeds.
        if (this.errorHandler != null) {
            throw new IllegalStateException("Error handler already specified");
        }
        this.errorHandler = errorHandler;
        return this;
    }


    public FrameworkClusteringResults launch() {
        return launch(ProgressObservers.nullProgressObserver());
    }


    public FrameworkClusteringResults launch(
            SubProgressObserver po
    ) {
        Consumer<Exception> handler;
        // Without a handler, any failure for one input is rethrown wrapped in
        // IllegalStateException, which escapes FrameworkClustering's catch and ends the whole run.
        if (errorHandler == null) {
            handler = new Sink<Exception>() {

                @Override
                public void put(Exception t) throws IllegalStateException {
                    throw new IllegalStateException(t);
                }
            };
        } else {
            handler = errorHandler;
        }

        Function<Molecule, Iterator<String>> bemisMurckoScaffolds = new MoleculeFrameworks().bemisMurckoFrameworkAssociation();
        // A new index is created for each launch; this variant keeps a separate framework map for
        // each level.
        SimpleFrameworkAssociation<String> frameworkIndex = new DistinctLevelFrameworkAssociation<>();
        IDBasedHierarchicClustering hierarchy = FrameworkClustering.frameworkClustering(
                inputs,
                bemisMurckoScaffolds,
                frameworkIndex,
                handler,
                po
        );
        return new FrameworkClusteringResultsSmiImpl(
                hierarchy,
                frameworkIndex.getFrameworks()
        );
    }

}
