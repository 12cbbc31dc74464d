/*
 * Reads a scaffold record from an SD molecule: a required Library_ID property, optional Rxn_ID and
 * Comment properties, and one R attachment for each atom that Attachment.isRAtom accepts. Only
 * these values are kept; the molecule itself is not stored.
 */
package com.beldetia.virtuallib.sc.model.sdf;

import beldetia.marvin.io.MPropHandler;
import beldetia.struc.Molecule;

import com.google.common.base.Optional;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Scaffold implements Serializable {
    
    static final long serialVersionUID = 0L;
    
    public static final String LIB_ID_SDFIELD = "Library_ID";
    
    public static final String RXN_ID_SDFIELD = "Rxn_ID";
    
    public static final String COMMENT_SDFIELD = "Comment";

    private final String libraryId;
    
    private final Optional<String> rxnId;
    
    private final Optional<String> comment;
    
    private final IndexedAttachmentGroup rAttachments;

    
    /**
     * Throws when Library_ID is absent, while a missing Rxn_ID or Comment becomes an absent
     * Optional instead.
     */
    public Scaffold(Molecule mol) {
        libraryId = MPropHandler.convertToString(mol.properties(), LIB_ID_SDFIELD);
        if (libraryId == null) {
            throw new IllegalArgumentException("No library ID found.");
        }
        rxnId = Optional.fromNullable(MPropHandler.convertToString(mol.properties(), RXN_ID_SDFIELD));
        comment = Optional.fromNullable(MPropHandler.convertToString(mol.properties(), COMMENT_SDFIELD));
        List<Attachment> ra = new ArrayList<>();
        // Atoms are scanned in index order, so the attachments are added to the group in atom
        // order.
        for (int i=0; i<mol.getAtomCount(); ++i) {
            if (Attachment.isRAtom(mol, i)) {
                Attachment a = Attachment.forScaffoldR(mol, i);
                ra.add(a);
            }
        }
        rAttachments = new IndexedAttachmentGroupImpl(ra);
    }
    
    
    public IndexedAttachmentGroup rAttachments() {
        return rAttachments;
    }
    
    
    
    
    /**
     * Multiline mode uses newlines and indents attachment entries by eight spaces; otherwise the
     * parts are comma separated. The Optional fields are appended through their own string form.
     */
    public String toString(boolean multiline) {
        final String sep = multiline ? "\n" : "," ;
        final String ind = multiline ? "    " : " " ;
        final String pfx = multiline ? "    " : "" ;
        StringBuilder ret = new StringBuilder();
        ret
            .append("Scaffold").append(sep)
            .append(ind).append("Library ID:  ").append(libraryId).append(sep)
            .append(ind).append("RXN ID:      ").append(rxnId).append(sep)
            .append(ind).append("Comment:     ").append(comment).append(sep)
            .append(ind).append("R Attachments: ").append(sep)
            .append(rAttachments.toString(multiline, pfx + pfx)).append(sep)
            ;
        return ret.toString();
    }
    
    
    @Override
    public String toString() {
        return toString(false);
    }
    
    
}
