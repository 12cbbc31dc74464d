/*
 * Holds a fixed list of attachments and indexes it by pseudo-atom index and by R/Z number, so each
 * lookup is a single map access. The constructor copies the input once, fills both maps and two
 * ordered IntListSets, and rejects any repeated atom or number. Later calls only read this state.
 */
package com.beldetia.virtuallib.sc.model.sdf;

import com.beldetia.calculations.sc.util.IntListSet;
import com.beldetia.calculations.sc.util.IntListSetBuilder;
import com.beldetia.calculations.sc.util.IntListSets;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Immutable {@link IndexedAttachmentGroup}; no two attachments share an atom or an index.
 */
public class IndexedAttachmentGroupImpl implements IndexedAttachmentGroup {

    static final long serialVersionUID = 0L;

    private final ImmutableList<Attachment> attachments;

    private final Map<Integer, Attachment> byAtom = new HashMap<>();

    private final Map<Integer, Attachment> byIndex = new HashMap<>();

    private final IntListSet attachmentIndices;

    private final IntListSet attachmentAtoms;

    /**
     * @throws IllegalArgumentException when two attachments share an atom or an index
     */
    public IndexedAttachmentGroupImpl(Collection<Attachment> attachments) {
        // The input is copied, so changes the caller makes to its collection afterwards do not
        // reach this group.
        this.attachments = ImmutableList.copyOf(attachments);
        final IntListSetBuilder indices = IntListSets.buider();
        final IntListSetBuilder atoms = IntListSets.buider();
        for (Attachment a : this.attachments) {
            // Map put returns the earlier value for the key, so a non-null result marks a repeat;
            // the atom map is checked first, and a repeated atom throws before its index is
            // tested.
            if (byAtom.put(a.getAttachmentAtomIndex(), a) != null || byIndex.put(a.getAttachmentIndex(), a) != null) {
                throw new IllegalArgumentException("Duplicate attachment atom or index: " + a);
            }
            // Repeats have already thrown, so the builders never skip a value, and both sets keep
            // the attachments' order.
            indices.add(a.getAttachmentIndex());
            atoms.add(a.getAttachmentAtomIndex());
        }
        attachmentIndices = indices.build();
        attachmentAtoms = atoms.build();
    }

    @Override
    public Iterator<Attachment> iterator() {
        return attachments.iterator();
    }

    @Override
    public int size() {
        return attachments.size();
    }

    @Override
    public int maxAttachmentIndex() {
        // Starting from -1 makes an empty group return -1; otherwise the scan keeps the largest
        // R/Z number seen.
        int max = -1;
        for (int i : attachmentIndices) {
            max = Math.max(max, i);
        }
        return max;
    }

    @Override
    public IntListSet attachmentIndices() {
        return attachmentIndices;
    }

    @Override
    public IntListSet attachmentAtoms() {
        return attachmentAtoms;
    }

    @Override
    public Attachment byAtom(int atomIndex) {
        return byAtom.get(atomIndex);
    }

    @Override
    public Attachment byIndex(int attachmentIndex) {
        return byIndex.get(attachmentIndex);
    }

    @Override
    public boolean isAttachmentAtom(int atomIndex) {
        return byAtom.containsKey(atomIndex);
    }

    @Override
    public String toString(boolean multiline, String prefix) {
        final StringBuilder ret = new StringBuilder();
        for (Attachment a : attachments) {
            // A separator goes before every attachment except the first, and the prefix goes
            // before each one, so with prefix "  " and multiline each attachment is on its own
            // indented line.
            if (ret.length() > 0) {
                ret.append(multiline ? "\n" : ",");
            }
            ret.append(prefix).append(a);
        }
        return ret.toString();
    }
}
