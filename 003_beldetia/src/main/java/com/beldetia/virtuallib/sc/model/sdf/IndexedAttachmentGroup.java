package com.beldetia.virtuallib.sc.model.sdf;

import com.beldetia.calculations.sc.util.IntListSet;

import java.io.Serializable;

/**
 * Attachments of a molecule, looked up by attachment (pseudo) atom and by attachment index.
 */
public interface IndexedAttachmentGroup extends Iterable<Attachment>, Serializable {

    int size();

    /**
     * @return the largest attachment index, -1 when empty
     */
    int maxAttachmentIndex();

    /**
     * @return the attachment indices (R/Z numbers), in the order of the attachments
     */
    IntListSet attachmentIndices();

    /**
     * @return the attachment (pseudo) atom indices, in the order of the attachments
     */
    IntListSet attachmentAtoms();

    /**
     * @return the attachment of this attachment atom, null when none
     */
    Attachment byAtom(int atomIndex);

    /**
     * @return the attachment of this R/Z number, null when none
     */
    Attachment byIndex(int attachmentIndex);

    boolean isAttachmentAtom(int atomIndex);

    /**
     * @param multiline one attachment a line, each after the prefix; otherwise separated by commas
     */
    String toString(boolean multiline, String prefix);
}
