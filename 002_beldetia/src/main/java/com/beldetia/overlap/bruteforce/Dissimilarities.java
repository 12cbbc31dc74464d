package com.beldetia.overlap.bruteforce;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.overlap.result.SimilarityResult;
import com.beldetia.overlap.result.impl.SimilarityResultImpl;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;

/**
 * Holds object id - dissimilarity arrays (modifiable). Similarity search result.
 * 
 * <p>No normalization done (not even in {@link #getDissimArray()}). 
 *
 */
class Dissimilarities {
    protected final int[] idArray;
    protected final double[] dissimArray;

    /**
     * Empty slots hold id -1 and Double.MAX_VALUE, so any real dissimilarity replaces them.
     */
    Dissimilarities(final int size) {
        idArray = new int[size];
        dissimArray = new double[size];
        Arrays.fill(idArray, -1);
        Arrays.fill(dissimArray, Double.MAX_VALUE);
    }

    int[] getIdArray() {
        return idArray;
    }

    double[] getDissimArray() {
        return dissimArray;
    }

    /**
     * Merges position by position, keeping the smaller value, with ties going to this side. This
     * does not sort.
     */
    void mergeDistinct(final Dissimilarities another) {
        if (idArray.length != another.idArray.length) {
            throw new IllegalArgumentException("Expected size " + idArray.length + "; got " + another.idArray.length);
        }
        for (int i = 0; i < idArray.length; i++) {
            if (another.dissimArray[i] < dissimArray[i]) {
                dissimArray[i] = another.dissimArray[i];
                idArray[i] = another.idArray[i];
            }
        }
    }

    /**
     * Adds a new dissimilariy with its id to the result in place.
     * 
     * <p>The result will be sorted ascending if it were sorted; smally dissimilarities and ids will overwrite
     * the preceding value of the array.
     */
    public void insertSorted(final double dissim, final int id) {
        // The array keeps only the best entries seen, largest last. A value not below the current
        // worst is dropped, so a tie with the last entry never gets in.
        if (dissim >= dissimArray[dissimArray.length - 1]) {
            return;
        }
        int insertPos = dissimArray.length - 1;
        // The strict comparison leaves equal values ahead of the new one, so earlier inserts win
        // ties. Example: inserting 2 into [1, 3, 5] gives [1, 2, 3], and 5 falls off.
        while (insertPos > 0 && dissimArray[insertPos - 1] > dissim) {
            dissimArray[insertPos] = dissimArray[insertPos - 1];
            idArray[insertPos] = idArray[insertPos - 1];
            insertPos--;
        }
        dissimArray[insertPos] = dissim;
        idArray[insertPos] = id;
    }

    /**
     * Adds the results of another sorted result to this in place. No id shifting done.
     */
    public void mergeSorted(final Dissimilarities another) {
        mergeSorted(another, 0);
    }

    public void mergeSorted(final Dissimilarities another, final int shiftAnotherIds) {
        // Both arrays must be sorted ascending, and another must have at least one entry, since
        // index 0 is read. If its best entry is not below this one's worst, nothing changes.
        if (another.dissimArray[0] >= dissimArray[dissimArray.length - 1]) {
            return;
        }
        final int[] newIdArray = new int[idArray.length];
        final double[] newDissimArray = new double[dissimArray.length];
        int nextThis = 0;
        int nextOther = 0;
        int nextMerged = 0;
        while (nextMerged < newIdArray.length) {
            // On equal dissimilarities this side is taken first. The output keeps this array's
            // length, so another may be shorter or longer.
            if (nextThis != idArray.length &&
                    ((nextOther >= another.idArray.length)
                    || !(dissimArray[nextThis] > another.dissimArray[nextOther]))) {
                newIdArray[nextMerged] = idArray[nextThis];
                newDissimArray[nextMerged] = dissimArray[nextThis];
                nextThis++;
            } else {
                newIdArray[nextMerged] = another.idArray[nextOther] + shiftAnotherIds;
                newDissimArray[nextMerged] = another.dissimArray[nextOther];
                nextOther++;
            }
            nextMerged++;
        }
        // The results are copied into the existing final arrays, so arrays already handed out by
        // the getters see the merge.
        System.arraycopy(newIdArray, 0, this.idArray, 0, this.idArray.length);
        System.arraycopy(newDissimArray, 0, this.dissimArray, 0, this.dissimArray.length);
    }

    public ImmutableList<SimilarityResult> toList() {
        return toList(false);
    }

    public ImmutableList<SimilarityResult> toList(final boolean skipInvalid) {
        final ImmutableList.Builder<SimilarityResult> ret = new ImmutableList.Builder<>();
        for (int i = 0; i < idArray.length; i++) {
            if (!skipInvalid || idArray[i] != -1) {
                ret.add(new SimilarityResultImpl(idArray[i], dissimArray[i]));
            }
        }
        return ret.build();
    }

    /**
     * 
     * @param normalizer
     *            a normalizer coming from dissimilarity search of the same type
     * @return the list of ids and normalized similarities; invalid values are included with invalid normalize
     *         similarities
     */
    public ImmutableList<SimilarityResult> toList(final UnguardedDissimilarityCalculator<?> normalizer) {
        return toList(normalizer, false);
    }

    public ImmutableList<SimilarityResult> toList(final UnguardedDissimilarityCalculator<?> normalizer,
            final boolean skipInvalid) {
        final ImmutableList.Builder<SimilarityResult> ret = new ImmutableList.Builder<>();
        for (int i = 0; i < idArray.length; i++) {
            if (!skipInvalid || idArray[i] != -1) {
                ret.add(new SimilarityResultImpl(idArray[i], normalizer.normalize(dissimArray[i])));
            }
        }
        return ret.build();
    }

}
