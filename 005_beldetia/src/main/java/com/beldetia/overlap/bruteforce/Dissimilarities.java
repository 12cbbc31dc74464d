package com.beldetia.overlap.bruteforce;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.overlap.result.SimilarityResult;
import com.beldetia.overlap.result.impl.SimilarityResultImpl;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;

/**
 * Mostly an array of pairs (vectors), each element consist of a dissimilarity
 * value and an id value. An instance of this class contains dissimilarity
 * values in increasing order. If there are more pairs with the same dissimlar
 * value, then the pairs' id values is in increasing order.
 */
class Dissimilarities {

	protected final long[] indexArray;

	protected final double[] dissimArray;

	/**
	 * Normal constructor for the minimum index search.
	 * <p>
	 * When the caller wants to search the 5 pieces (vectors) with the minimum
	 * dissimilarity, it will use 5 as the size parameter. The initialization
	 * sets all dissim values to Double.MAX_VALUE and all IDs to -1 so the first
	 * 5 pairs found by the caller will be appended to this container without
	 * the need of checking if there are already 5 pairs.
	 * 
	 * @param size
	 *            size of this container
	 */
	Dissimilarities(int size) {
		indexArray = new long[size];
		dissimArray = new double[size];
		Arrays.fill(indexArray, -1);
		Arrays.fill(dissimArray, Double.MAX_VALUE);
	}

	/**
	 * Constructor taking the initial pairs as input.
	 * <p>
	 * It ignores the default initialization and takes input instead. Both input
	 * arrays will be copied.
	 */
	Dissimilarities(double[] dissim, long[] index) {
		if (dissim.length != index.length || dissim.length == 0) {
			throw new IllegalArgumentException();
		}
		final int size = dissim.length;
		indexArray = new long[size];
		dissimArray = new double[size];
		System.arraycopy(dissim, 0, dissimArray, 0, size);
		System.arraycopy(index, 0, indexArray, 0, size);
	}

	long[] getIdArray() {
		return indexArray;
	}

	double[] getDissimArray() {
		return dissimArray;
	}

	/**
	 * Merges the corresponding array elements, so the minimum value will be
	 * kept.
	 * 
	 * @param another
	 *            a {@link Dissimilarities} instance, holder for the other
	 *            thread
	 */
	void mergeDistinct(Dissimilarities another) {
		if (indexArray.length != another.indexArray.length) {
			throw new IllegalArgumentException("Expected size " + indexArray.length + "; got "
					+ another.indexArray.length);
		}

		for (int i = 0; i < indexArray.length; i++) {
			// Keep the current value?
			if (another.dissimArray[i] > dissimArray[i]) {
				continue;
			}
			if (another.dissimArray[i] == dissimArray[i] && another.indexArray[i] > indexArray[i]) {
				continue;
			}

			dissimArray[i] = another.dissimArray[i];
			indexArray[i] = another.indexArray[i];
		}
	}

	/**
	 * Inserts a new pair into an existing object.
	 * <p>
	 * Ignores the pair if its dissimilarity is greater than the dissimilarity of
	 * the last element, or if they are equal but the id is not less than the id
	 * of the last element. Otherwise, inserts the pair to the proper place and
	 * shifts the pairs with greater dissimilarity one step towards the end.
	 * <p>
	 * The last element is removed automatically because the length of this
	 * container is constant.
	 * 
	 * @param dissim
	 *            pair's double value
	 * @param id
	 *            simplified, yet sufficient pair identifier
	 */
	public void insertSorted(final double dissim, long id) {
		if (dissim > dissimArray[dissimArray.length - 1]) {
			return;
		}
		if (dissim == dissimArray[dissimArray.length - 1] && id >= indexArray[dissimArray.length - 1]) {
			return;
		}

		// Shift:
		int insertPos = dissimArray.length - 1;
		while (insertPos > 0) {
			final int previousPos = insertPos - 1;
			if (dissimArray[previousPos] < dissim || dissimArray[previousPos] == dissim
					&& indexArray[previousPos] < id) {
				break;
			}
			dissimArray[insertPos] = dissimArray[previousPos];
			indexArray[insertPos] = indexArray[previousPos];
			insertPos--;

		}
		dissimArray[insertPos] = dissim;
		indexArray[insertPos] = id;
	}

	/**
	 * Merges another instance of the same type into the existing one. The
	 * ordering is still kept. The last (excess) elements are removed
	 * automatically because the length of the original container is constant.
	 */
	public void mergeSorted(Dissimilarities another) {
		if (another.dissimArray[0] > dissimArray[dissimArray.length - 1]) {
			return;
		}
		final long[] newIdArray = new long[indexArray.length];
		final double[] newDissimArray = new double[dissimArray.length];
		int thisIndex = 0;
		int otherIndex = 0;
		for (int i = 0; i < newIdArray.length; i++) {
			final boolean copyOtherPair;
			if (thisIndex == indexArray.length) {
				copyOtherPair = true;
			} else if (otherIndex == another.indexArray.length) {
				copyOtherPair = false;

			} else if (dissimArray[thisIndex] == another.dissimArray[otherIndex]) {
				copyOtherPair = indexArray[thisIndex] > another.indexArray[otherIndex];

			} else {
				copyOtherPair = dissimArray[thisIndex] > another.dissimArray[otherIndex];
			}

			if (copyOtherPair) {
				newIdArray[i] = another.indexArray[otherIndex];
				newDissimArray[i] = another.dissimArray[otherIndex];
				otherIndex++;

			} else {
				newIdArray[i] = indexArray[thisIndex];
				newDissimArray[i] = dissimArray[thisIndex];
				thisIndex++;
			}
		}

		System.arraycopy(newIdArray, 0, indexArray, 0, indexArray.length);
		System.arraycopy(newDissimArray, 0, dissimArray, 0, dissimArray.length);
	}

	public ImmutableList<SimilarityResult> toList() {
		return toList(false);
	}

	public ImmutableList<SimilarityResult> toListSkippingInvalid() {
		return toList(true);
	}

	/**
	 * Converts this container of separate dissimilarity and id values to a list
	 * of {@link SimilarityResult} objects.
	 *
	 * @param skipInvalid
	 *            {@code true} = invalid pairs (id = -1) are omitted from the
	 *            output; {@code false} = all pairs are included
	 */
	@Deprecated
	public ImmutableList<SimilarityResult> toList(boolean skipInvalid) {
		final ImmutableList.Builder<SimilarityResult> ret = new ImmutableList.Builder<>();
		for (int i = 0; i < indexArray.length; i++) {
			if (skipInvalid && indexArray[i] == -1) {
				continue;
			}

			ret.add(new SimilarityResultImpl(indexArray[i], dissimArray[i]));
		}
		return ret.build();
	}

	public ImmutableList<SimilarityResult> toList(UnguardedDissimilarityCalculator<?> normalizer) {
		return toList(normalizer, false);
	}

	public ImmutableList<SimilarityResult> toListSkippingInvalid(UnguardedDissimilarityCalculator<?> normalizer) {
		return toList(normalizer, true);
	}

	/**
	 * Same as {@link #toList(boolean)}, but the dissimilarity values are
	 * normalized by the given calculator.
	 */
	@Deprecated
	public ImmutableList<SimilarityResult> toList(UnguardedDissimilarityCalculator<?> normalizer, boolean skipInvalid) {
		final ImmutableList.Builder<SimilarityResult> ret = new ImmutableList.Builder<>();
		for (int i = 0; i < indexArray.length; i++) {
			if (skipInvalid && indexArray[i] == -1) {
				continue;
			}

			ret.add(new SimilarityResultImpl(indexArray[i], normalizer.normalize(dissimArray[i])));
		}
		return ret.build();
	}
}
