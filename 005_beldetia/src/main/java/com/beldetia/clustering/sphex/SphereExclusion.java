/*
 * Sphere exclusion clustering over a dissimilarity input addressed by element index.
 * sphexCentroids picks centroids greedily in input order so that no element lies within the radius
 * of two centroids' spheres unassigned, and sphexClassify assigns every element to its nearest
 * centroid. fixedSPHEX runs the two steps with a given radius. adaptiveSPHEX repeats
 * sphexCentroids with adjusted radii until the centroid count falls between a minimum and a
 * maximum. Each public entry point checks the JKlustor license first and closes its progress
 * sub-tasks in finally blocks, so a cancellation still closes them.
 */
package com.beldetia.clustering.sphex;

import beldetia.license.LicenseHandler;

import com.beldetia.calculations.common.ProgressObserver;
import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.clustering.common.DissimilarityInput;
import com.beldetia.clustering.common.IDBasedClusterBuilder;
import com.beldetia.clustering.common.IDBasedSingleLevelClustering;
import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CancellationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class for Sphere Exclusion clustering.
 */
@PublicAPI
@Beta
public final class SphereExclusion {
    private static final Log LOG =
            LogFactory.getLog(SphereExclusion.class);

    private SphereExclusion() {}

    /**
     * Interface for initial radius guess for auto sphere exclusion
     * algorithm.
     */
    private static interface InitialGuess {
        /**
         * Returns a starting radius; both implementations need at least two elements.
         */
        double guess(final DissimilarityInput di);
    }

    /**
     * Implementation which uses the first two element of
     * input to create first guess.
     */
    private static final class FirstTwoElements implements InitialGuess {
        @Override
        public double guess(final DissimilarityInput di) {
            if (di.size() < 2) {
                throw new IllegalArgumentException("At least two element expected, got " + di.size());
            }
            return di.dissimilarity(0, 1);
        }
    }

    private static final class TwoRandomElements implements InitialGuess {
        @Override
        public double guess(final DissimilarityInput di) {
            if (di.size() < 2) {
                throw new IllegalArgumentException("At least two element expected, got " + di.size());
            }
            // Draws two distinct indices. The retry loop can end because the size is at least two,
            // and results differ between calls since the Random is not seeded.
            final Random r = new Random();
            final int first = r.nextInt(di.size());
            int second = first;
            // Make sure that second elements index is different from
            // the first elements index.
            while (second == first) {
                second = r.nextInt(di.size());
            }
            return di.dissimilarity(first, second);
        }
    }

    public static IDBasedSingleLevelClustering fixedSPHEX(
            final double radius, final DissimilarityInput di, final ProgressObserver progress)
    throws CancellationException
    {
        LicenseHandler.getInstance().checkLicense("JKlustor");

        if (radius <= 0.0) {
            throw new IllegalArgumentException("Positive radius expected, got " + radius);
        }
        if (di.size() == 0) {
            throw new IllegalArgumentException("Empty input.");
        }
        // Each phase is a sub-task of weight 1, and done() runs even when the phase throws.
        SubProgressObserver spo1 = progress.subTask("Identify centroids", 1);
        final int[] centroids;
        try {
            // A cap of Integer.MAX_VALUE can never be exceeded, so the Optional is always present
            // and get() cannot fail.
            centroids = sphexCentroids(radius, Integer.MAX_VALUE, di, spo1).get();
        } finally {
            spo1.done();
        }

        SubProgressObserver spo2 = progress.subTask("Classify input", 1);
        try {
            return sphexClassify(centroids, di, spo2);
        } finally {
            spo2.done();
        }
    }

    /**
     * Searches for a radius whose centroid count lies between the minimum and maxCC, falling back
     * to the best attempt it found.
     */
    public static IDBasedSingleLevelClustering adaptiveSPHEX(
            final int initialMinCC, final int maxCC, final DissimilarityInput di,
            final ProgressObserver progress) throws CancellationException
    {
        LicenseHandler.getInstance().checkLicense("JKlustor");

        if (di.size() == 0) {
            throw new IllegalArgumentException("Empty list as input.");
        }
        // A single element forms cluster 0 represented by itself. This return comes before the
        // count checks, so the counts are not validated in this case.
        if (di.size() == 1) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Single element list as input.");
            }
            final IDBasedClusterBuilder builder = new IDBasedClusterBuilder();
            builder.addStructureToCluster(0, 0);
            builder.updateRepresentant(0, 0);
            return builder.build();
        }

        if (maxCC < initialMinCC) {
            throw new IllegalArgumentException("Minimum requested cluster count " + initialMinCC
                    + " should not be greater than requested maximum cluster count " + maxCC);
        }
        if (maxCC < 0) {
            throw new IllegalArgumentException("Maximum requested cluster count " + maxCC
                    + " should be a positive number.");
        }

        final int minCC;
        // Correct valid range's lower limit if neccesary.
        if (initialMinCC > di.size()) {
            minCC = di.size();
            if (LOG.isDebugEnabled()) {
                LOG.debug("Too few element in the input. Minimum requested cluster " +
                        "count " + initialMinCC
                        + " will be changed to " + minCC);
            }
        } else {
            minCC = initialMinCC;
        }

        // Default behaviour: first mention distance as threshold.
        final InitialGuess initial = new FirstTwoElements();
        // The starting radius is the dissimilarity of elements 0 and 1. A radius of zero stays
        // zero when halved or tripled, so 1.0 replaces it.
        double r = initial.guess(di);

        if (r == 0.0) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Initial guess returned zero radius, will using 1.0");
            }
            r = 1.0;
        }

        // Only attempts that yield too few centroids count toward this limit; attempts that yield
        // too many do not.
        final int maxValidCount = 10;
        int validCentroidCount = 0;
        // Holds the largest too-few centroid set seen so far, which is the result if the limit is
        // reached.
        int[] bestValidCentroid = null;
        // These bound the search: the upper limit is a radius that gave too few centroids, and the
        // lower limit is one that gave too many.
        Optional<Double> upperRadiusLimit = Optional.absent();
        Optional<Double> lowerRadiusLimit = Optional.absent();

        if (LOG.isDebugEnabled()) {
            LOG.debug("Max centroid valid count: " + maxValidCount);
        }
        while (validCentroidCount < maxValidCount) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("Try r: " + r + "(known lower r limit: " + lowerRadiusLimit
                        + "; known upper limit: " + upperRadiusLimit);
            }

            SubProgressObserver spo = progress.subTask("Identify sphere exclusion centroids for radius " + r, di.size());
            final Optional<int[]> centroids;
            try {
                // An absent result means the count passed maxCC during the scan.
                centroids = sphexCentroids(r, maxCC, di, spo);
            } finally {
                spo.done();
            }
            if (progress.isCancelled()) {
                throw new CancellationException("Calculation was cancelled.");
            }

            if (centroids.isPresent()) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Found centroid count: " + centroids.get().length);
                }
                final int[] c = centroids.get();
                assert c.length <= maxCC;
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Valid centroids found: " + Arrays.toString(c));
                }
                // The count lies in the accepted range, so the elements are classified at once and
                // the search ends.
                if (c.length >= minCC) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Valid centroids accepted");
                    }
                    spo = progress.subTask("Assign structures to clusters", di.size());
                    final IDBasedSingleLevelClustering clusters;
                    try {
                        clusters = sphexClassify(c, di, spo);
                    } finally {
                        spo.done();
                    }
                    return clusters;
                } else {
                    // Too few centroids means the radius is too large. It becomes the upper limit,
                    // and r moves to the midpoint with the lower limit, or is halved if no lower
                    // limit is known yet.
                    ++validCentroidCount;
                    if (bestValidCentroid == null || bestValidCentroid.length < c.length) {
                        bestValidCentroid = c.clone();
                    }
                    upperRadiusLimit = Optional.of(r);
                    if (lowerRadiusLimit.isPresent()) {
                        r = (r + lowerRadiusLimit.get()) / 2;
                    } else {
                        r = r / 2;
                    }
                }
            } else {
                if (LOG.isTraceEnabled()) {
                   LOG.trace("Too many clusters");
                }
                // Too many centroids means the radius is too small. With r at 1.0 and no upper
                // limit, r becomes 3.0; if 3.0 then gives too few, r becomes (3.0 + 1.0) / 2 =
                // 2.0.
                lowerRadiusLimit = Optional.of(r);
                if (upperRadiusLimit.isPresent()) {
                    r = (r + upperRadiusLimit.get()) / 2;
                } else {
                    r = r * 3;
                }
            }
            progress.worked(1);
        }

        // Getting here takes ten too-few attempts, and each one stores a set if none is held, so
        // the fallback is never null.
        assert bestValidCentroid != null;
        if (LOG.isDebugEnabled()) {
            LOG.debug("Valid centroids count is not in the predefined limit " +
                            "returnig the best effort");
        }
        SubProgressObserver spo = progress.subTask("Assign structures to clusters", di.size());
        try {
            return sphexClassify(bestValidCentroid, di, spo);
        } finally {
            spo.done();
        }
    }

    public static Optional<int[]> sphexCentroids(
            final double r, final int maxCC, final DissimilarityInput di,
            final ProgressObserver progress) throws CancellationException {
        LicenseHandler.getInstance().checkLicense("JKlustor");
        if (di.size() == 0) {
            throw new IllegalArgumentException("Empty input is invalid.");
        }

        if (LOG.isTraceEnabled()) {
            LOG.trace("sphexCentroids; r: " + r + " maxCC: " + maxCC
                    + " structures: " + di.size());
        }

        progress.switchToDeterminate(di.size());

        // Initial cycle. At the beginning first
        // centroid is the 1st element.
        final List<Integer> centroids = new ArrayList<Integer>();
        // Element 0 always becomes the first centroid, so the result depends on input order and is
        // never empty.
        centroids.add(0);

        for (int i = 1; i < di.size(); ++i) {
            // Does the current element inside some sphere defined
            // by the current centroids.
            boolean skip = false;
            for (int j = 0; j < centroids.size(); ++j) {
                // Coverage uses <= r. With r at 0.5, an element at 0.5 from a centroid joins that
                // sphere, while one at 0.6 from every centroid becomes a new centroid.
                if (di.dissimilarity(centroids.get(j), i) <= r) {
                    skip = true;
                    break;
                }
            }

            if (!skip) {
                centroids.add(i);
                // The scan stops as soon as the count passes maxCC and returns absent instead of a
                // partial list.
                if (centroids.size() > maxCC) {
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("At structure index " + i + " found "
                                + centroids.size() + " centroids, exiting");
                    }
                    return Optional.absent();
                }
            }
            // Work is reported only for elements 1 to n-1, so n-1 of the n units set above are
            // used.
            progress.worked(1);
            if (progress.isCancelled()) {
                throw new CancellationException();
            }
        }

        // Centroids were appended while scanning, so they are in ascending index order.
        final int[] ret = new int[centroids.size()];
        for (int i = 0; i < ret.length; ++i) {
            ret[i] = centroids.get(i);
        }
        if (LOG.isTraceEnabled()) {
            LOG.trace("Found " + centroids.size() + " centroids");
        }
        return Optional.of(ret);
    }

    /**
     * Classifies elements into cluster specified by centroids.
     */
    public static IDBasedSingleLevelClustering sphexClassify(
            final int[] centroids, final DissimilarityInput di,
            final ProgressObserver progress) throws CancellationException {
        LicenseHandler.getInstance().checkLicense("JKlustor");
        if (di.size() == 0) {
            throw new IllegalArgumentException("Empty input is invalid.");
        }

        if (centroids.length == 0) {
            throw new IllegalArgumentException("No centroid specified");
        }

        progress.switchToDeterminate(di.size());
        final IDBasedClusterBuilder builder = new IDBasedClusterBuilder();

        for (int i = 0; i < di.size(); i++) {
            // The j == 0 case seeds the best match with the first centroid. The strict comparison
            // keeps the earlier centroid on ties, so distances of 0.7 to both centroids[0] and
            // centroids[1] give cluster 0.
            int bestci = 0;
            double bestdissim = 0.0;
            for (int j = 0; j < centroids.length; j++) {
                final double d = di.dissimilarity(centroids[j], i);
                if (j == 0 || bestdissim > d) {
                    bestdissim = d;
                    bestci = j;
                }
            }
            // Cluster ids are positions in the centroids array, not element indices. The
            // representant is set again to the same centroid for each member.
            builder.addStructureToCluster(i, bestci);
            builder.updateRepresentant(centroids[bestci], bestci);
            progress.worked(1);
            if (progress.isCancelled()) {
                throw new CancellationException();
            }
        }

        return builder.build();
    }
}
