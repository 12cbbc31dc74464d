package beldetia.descriptors;

import beldetia.jep.context.AtomContext;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * 2D pharmacophore fingerprint: for each pair of feature types and each
 * topological distance (bonds on the shortest path), the number of atom pairs
 * with those features at that distance.
 *
 * @see PFParameters
 */
@PublicAPI
public class PharmacophoreFingerprint extends MolecularDescriptor {

    private static final long serialVersionUID = 0L;

    private float[] histogram;

    /**
     * Creates an empty fingerprint of the given parameters.
     *
     * @param params the parameters
     */
    public PharmacophoreFingerprint(PFParameters params) {
        this.params = params;
        histogram = new float[params.getLength()];
    }

    @Override
    public String[] generate(Molecule m) throws MDGeneratorException {
        PFParameters p = (PFParameters) params;
        Molecule mol = standardize(m);
        int n = mol.getAtomCount();
        int types = p.symbols.size();
        boolean[][] has = new boolean[n][types];
        for (int i = 0; i < n; i++) {
            for (int t = 0; t < types; t++) {
                has[i][t] = p.features.get(t).evaluate(new AtomContext(mol, i)) > 0;
            }
        }
        int[][] ctab = mol.getCtab();
        int range = p.maxDistance - p.minDistance + 1;
        histogram = new float[p.getLength()];
        int[] dist = new int[n];
        for (int i = 0; i < n; i++) {
            // breadth-first topological distances from atom i
            Arrays.fill(dist, -1);
            dist[i] = 0;
            ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
            queue.add(i);
            while (!queue.isEmpty()) {
                int a = queue.poll();
                for (int b : ctab[a]) {
                    if (dist[b] < 0) {
                        dist[b] = dist[a] + 1;
                        queue.add(b);
                    }
                }
            }
            for (int j = i + 1; j < n; j++) {
                int d = dist[j] - p.minDistance;
                if (dist[j] < 0 || d < 0 || d >= range) {
                    continue;
                }
                for (int s = 0; s < types; s++) {
                    for (int t = 0; t < types; t++) {
                        if (has[i][s] && has[j][t]) {
                            histogram[pair(Math.min(s, t), Math.max(s, t), types) * range + d]++;
                        }
                    }
                }
            }
        }
        return new String[0];
    }

    /** Index of the feature pair <code>s &lt;= t</code> among the pairs of <code>types</code> features. */
    private static int pair(int s, int t, int types) {
        return s * types - s * (s - 1) / 2 + t - s;
    }

    /**
     * Returns the histogram: the counts of pair (s, t) at distance d at
     * <code>pair(s, t) * distances + d - minDistance</code>.
     *
     * @return a copy of the histogram
     */
    public float[] toFloatArray() {
        return histogram.clone();
    }

    /**
     * Returns the histogram as text.
     *
     * @param separator separator of the entries
     * @param labels whether each count is labeled as <code>s-t:d=</code>
     * @return the text
     */
    public String toHistogramString(String separator, boolean labels) {
        PFParameters p = (PFParameters) params;
        int types = p.symbols.size();
        int range = p.maxDistance - p.minDistance + 1;
        StringBuilder sb = new StringBuilder();
        for (int s = 0; s < types; s++) {
            for (int t = s; t < types; t++) {
                for (int d = 0; d < range; d++) {
                    if (sb.length() > 0) {
                        sb.append(separator);
                    }
                    if (labels) {
                        sb.append(p.symbols.get(s)).append('-').append(p.symbols.get(t)).append(':')
                                .append(d + p.minDistance).append('=');
                    }
                    sb.append(histogram[pair(s, t, types) * range + d]);
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void fromData(byte[] data) {
        FloatBuffer b = ByteBuffer.wrap(data).asFloatBuffer();
        histogram = new float[b.remaining()];
        b.get(histogram);
    }

    @Override
    public byte[] toData() {
        ByteBuffer b = ByteBuffer.allocate(histogram.length * 4);
        b.asFloatBuffer().put(histogram);
        return b.array();
    }
}
