/*
 * Holds one reactant fragment: a molecule, its required reactant ID and its Z attachment points,
 * plus a connectivity object and a cached set of real atoms, both built in the constructor. Real
 * atoms are the atoms left after removing the Z attachment atoms, and neighbour queries can be
 * filtered the same way. constructSingleAtomExtensions grows candidate extensions breadth-first
 * from each Z attachment with ScaffoldExtensionBuilder and keeps one per SMILES string.
 * ScaffoldExtension matches against this fragment through getMolecule, getConnectivity and
 * zAttachments.
 */
package com.beldetia.virtuallib.sc.model.sdf;

import beldetia.formats.MolExporter;
import beldetia.marvin.io.MPropHandler;
import beldetia.struc.Molecule;

import com.beldetia.calculations.sc.graph.Connectivity;
import com.beldetia.calculations.sc.graph.MoleculeConnectivity;
import com.beldetia.calculations.sc.util.IntListSet;
import com.beldetia.calculations.sc.util.IntListSets;
import com.beldetia.calculations.sc.util.IntMatch;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RgFrag implements Serializable {
    
    static final long serialVersionUID = 0L;
    
    public static final String REACTANT_ID_SDFIELD = "Reactant_ID";
    
    private final Log log = LogFactory.getLog(RgFrag.class);
    
    /**
     * Required; both constructors reject null, and the collection constructor also rejects an
     * empty string.
     */
    private final String reactantId;
    
    private final Molecule mol;
    
    /**
     * Built from mol in each constructor and handed out through getConnectivity as the target
     * graph for matching.
     */
    private final Connectivity connectivity;
    
    // cached
    private final IntListSet realAtoms;
    
    
    /**
     * realAtoms and getRealNeighborAtoms subtract this group's attachment atoms.
     */
    private final IndexedAttachmentGroup zAttachments;

    /**
     * Used for derived fragments, as in ScaffoldExtension.reduceFragment; each supplied attachment
     * goes through ensureValidRepresentation with mol and "Z" before the group is built.
     */
    public RgFrag(Molecule mol, String reactantId, Collection<Attachment> zAttachments) {
        this.mol = mol;
        this.connectivity = new MoleculeConnectivity(mol);
        this.reactantId = reactantId;
        // Null and empty IDs are both rejected here, while the Molecule constructor rejects only
        // null.
        if (this.reactantId == null || this.reactantId.isEmpty()) {
            throw new IllegalArgumentException("Reactant ID is missing or empty");
        }
        for (Attachment a: zAttachments) {
            a.ensureValidRepresentation(mol, "Z");
        }
        this.zAttachments = new IndexedAttachmentGroupImpl(zAttachments);
        // Computed once here so realAtoms and getRealAtomCount need no recomputation on each call.
        realAtoms = IntListSets.first(mol.getAtomCount()).without(this.zAttachments.attachmentAtoms());
    }
    
    

    /**
     * Reads the reactant ID from the Reactant_ID SD property and collects one Z attachment for
     * each atom that Attachment.isZAtom accepts.
     */
    public RgFrag(Molecule mol) {
        this.mol = mol;
        this.connectivity = new MoleculeConnectivity(mol);
        reactantId = MPropHandler.convertToString(mol.properties(), REACTANT_ID_SDFIELD);
        if (reactantId == null) {
            throw new IllegalArgumentException("No reactant ID found.");
        }
        // Tracks the attachment indices seen so far; for example, two Z atoms that both carry
        // index 2 make the second one throw.
        BitSet zn = new BitSet(mol.getAtomCount());
        List<Attachment> attachments = new ArrayList<Attachment>();
        for (int i=0; i<mol.getAtomCount(); ++i) {
            if (Attachment.isZAtom(mol, i)) {
                Attachment a = Attachment.forFragmentZ(mol, i);
                if (zn.get(a.getAttachmentIndex())) {
                    throw new IllegalArgumentException(
                            "Attachment index " + a.getAttachmentIndex() + " is already present. Attachment: " + a.toString()
                            );
                }
                zn.set(a.getAttachmentIndex());
                attachments.add(a);
            }
        }
        zAttachments = new IndexedAttachmentGroupImpl(attachments);
        realAtoms = IntListSets.first(mol.getAtomCount()).without(this.zAttachments.attachmentAtoms());
    }

    
    public IndexedAttachmentGroup zAttachments() {
        return zAttachments;
    }

    
    /**
     * Row atomIndex of the connection table lists that atom's neighbours, Z attachment atoms
     * included.
     */
    public IntListSet getAllNeighborAtoms(int atomIndex) {
        return IntListSets.of(mol.getCtab()[atomIndex]);
    }
    
    
    /**
     * Same neighbours with the Z attachment atoms removed; constructSingleAtomExtensions branches
     * only over these.
     */
    public IntListSet getRealNeighborAtoms(int atomIndex) {
        return getAllNeighborAtoms(atomIndex).without(zAttachments.attachmentAtoms());
    }
    
    
    /**
     * Built anew on each call, unlike the cached realAtoms.
     */
    public IntListSet allAtoms() {
        return IntListSets.first(mol.getAtomCount());
    }
    
    
    public IntListSet realAtoms() {
        return realAtoms;
    }
    
    
    public int getAtomCount() {
        return mol.getAtomCount();
    }
    
    
    public int getRealAtomCount() {
        return realAtoms.size();
    }
    
    
   
    public List<ScaffoldExtension> constructSingleAtomExtensions(ScaffoldExtension base) {
        if (log.isDebugEnabled()) {
            log.debug("Enumerate all further extensions over base extension: " + base.getCxSmiles());
        }
        for (IntMatch match: base.fragmentMatches(this)) {
            if (log.isDebugEnabled()) {
                log.debug("    Check fragment match " + match);
            }
        }
        throw new UnsupportedOperationException();
    }
    
    
    
    
    /**
     * 
     * @return list of distinct ScaffoldExtension instances (holding correct R and Z attachments)
     */
    public List<ScaffoldExtension> constructSingleAtomExtensions(int firstR) {
        if (log.isDebugEnabled()) {
            log.debug("Enumerate all possible fragment extensions; Reactant ID: " + reactantId);
        }
        // Keyed by SMILES, so builders that end in the same structure yield a single extension,
        // the one built last.
        Map<String, ScaffoldExtension> ret = new HashMap<>();
        // Used as a FIFO queue: branches are appended at the end and taken from the front, so
        // builders are processed breadth-first.
        LinkedList<ScaffoldExtensionBuilder> q = new LinkedList<ScaffoldExtensionBuilder>();
        // start with all Z attachments
        for (Attachment a: zAttachments()) {
            if (log.isTraceEnabled()) {
                log.trace("Add single atom growth on attachment: " + a.toString());
            }
            ScaffoldExtensionBuilder b = new ScaffoldExtensionBuilder(this);
            // Each seed keeps only the real atom bonded to its Z attachment.
            b.keepAtom(a.getAttachedAtomIndex());
            q.add(b);
        }
        while (!q.isEmpty()) {
            ScaffoldExtensionBuilder b = q.removeFirst();
            // Terminal builders are dropped without producing an extension.
            if (b.isTerminal()) {
                if (log.isTraceEnabled()) {
                    log.trace("Extension is terminal, skik: " + b.toString());
                }
                continue;
            }
            if (log.isTraceEnabled()) {
                log.trace("Check for forbidden: " + b.toString());
            }
            // Selected atoms with more than one unselected ligand block building; only when none
            // remain is the builder turned into an extension.
            IntListSet pa = b.selectedsWithMultipleUnselectedLigands();
            if (pa.isEmpty()) {
                if (log.isTraceEnabled()) {
                    log.debug("  No forbidden situation, construct:");
                }
                // firstR is passed to the builder for the R attachments it creates.
                ScaffoldExtension e = b.build(firstR);
                ret.put(e.getSmiles(), e);
                if (log.isTraceEnabled()) {
                    log.debug("  Extension constructed:");
                    log.debug(e.toString(true));
                }
                continue;
            } else {
                if (log.isTraceEnabled()) {
                    log.trace("  Multiple unselected neighbors on: " + pa.toString());
                }
                // single unselected decreases the current unselected list for 'additional' neighbors.
                // but the issue itself remains
                // this way there will be no atom list in a final extension with more than one unselected 
                // having unselected neighbors. The common neighbors of the 'multiple selecteds' must 
                // already be contained.
                int fa = pa.getFirst();
                // Only the first blocking atom is resolved per step; any others are handled when
                // the branches come back out of the queue.
                IntListSet a = getRealNeighborAtoms(fa).without(b.getSelecteds());
                
                if (log.isTraceEnabled()) {
                    log.trace("    Fix atom:             " + fa);
                    log.trace("    Unselected neighbors: " + a.toString());
                }
                // single atom extension branching
                for (int un: a) {
                    IntListSet additional = a.without(un);
                    ScaffoldExtensionBuilder nb = b.clone();
                    nb.keepAtoms(additional);
                    if (log.isTraceEnabled()) {
                        log.trace("      Additionally keep: " + additional);
                    }
                    q.add(nb);
                }
            }
        }
        // Immutable copy of the map values; the order follows HashMap iteration and is not
        // defined.
        return ImmutableList.copyOf(ret.values());
    }
    
    
    
    /**
     * Multiline mode puts each part on its own line and indents attachment entries by eight
     * spaces; single-line mode separates the parts with commas and uses no attachment prefix.
     */
    public String toString(boolean multiline) {
        final String sep = multiline ? "\n" : "," ;
        final String ind = multiline ? "    " : " " ;
        final String pfx = multiline ? "    " : "" ;
        StringBuilder ret = new StringBuilder();
        ret
            .append("Rg fragment").append(sep)
            .append(ind).append("Reactant ID: ").append(reactantId).append(sep)
            .append(ind).append("Z attachments: ").append(sep)
            .append(zAttachments.toString(multiline, pfx + pfx)).append(sep)
            ;
        return ret.toString();
    }
    
    
    public String toCxSmiles() {
        try {
            // IOException is rethrown unchecked as IllegalStateException.
            return MolExporter.exportToFormat(mol, "cxsmiles");
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }
    
    
    @Override
    public String toString() {
        return toString(false);
    }
    
    
    public String getReactantId() {
        return reactantId;
    }
    
    
    public Molecule getMolecule() {
        return mol;
    }
    
    
    public Connectivity getConnectivity() {
        return connectivity;
    }
    
    
}
