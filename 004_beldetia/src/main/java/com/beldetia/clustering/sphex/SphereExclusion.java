package com.beldetia.clustering.sphex;

import beldetia.license.LicenseHandler;

import com.beldetia.calculations.common.ProgressObserver;
import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.clustering.common.DissimilarityInput;
import com.beldetia.clustering.common.IDBasedClusterBuilder;
import com.beldetia.clustering.common.IDBasedSingleLevelClustering;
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
 * Sphere exclusion clustering.
 * 
 * <p>
 * In this package a modified version is implemented, which can be guided to
 * reach the needed number of clusters.
 * </p>
 * 
 */
@Beta
public final class SphereExclusion {

	private static final Log LOG = LogFactory.getLog(SphereExclusion.class);

	private SphereExclusion() {
	}

	/**
	 * Performs the classical sphere exclusion clustering with the given
	 * parameters.
	 * 
	 * @param radius
	 *            the maximum radius from every centroid
	 * @param di
	 *            input to the calculation
	 * @param po
	 *            progress observer
	 * @return the clustering
	 * @throws IllegalArgumentException
	 *             if the given radius is not positive or the input is empty.
	 *             Remember to normalize your metrics.
	 */
	public static IDBasedSingleLevelClustering fixedSPHEX(double radius,
			DissimilarityInput di, ProgressObserver po)
			throws CancellationException {
		LicenseHandler.getInstance().checkLicense("JKlustor");
		if (radius <= 0.0) {
			throw new IllegalArgumentException("Positive radius expected, got "
					+ radius);
		}
		if (di.size() == 0) {
			throw new IllegalArgumentException("Empty input.");
		}
		SubProgressObserver spo = po.subTask("Identify centroids", 1);
		int[] centroids;
		try {
			centroids = sphexCentroids(radius, Integer.MAX_VALUE, di, spo).get();
		} finally {
			spo.done();
		}
		spo = po.subTask("Classify input", 1);
		try {
			return sphexClassify(centroids, di, spo);
		} finally {
			spo.done();
		}
	}

	/**
	 * Performs the modified sphere exclusion clustering.
	 * 
	 * <p>
	 * First, an initial radius is guessed from the dissimilarity of the first
	 * two elements and clustering is performed with this radius. If more
	 * cluster is obtained, the radius is increased, and the clustering is
	 * repeated. If less clusters are obtained, the radius is decreased. The
	 * process stops when the cluster count falls into the requested range, or
	 * after a limited number of too small results, when the best of them is
	 * used.
	 * </p>
	 * 
	 * <p>
	 * This algorithm performs O(r*N*N) calculations
	 * </p>
	 * 
	 * @param initialMinCC
	 *            minimum number of clusters
	 * @param maxCC
	 *            maximum number of clusters
	 * @param di
	 *            the data source
	 * @param po
	 *            progress observer which is also used for the calculation
	 * @return the clustering
	 * @throws CancellationException
	 */
	public static IDBasedSingleLevelClustering adaptiveSPHEX(int initialMinCC,
			int maxCC, DissimilarityInput di, ProgressObserver po)
			throws CancellationException {
		LicenseHandler.getInstance().checkLicense("JKlustor");

		if (di.size() == 0) {
			throw new IllegalArgumentException("Empty list as input.");
		} else if (di.size() == 1) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Single element list as input.");
			}
			IDBasedClusterBuilder b = new IDBasedClusterBuilder();
			b.addStructureToCluster(0, 0);
			b.updateRepresentant(0, 0);
			return b.build();
		}

		if (maxCC < initialMinCC) {
			throw new IllegalArgumentException("Minimum requested cluster count "
					+ initialMinCC
					+ " should not be greater than requested maximum cluster count "
					+ maxCC);
		}

		if (maxCC < 0) {
			throw new IllegalArgumentException("Maximum requested cluster count "
					+ maxCC + " should be a positive number.");
		}

		int minCC;
		// special case: minCC greater than the number of input
		if (initialMinCC > di.size()) {
			minCC = di.size();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Too few element in the input. Minimum requested cluster count "
						+ initialMinCC + " will be changed to " + minCC);
			}
		} else {
			minCC = initialMinCC;
		}

		/* Detect initial maximum radius */
		InitialGuess initial = new FirstTwoElements();
		double r = initial.guess(di);
		if (r == 0) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Initial guess returned zero radius, will using 1.0");
			}
			r = 1;
		}

		/* Now do a binary search until finding a match */

		// make minimize the chance that a batch consist all invalid numbers
		int maxValidCount = 10;
		int validCentroidCount = 0;

		// the best cluster we got
		int[] bestValidCentroid = null;

		Optional<Double> upperRadiusLimit = Optional.absent();
		Optional<Double> lowerRadiusLimit = Optional.absent();

		if (LOG.isDebugEnabled()) {
			LOG.debug("Max centroid valid count: " + maxValidCount);
		}

		while (validCentroidCount < maxValidCount) {
			if (LOG.isTraceEnabled()) {
				LOG.trace("Try r: " + r + "(known lower r limit: "
						+ lowerRadiusLimit + "; known upper limit: "
						+ upperRadiusLimit);
			}

			/*
			 * Identify candidates for cluster centroids
			 * 
			 * Points are considered in the order of their indices
			 */
			SubProgressObserver spo = po.subTask(
					"Identify sphere exclusion centroids for radius " + r,
					di.size());
			Optional<int[]> centroids;
			try {
				centroids = sphexCentroids(r, maxCC, di, spo);
			} finally {
				spo.done();
			}
			if (po.isCancelled()) {
				throw new CancellationException("Calculation was cancelled.");
			}

			if (centroids.isPresent()) {
				// Remember this clustering!
				if (LOG.isTraceEnabled()) {
					LOG.trace("Found centroid count: " + centroids.get().length);
				}
				int[] c = centroids.get();
				assert c.length <= maxCC;

				if (LOG.isDebugEnabled()) {
					LOG.debug("Valid centroids found: " + Arrays.toString(c));
				}

				/* compare this number to the limit */
				if (c.length >= minCC) {
					/* we found clusters in the needed range */
					if (LOG.isDebugEnabled()) {
						LOG.debug("Valid centroids accepted");
					}
					spo = po.subTask("Assign structures to clusters", di.size());
					IDBasedSingleLevelClustering clusters;
					try {
						clusters = sphexClassify(c, di, spo);
					} finally {
						spo.done();
					}
					return clusters;
				} else {
					/* Clustering is successful, try to find better */
					validCentroidCount++;
					if (bestValidCentroid == null
							|| bestValidCentroid.length < c.length) {
						bestValidCentroid = c.clone();
					}

					// search for smaller radius
					upperRadiusLimit = Optional.of(r);
					if (lowerRadiusLimit.isPresent()) {
						r = (r + lowerRadiusLimit.get()) / 2;
					} else {
						r = r / 2;
					}
				}
			} else {
				/* Too many clusters are obtained, search at larger radius */
				if (LOG.isTraceEnabled()) {
					LOG.trace("Too many clusters");
				}

				lowerRadiusLimit = Optional.of(r);
				if (upperRadiusLimit.isPresent()) {
					r = (r + upperRadiusLimit.get()) / 2;
				} else {
					r = r * 3;
				}
			}
			po.worked(1);
		}

		assert (bestValidCentroid != null);
		if (LOG.isDebugEnabled()) {
			LOG.debug("Valid centroids count is not in the predefined limit returnig the best effort");
		}

		SubProgressObserver spo = po.subTask("Assign structures to clusters",
				di.size());
		try {
			return sphexClassify(bestValidCentroid, di, spo);
		} finally {
			spo.done();
		}
	}

	/**
	 * Identify cluster centroids for sphere exclusion clustering aim is to find
	 * the minimum maxCC number of points that maxCC-1 sphere covers entire
	 * space.
	 * 
	 * <p>
	 * Worst case it does maxCC*N calculations
	 * </p>
	 * 
	 * @param r
	 *            sphere radius
	 * @param maxCC
	 *            maximum number of centroids, the search stops when it is
	 *            exceeded
	 * @param di
	 *            data source
	 * @param po
	 *            progress observer, totalWork is N
	 * @return the centroids kept, absent if too many centroids are needed.
	 */
	public static Optional<int[]> sphexCentroids(double r, int maxCC,
			DissimilarityInput di, ProgressObserver po)
			throws CancellationException {
		LicenseHandler.getInstance().checkLicense("JKlustor");

		if (di.size() == 0) {
			throw new IllegalArgumentException("Empty input is invalid.");
		}

		if (LOG.isTraceEnabled()) {
			LOG.trace("sphexCentroids; r: " + r + " maxCC: " + maxCC
					+ " structures: " + di.size());
		}

		po.switchToDeterminate(di.size());

		/* Identify candidates for cluster centroids */
		final List<Integer> centroids = new ArrayList<Integer>();
		centroids.add(0);
		for (int i = 1; i < di.size(); i++) {
			boolean skip = false;
			for (int j = 0; j < centroids.size(); j++) {
				if (di.dissimilarity(centroids.get(j), i) <= r) {
					skip = true;
					break;
				}
			}
			if (!skip) {
				centroids.add(i);
				if (centroids.size() > maxCC) {
					if (LOG.isTraceEnabled()) {
						LOG.trace("At structure index " + i + " found "
								+ centroids.size() + " centroids, exiting");
					}
					return Optional.absent();
				}
			}
			po.worked(1);
			if (po.isCancelled()) {
				throw new CancellationException();
			}
		}

		int[] ret = new int[centroids.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = centroids.get(i);
		}
		if (LOG.isTraceEnabled()) {
			LOG.trace("Found " + centroids.size() + " centroids");
		}
		return Optional.of(ret);
	}

	/**
	 * Construct sphere exclusion clustering based on the given centroids.
	 * 
	 * @param centroids
	 *            the indices of the centroids.
	 * @param di
	 *            data source
	 * @param po
	 *            progress observer, determinate with di.size() work units
	 * @return the clustering
	 * @throws CancellationException
	 */
	public static IDBasedSingleLevelClustering sphexClassify(int[] centroids,
			DissimilarityInput di, ProgressObserver po)
			throws CancellationException {
		LicenseHandler.getInstance().checkLicense("JKlustor");
		if (di.size() == 0) {
			throw new IllegalArgumentException("Empty input is invalid.");
		}
		if (centroids.length == 0) {
			throw new IllegalArgumentException("No centroid specified");
		}
		po.switchToDeterminate(di.size());
		IDBasedClusterBuilder b = new IDBasedClusterBuilder();
		for (int i = 0; i < di.size(); i++) {
			int bestci = 0;
			double bestdissim = 0;

			/* find the nearest centroid to the current structure */
			for (int j = 0; j < centroids.length; j++) {
				double d = di.dissimilarity(centroids[j], i);
				if (j == 0 || bestdissim > d) {
					bestdissim = d;
					bestci = j;
				}
			}
			/* add to the best cluster */
			b.addStructureToCluster(i, bestci);
			/* final clustering uses the cluster centroid as representant */
			b.updateRepresentant(centroids[bestci], bestci);
			po.worked(1);
			if (po.isCancelled()) {
				throw new CancellationException();
			}
		}
		return b.build();
	}

	/**
	 * Guesses an initial radius.
	 * 
	 */
	private interface InitialGuess {

		double guess(DissimilarityInput di);
	}

	/**
	 * Chooses two elements from the list and the initial radius will be their
	 * dissimilarity.
	 * 
	 */
	private static final class FirstTwoElements implements InitialGuess {

		@Override
		public double guess(DissimilarityInput di) {
			if (di.size() < 2) {
				throw new IllegalArgumentException("At least two element expected, got "
						+ di.size());
			}
			return di.dissimilarity(0, 1);
		}
	}

	/**
	 * Similar to {@link FirstTwoElements} but the elements are chosen randomly.
	 * 
	 */
	private static final class TwoRandomElements implements InitialGuess {

		@Override
		public double guess(DissimilarityInput di) {
			if (di.size() < 2) {
				throw new IllegalArgumentException("At least two element expected, got "
						+ di.size());
			}
			Random r = new Random();
			int first = r.nextInt(di.size());
			int second = first;
			while (second == first) {
				second = r.nextInt(di.size());
			}
			return di.dissimilarity(first, second);
		}
	}
}
