package com.beldetia.virtuallib.sc.model.sdf;

import com.beldetia.calculations.sc.util.IntListSet;
import com.beldetia.calculations.sc.util.IntMatch;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One R group position of a library: the scaffold, the Z attachment indices of the position and the reactant
 * fragments attached there.
 */
public class RgDefiniton implements Serializable {

    static final long serialVersionUID = 0L;

    private static final Log LOG = LogFactory.getLog(RgDefiniton.class);

    private final Scaffold scaffold;

    private final IntListSet indices;

    private final List<RgFrag> fragments = new ArrayList<>();

    public RgDefiniton(Scaffold scaffold, IntListSet indices) {
        this.scaffold = scaffold;
        this.indices = indices;
    }

    public void addFragment(RgFrag frag) {
        fragments.add(frag);
    }

    public List<RgFrag> getFragments() {
        return fragments;
    }

    /**
     * @return the Z attachment indices of the group
     */
    public IntListSet getIndices() {
        return indices;
    }

    /**
     * @return the sum of the real atom counts of the fragments
     */
    public int getTotalRealAtomCount() {
        int ret = 0;
        for (RgFrag f : fragments) {
            ret += f.getRealAtomCount();
        }
        return ret;
    }

    /**
     * @return the distinct single atom growth candidates of all fragments, each with the reactant it came from first
     */
    public List<EnumeratedExtension> allSingleAtomExtensions() {
        final List<EnumeratedExtension> ret = new ArrayList<>();
        final ListMultimap<String, ScaffoldExtension> bySmiles = ArrayListMultimap.create();
        for (RgFrag f : fragments) {
            for (ScaffoldExtension ext : f.constructSingleAtomExtensions(0)) {
                boolean duplicate = false;
                for (ScaffoldExtension ep : bySmiles.get(ext.getSmiles())) {
                    duplicate = duplicate || ext.matchesToExtension(ep);
                }
                if (!duplicate) {
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("Unique growth candidate: " + ext.getCxSmiles());
                    }
                    bySmiles.put(ext.getSmiles(), ext);
                    ret.add(new EnumeratedExtension(ext, f.getReactantId()));
                }
            }
        }
        return ret;
    }

    /**
     * @return each candidate with the fragments it is found in and the implicit hydrogens its R attachments take
     * @throws IllegalStateException when a candidate is found in no fragment
     */
    public List<ScoredExtension> scoreExtensions(List<EnumeratedExtension> extensions) {
        final List<ScoredExtension> ret = new ArrayList<>();
        for (EnumeratedExtension e : extensions) {
            int comp = 0;
            int totimph = 0;
            final BitSet compf = new BitSet(fragments.size());
            for (int fr = 0; fr < fragments.size(); ++fr) {
                final Iterator<IntMatch> it = e.extension.iterateFragmentMatches(fragments.get(fr));
                if (it.hasNext()) {
                    ++comp;
                    totimph += e.extension.calculateImplicitHSubstitutionCount(fragments.get(fr), it.next());
                    compf.set(fr);
                }
            }
            if (comp == 0) {
                throw new IllegalStateException("No compatible fragments. " + e.extension.getCxSmiles() + " reactant " + e.parent);
            }
            ret.add(new ScoredExtension(e.extension, e.parent, comp, totimph, compf));
        }
        return ret;
    }

    public String toString(boolean multiline) {
        final String sep = multiline ? "\n" : "," ;
        final String ind = multiline ? "    " : " " ;
        final StringBuilder ret = new StringBuilder();
        ret
            .append("Rg definition").append(sep)
            .append(ind).append("Z attachments: ").append(indices).append(sep)
            .append(ind).append(scaffold.toString(multiline)).append(sep)
            ;
        for (RgFrag f : fragments) {
            ret.append(ind).append(f.toString(multiline)).append(sep);
        }
        return ret.toString();
    }

    /**
     * A growth candidate and the reactant ID of the fragment it was first constructed from.
     */
    public static class EnumeratedExtension {

        public final ScaffoldExtension extension;

        public final String parent;

        public EnumeratedExtension(ScaffoldExtension extension, String parent) {
            this.extension = extension;
            this.parent = parent;
        }
    }

    /**
     * A growth candidate with its score: the fragments it is found in (their count and positions in the group) and
     * the implicit hydrogens its R attachments take over all of them.
     */
    public static class ScoredExtension extends EnumeratedExtension {

        public final int compatibleCount;

        public final int impHCount;

        public final BitSet fragmentCompatibility;

        public ScoredExtension(ScaffoldExtension extension, String parent, int compatibleCount, int impHCount,
                BitSet fragmentCompatibility) {
            super(extension, parent);
            this.compatibleCount = compatibleCount;
            this.impHCount = impHCount;
            this.fragmentCompatibility = fragmentCompatibility;
        }

        /**
         * @return orders by compatible fragment count, most first
         */
        public static Comparator<ScoredExtension> byCompatibleCountDecreasing() {
            return Comparator.comparingInt((ScoredExtension s) -> s.compatibleCount).reversed();
        }
    }
}
