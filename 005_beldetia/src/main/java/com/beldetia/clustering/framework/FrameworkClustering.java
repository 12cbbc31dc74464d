/*
 * Groups structures into a leaf-aligned cluster hierarchy built from each structure's chain of
 * frameworks. Inputs are read in order: frameworkAssociation yields an input's frameworks from
 * level 0 upward, frameworkIndex turns each one into a cluster index, and the builder records
 * membership, parent links and representatives. A failure for one input goes to errorHandler and
 * undoes that input's membership. The progress observer is stepped once per input and checked for
 * cancellation.
 */
package com.beldetia.clustering.framework;

import beldetia.license.LicenseHandler;

import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.calculations.io.OrderedElement;
import com.beldetia.calculations.io.OrderedInputProcessingException;
import com.beldetia.clustering.common.HierarchicClustering;
import com.beldetia.clustering.common.IDBasedHierarchicClusterBuidler;
import com.beldetia.clustering.common.IDBasedHierarchicClustering;
import com.google.common.annotations.Beta;
import com.google.common.base.Function;

import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.function.Consumer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * Framework clustering stores each distinct potential framework (according to
 * a given framework generation methodology) of the input structures as a
 * unique cluster and assigns structures to clusters based on their extracted
 * frameworks.
 *
 * Each input is added to the cluster of its level 0 framework. The cluster of
 * each further level framework becomes the parent of the cluster of the
 * previous level. Once a cluster already has a parent, the remaining
 * frameworks of the input are skipped.
 *
 */
@Beta
public final class FrameworkClustering {

    private static final Log LOG = LogFactory.getLog(FrameworkClustering.class);


    public static <S, F> IDBasedHierarchicClustering frameworkClustering(
            Iterator<OrderedElement<S>> structures,
            Function<S, Iterator<F>> frameworkAssociation,
            FrameworkIndex<F> frameworkIndex,
            Consumer<Exception> errorHandler,
            SubProgressObserver po
    ) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Launch framework clustering.");
        }

        LicenseHandler.getInstance().checkLicense("JKlustor");
        // An empty iterator is rejected outright rather than producing an empty hierarchy.
        if (!structures.hasNext()) {
            throw new IllegalArgumentException("Empty input is invalid");
        }

        IDBasedHierarchicClusterBuidler b = new IDBasedHierarchicClusterBuidler(HierarchicClustering.Alignment.LEAF_ALIGNED);
        while (structures.hasNext()) {
            OrderedElement<S> nextElement = structures.next();
            S nextStructure = nextElement.getValue();
            int nextStructureIndex = nextElement.getIndex();
            if (LOG.isTraceEnabled()) {
                LOG.trace("Next input " + nextElement.toString());
            }

            try {
                Iterator<F> frameworks = frameworkAssociation.apply(nextStructure);
                // An input with no frameworks throws here, and the catch below routes it to
                // errorHandler like any other failure.
                if (!frameworks.hasNext()) {
                    throw new IllegalStateException("No framework associated to input " + nextElement.toString());
                }
                int level = 0;
                int previousClusterIndex = -1;
                while (frameworks.hasNext()) {
                    F framework = frameworks.next();
                    int clusterIndex = frameworkIndex.frameworkIndex(level, framework);
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("    Next framework: " + framework + " at level: " + level + " in cluster: " + clusterIndex);
                    }

                    // Example: frameworks A, B and C at levels 0, 1 and 2 put the input into A's
                    // cluster, then link A's cluster under B's and B's under C's through
                    // addChildCluster(previous, current).
                    if (level == 0) {
                        b.addStructureToCluster(nextStructureIndex, clusterIndex);
                    } else {
                        b.addChildCluster(previousClusterIndex, clusterIndex);
                    }

                    // The first input that reaches a cluster at any level becomes its
                    // representative, and later inputs leave it unchanged.
                    if (!b.isClusterRepresentantSet(clusterIndex)) {
                        b.setClusterRepresentant(nextElement.getIndex(), clusterIndex);
                    }
                    // An existing parent means an earlier input already linked this cluster
                    // upward, so the rest of this input's chain is not walked and the existing
                    // links stand.
                    if (b.hasParent(clusterIndex)) {
                        if (LOG.isTraceEnabled()) {
                            LOG.trace("        parent set, skip remaining frameworks");
                        }
                        break;
                    }

                    previousClusterIndex = clusterIndex;
                    level++;
                }
            } catch (Exception e) {
                // The failure is wrapped with its element and reported; the input's membership is
                // removed only if the handler returns instead of throwing.
                errorHandler.accept(new OrderedInputProcessingException(nextElement, e));
                if (b.isStructurePresent(nextStructureIndex)) {
                    b.removeStructure(nextStructureIndex);
                }
            }
            // Progress counts every input, failed ones included, and cancellation is checked after
            // each one, abandoning the build.
            po.worked(1);
            if (po.isCancelled()) {
                throw new CancellationException();
            }
        }
        po.done();

        return b.build();
    }

}
