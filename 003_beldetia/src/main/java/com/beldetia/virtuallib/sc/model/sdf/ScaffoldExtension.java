/*
 * Represents a candidate extension: a molecule whose Z attachments must line up by index with a
 * reactant fragment's Z attachments, and whose R attachments mark further substitution points,
 * with SMILES and CXSMILES strings computed once at construction. iterateFragmentMatches treats
 * the extension as the query and an RgFrag as the target, seeds the graph matcher with pairs of Z
 * atoms sharing an attachment index, and pairs ordinary atoms only when their element and bond
 * profiles are compatible. reduceFragment takes such a match, deletes the matched fragment atoms
 * and places new Z attachments where the R attachments pointed, giving a smaller RgFrag.
 * matchesToExtension runs a looser comparison between two extensions and reports only whether any
 * match exists.
 */
package com.beldetia.virtuallib.sc.model.sdf;

import beldetia.formats.MolExporter;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import com.beldetia.calculations.sc.graph.Compatibility;
import com.beldetia.calculations.sc.graph.Connectivity;
import com.beldetia.calculations.sc.graph.MoleculeConnectivity;
import com.beldetia.calculations.sc.graph.VerySimpleMatcher;
import com.beldetia.calculations.sc.util.IntListSet;
import com.beldetia.calculations.sc.util.IntListSets;
import com.beldetia.calculations.sc.util.IntMatch;
import com.beldetia.calculations.sc.util.IntMatchBuilder;
import com.beldetia.calculations.sc.util.IntMatches;
import com.beldetia.calculations.sc.util.Molecules;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ScaffoldExtension implements Serializable {
    
    static final long serialVersionUID = 0L;
    private static final Log LOG = LogFactory.getLog(ScaffoldExtension.class);
    
    /**
     * The extension structure, including its R and Z attachment atoms; getRealAtomCount subtracts
     * both kinds.
     */
    private final Molecule extension;
    
    private final Connectivity connectivity;
    
    /**
     * iterateFragmentMatches requires every index in this group to be present on the target
     * fragment.
     */
    private final IndexedAttachmentGroup zattachments;
    
    /**
     * Atoms in this group never pair with an ordinary or Z atom, and no atom may belong to both
     * this group and the Z group.
     */
    private final IndexedAttachmentGroup rattachments;
    
    // cached
    private final String cxSmiles;
    
    // cached
    private final String smiles;
    
    
    // assumes selecteds has no neighbor outside
    // returns fragment without the matched atoms, with new Z attachments in place of the R attachments
    
    public RgFrag reduceFragment(RgFrag frag, IntMatch match) {
        // Every fragment atom outside the match's target side, in ascending order; a kept atom's
        // position in this list becomes its index after the subset. For example, with atoms 0 to 5
        // and matched atoms 1 and 3, the keep list is [0,2,4,5] and old atom 4 becomes index 2.
        IntListSet atomsToKeep = IntListSets.first(
                frag.getAtomCount()).without(match.target()
        ).ascending();
        // The subset is applied to the result of cloneMolecule rather than to the object that
        // frag.getMolecule returns.
        Molecule mol = frag.getMolecule().cloneMolecule();
        Molecules.subset(mol, atomsToKeep.toBitSet());

        Collection<Attachment> newZAttachments = new ArrayList<Attachment>();
        // Existing Z attachments are carried over through transform with the keep list.
        for (Attachment a: frag.zAttachments()) {
            newZAttachments.add(a.transform(atomsToKeep));
        }
        // New Z indices start one above the fragment's highest; for example, with Z1 and Z2
        // present, two R attachments become Z3 and Z4.
        int nextz = frag.zAttachments().maxAttachmentIndex() + 1;
        for (Attachment a: rattachments) {
            // The R attachment's attached query atom is mapped through the match to its fragment
            // atom, then to that atom's position in the keep list.
            int attachedIndex = atomsToKeep.indexOf(match.target(a.getAttachedAtomIndex()));
            Attachment na = Attachment.addZAttachment(mol, attachedIndex, nextz++, a.getBondOrder());
            newZAttachments.add(na);
        }
        // Built with the collection constructor, which runs ensureValidRepresentation on every new
        // Z attachment.
        return new RgFrag(mol, frag.getReactantId(), newZAttachments);
    }
    
    
    /**
     * Sums, over each matched atom pair, how many more neighbours the query atom has than the
     * target atom; for example, a query atom with 3 neighbours on a target atom with 2 adds 1. A
     * target atom with more neighbours than its query atom throws.
     */
    public int calculateImplicitHSubstitutionCount(RgFrag frag, IntMatch m) {
        // The match must cover every real and Z atom of the extension, meaning all atoms except
        // the R attachment atoms.
        if (m.size() != getRealAtomCount() + getZAttachmentCount()) {
            throw new IllegalArgumentException("Invalid match");
        }
        int ret = 0;
        int[][] queryCtab = extension.getCtab();
        int[][] targetCtab = frag.getMolecule().getCtab();
        for (IntMatch.Entry e: m) {
            int ql = queryCtab[e.q()].length;
            int tl = targetCtab[e.t()].length;
            
            if (tl > ql) {
                throw new IllegalArgumentException();
            }
            ret += ql - tl;
        }
        return ret;
    }
    
    
    
    /**
     * Each iterator call runs iterateFragmentMatches again, so the returned iterable can be
     * traversed more than once.
     */
    public Iterable<IntMatch> fragmentMatches(final RgFrag frag) {
        return new Iterable<IntMatch>() {
            @Override
            public Iterator<IntMatch> iterator() {
                return iterateFragmentMatches(frag);
            }
        };
    }
    

    public Iterator<IntMatch> iterateFragmentMatches(RgFrag frag) {
        // Quick rejection: the fragment needs at least as many atoms as the extension without its
        // R indices; for example, a 7-atom extension with 2 R attachments needs a fragment of 5 or
        // more atoms.
        if (frag.getAtomCount() < extension.getAtomCount() - rattachments.attachmentIndices().size()) {
            return ImmutableSet.<IntMatch>of().iterator();
        }
        // Every Z index of the extension must exist on the fragment, or the anchor below could not
        // look up its target atom.
        if (!frag.zAttachments().attachmentIndices().containsAll(zattachments.attachmentIndices())) {
            return ImmutableSet.<IntMatch>of().iterator();
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("compatibleWithFragment(): Graph based matching");
        }
        if (LOG.isTraceEnabled()) {
            LOG.trace("THIS (QUERY) extension:");
            LOG.trace(toString(true));
            LOG.trace("OTHER (TARGET) fragment:");
            LOG.trace(frag.toString(true));
        }
        
        Connectivity queryConnectivity = connectivity;
        Connectivity targetConnectivivy = frag.getConnectivity();

        // Bonds pair only when their types are equal.
        Compatibility edgeCompatibility = new Compatibility() {
            @Override
            public boolean isCompatible(int target, int query) {
                final int qtbt = extension.getBond(query).getType();
                final int ttbt = frag.getMolecule().getBond(target).getType();
                return qtbt == ttbt;
            }
            @Override
            public String toString() {
                return "Edge compatibility";
            }
        };

        Compatibility nodeCompatibility = new Compatibility() {
            @Override
            public boolean isCompatible(int target, int query) {
                // R attachment atoms fall through to the final branch and never match; ordinary
                // atoms pair only with ordinary atoms, and Z atoms only with Z atoms.
                final boolean qr = rattachments.attachmentAtoms().contains(query);
                final boolean qz = zattachments.attachmentAtoms().contains(query);
                final boolean qc = !qr && !qz; // ordinary node
                final boolean tz = frag.zAttachments().attachmentAtoms().contains(target);
                final boolean tc = !tz;
                if (qc && tc) { // ordinary node
                    MolAtom queryAtom = extension.getAtom(query);
                    MolAtom targetAtom = frag.getMolecule().getAtom(target);
                    if (queryAtom.getAtno() != targetAtom.getAtno()) {
                        return false;
                    }
                    // check for bond types.
                    // first count the target bond types, implicit hydrogens as single bonds
                    // then subtract the query bond types; a negative count means not compatible
                    // finally drop the implicit hydrogens from the single bond count.
                    // if there remains a > 0 count, then target is not compatible
                    
                    int[] tbct = new int[16];
                    // Implicit hydrogens count as single bonds so that a query single bond may
                    // replace one. Example: a target atom with one double bond, one single bond
                    // and one implicit hydrogen gives single 2 and double 1. A query atom with one
                    // single and one double bond leaves single 1, which drops to 0 once the
                    // hydrogen is removed, so it matches. A query atom with only the double bond
                    // still leaves 1 after that step and fails.
                    int impHCount = frag.getMolecule().getImplicitHCount(targetAtom);
                    tbct[1] += impHCount;
                    //take the target bond types, and substract the query's bond types
                    for (int tbi: targetConnectivivy.etab()[target]) {
                        MolBond tb = frag.getMolecule().getBond(tbi);
                        tbct[tb.getType()] += 1;
                    }
                    for (int qbi: queryConnectivity.etab()[query]) {
                        MolBond qb = extension.getBond(qbi);
                        int qbt = qb.getType();
                        tbct[qbt] -= 1;
                        // The query needs a bond of this type that the target atom lacks.
                        if (tbct[qbt] < 0) {
                            return false;
                        }
                    }
                    // subtract from H count
                    tbct[1] = Math.max(0, tbct[1] - impHCount);
                    // Any leftover target bond not covered by the query rules the pair out.
                    for (int i: tbct) {
                        if (i > 0) {
                            return false;
                        }
                    }
                    return true;
                } else if (qz && tz) {
                    Attachment qa = zattachments.byAtom(query);
                    Attachment ta = frag.zAttachments().byAtom(target);
                    return qa.getBondOrder() == ta.getBondOrder()
                            && qa.getAttachmentIndex() == ta.getAttachmentIndex();
                } else {
                    // not the same node type, cannot match
                    return false;
                }
            }
        };
        
        // start with a built-in attachment index match
        IntMatchBuilder matchb = IntMatches.builder();
        // Pairs are added target first and query second, the same order that isCompatible takes.
        for (int z: zattachments.attachmentIndices()) {
            matchb.add(
                    frag.zAttachments().byIndex(z).getAttachmentAtomIndex(), 
                    zattachments.byIndex(z).getAttachmentAtomIndex()
            );
        }
        IntMatch anchor = matchb.build();
                
        // R attachment atoms are passed to the matcher as excluded query nodes.
        VerySimpleMatcher matcher = VerySimpleMatcher.initial(
                targetConnectivivy, 
                queryConnectivity, 
                nodeCompatibility, 
                edgeCompatibility
        ).addPresetNodeMatch(anchor).addExcludedQueryNodes(
                rattachments.attachmentAtoms()
        );
        return matcher.iterateMatches();
    }
    
    
    
    /**
     * Looser than fragment matching: ordinary atoms compare only atomic numbers, R atoms compare
     * only bond order, and only the number of R attachments must agree, not their indices.
     */
    public boolean matchesToExtension(ScaffoldExtension other) {
        if (rattachments.attachmentIndices().size() != other.rattachments.attachmentIndices().size()) {
            return false;
        }
        // The Z index sets must be equal, not merely contained, because the anchor below looks up
        // each of this extension's indices in other.
        if (!zattachments.attachmentIndices().equalElements(other.zattachments.attachmentIndices())) {
            return false;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("matchesToExtension(): Graph based matching");
        }
        if (LOG.isTraceEnabled()) {
            LOG.trace("THIS (QUERY) extension:");
            LOG.trace(toString(true));
            LOG.trace("OTHER (TARGET) extension:");
            LOG.trace(other.toString(true));
        }
        
        Connectivity queryConnectivity = connectivity;
        Connectivity targetConnectivivy = other.connectivity;

        Compatibility nodeCompatibility = new Compatibility() {
            @Override
            public boolean isCompatible(int target, int query) {
                final boolean qr = rattachments.isAttachmentAtom(query);
                final boolean qz = zattachments.isAttachmentAtom(query);
                final boolean qc = !qr && !qz; // ordinary node
                final boolean tr = other.rattachments.isAttachmentAtom(target);
                final boolean tz = other.zattachments.isAttachmentAtom(target);
                final boolean tc = !tr && !tz;
                
                // No bond profile or implicit-hydrogen check is made here, unlike in
                // iterateFragmentMatches.
                if (qc && tc) {
                    return extension.getAtom(query).getAtno() == other.extension.getAtom(target).getAtno();
                } else if (qr && tr) {
                    Attachment qa = rattachments.byAtom(query);
                    Attachment ta = other.rattachments.byAtom(target);
                    return qa.getBondOrder() == ta.getBondOrder();
                } else if (qz && tz) {
                    Attachment qa = zattachments.byAtom(query);
                    Attachment ta = other.zattachments.byAtom(target);
                    return qa.getBondOrder() == ta.getBondOrder()
                            && qa.getAttachmentIndex() == ta.getAttachmentIndex();
                } else {
                    // not the same node type, cannot match
                    return false;
                }
            }
            @Override
            public String toString() {
                return "Node compatibility";
            }
        };

        Compatibility edgeCompatibility = new Compatibility() {
            @Override
            public boolean isCompatible(int target, int query) {
                final int qtbt = extension.getBond(query).getType();
                final int ttbt = other.extension.getBond(target).getType();
                return qtbt == ttbt;
            }
            @Override
            public String toString() {
                return "Edge compatibility";
            }
        };

        // start with a built-in attachment index match
        IntMatchBuilder matchb = IntMatches.builder();
        for (Iterator iterator = zattachments.attachmentIndices().iterator(); iterator.hasNext();) {
            Integer integer = (Integer)iterator.next();
            int z = integer;
            matchb.add(
                    other.zattachments.byIndex(z).getAttachmentAtomIndex(), 
                    zattachments.byIndex(z).getAttachmentAtomIndex()
            );
        }
        IntMatch anchor = matchb.build();
                
        VerySimpleMatcher matcher = VerySimpleMatcher.initial(
                targetConnectivivy, 
                queryConnectivity, 
                nodeCompatibility, 
                edgeCompatibility
        ).addPresetNodeMatch(anchor);
        // True as soon as the matcher yields a single match.
        return matcher.iterateMatches().hasNext();
    }
        

    
    /**
     * Rejects null arguments and any atom that is both an R and a Z attachment.
     */
    public ScaffoldExtension(
            Molecule extension, 
            Collection<Attachment> zattachments, 
            Collection<Attachment> rattachments
        ) {
        Preconditions.checkNotNull(extension);
        Preconditions.checkNotNull(zattachments);
        Preconditions.checkNotNull(rattachments);
        this.extension = extension;
        this.connectivity = new MoleculeConnectivity(extension);
        this.zattachments = new IndexedAttachmentGroupImpl(zattachments);
        this.rattachments = new IndexedAttachmentGroupImpl(rattachments);
        this.zattachments.attachmentAtoms().checkNoIntersection(
                this.rattachments.attachmentAtoms(),
                "Atoms both R and Z attachments"
        );
        // Both strings are exported with the ':u' option at construction; an IOException makes the
        // constructor throw IllegalArgumentException, so no instance exists without both strings.
        try {
            cxSmiles = MolExporter.exportToFormat(extension, "cxsmiles:u");
            smiles = MolExporter.exportToFormat(extension, "smiles:u");
        } catch (IOException ex) {
            throw new IllegalArgumentException(ex);
        }
    }
    
    
    
    public String toString(boolean multiline) {
        final String sep = multiline ? "\n" : "," ;
        final String ind = multiline ? "    " : " " ;
        final String pfx = multiline ? "    " : "" ;
        StringBuilder ret = new StringBuilder();
        ret
            .append("R extension").append(sep)
            .append(ind).append("Structure: ").append(cxSmiles).append(sep)
            .append(ind).append("Z attachments:").append(sep)
            .append(zattachments.toString(multiline, pfx + pfx)).append(sep)
            .append(ind).append("R attachments:").append(sep)
            .append(rattachments.toString(multiline, pfx + pfx)).append(sep)
            ;
        return ret.toString();
    }
    
    public String getCxSmiles() {
        return cxSmiles;
    }
    
    
    public String getSmiles() {
        return smiles;
    }
    
    
    @Override
    public String toString() {
        return toString(false);
    }
    
    
    /**
     * All atoms minus both attachment kinds; for example, 9 atoms with 2 R and 1 Z attachments
     * give 6.
     */
    public int getRealAtomCount() {
        return extension.getAtomCount() - rattachments.size() - zattachments.size();
    }
    
    
    public int getRAttachmentCount() {
        return rattachments.size();
    }
    
    
    public int getZAttachmentCount() {
        return zattachments.size();
    }
    
    
}
