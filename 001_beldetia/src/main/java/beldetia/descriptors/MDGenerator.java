package beldetia.descriptors;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;

/**
 * <p>Generator interface for molecular descriptors.</p>
 **/
@PublicAPI
public abstract class MDGenerator {
    /** flag for statistics creation during generation*/
    protected boolean createStatistics =false;
    /** cumulative molecule count*/
    protected int molCount = 0;
    /** minimimum ratio of non empty bits */
    protected float minNonEmptyPercent = 1.0f;
    /** id of the molecule with minimum non empty ratio*/
    protected int minNonEmptyId = -1;
    /** maximum ratio of non empty bits */
    protected float maxNonEmptyPercent = 0.0f;
    /** id of the molecule with maximum non empty bits*/
    protected int maxNonEmptyId = -1;
    /** total ratio of non zero values */
    protected float sumNonEmptyPercent = 0.0f;
    /** counts of non zero element occurrences */
    protected int[] freqCount = null;
    /** bitcount distribution in 10 groups */
    protected int[] density =new int[11];

    /**
     * Generates the descriptor for the given molecule.
     *
     * @param mol a molecule
     * @param md a molecular descriptor used to store the result
     * @return a job message
     * @throws MDGeneratorException
     */
    public abstract String[] generate(Molecule mol, MolecularDescriptor md) throws MDGeneratorException;
    /**
     * Set statics creation option.
     * @param createStatistics
     */
    public void setCreateStatistics(boolean createStatistics) {
        this.createStatistics = createStatistics;
    }
    /**
     * Update non empty statistics.
     * @param md
     */
    protected void updateStatistics(MolecularDescriptor md){
        if (freqCount ==null) freqCount     = new int[md.getParameters().getLength()];

        ++molCount;
        float nz = (float)calcFreqCount(md)/ (float)(md.getParameters().getLength());
        if (nz < minNonEmptyPercent) {
            minNonEmptyPercent = nz;
            minNonEmptyId = molCount;
        }
        if (nz > maxNonEmptyPercent) {
            maxNonEmptyPercent = nz;
            maxNonEmptyId = molCount;

        }
        sumNonEmptyPercent+=(nz);
        density[(int)(10.0f*nz)]++;
    }

    /**
     * Returns the count of non empty bits.
     * @param md
     * @return
     */
    protected int calcFreqCount(MolecularDescriptor md) {
        return 0;
    }

    /**
     * Return bit counts of different density.
     * @return
     */
    public int[] getDensityCounts() {
        return density;
    }

    /**
     * Returns the counts of non zero element occurrences.
     * @return
     */
    public int[] getFrequencyCounts() {
        return freqCount;
    }

    /**
     * Number of molecules processed
     * @return
     */
    public int getMoleculeCount() {
        return molCount;
    }
    /**
     * Average ratio of non empty bits.
     * @return
     */
    public float getAverageNonZeroRatio() {
        return sumNonEmptyPercent/ (float)molCount;
    }
    /**
     * Maximum ratio of non empty bits.
     * @return
     */
    public float getMaximumBitRatio() {
        return maxNonEmptyPercent;
    }

    /**
     * Identifier of the molecule with highest number of non zero bits.
     * @return
     */
    public int getBrightestMolId() {
        return maxNonEmptyId;
    }
    /**
     * Minimum ratio of non empty bits.
     * @return
     */
    public float getMinimumBitRatio() {
        return minNonEmptyPercent;
    }

    /**
     * Identifier of the molecule with smallest number of non zero bits.
     * @return
     */
    public int getDarkestMolId() {
        return minNonEmptyId;
    }
}
