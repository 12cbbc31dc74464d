package com.beldetia.virtuallib.sc.model.sdf;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import com.beldetia.calculations.sc.util.IntListSet;

import java.io.Serializable;

/**
 * An attachment point: a pseudo atom labelled R<i>n</i> (on a scaffold or an extension) or Z<i>n</i> (on a reactant
 * fragment), bonded to one real atom. <i>n</i> is the attachment index.
 */
public final class Attachment implements Serializable {

    static final long serialVersionUID = 0L;

    private final int attachmentAtomIndex;

    private final int attachedAtomIndex;

    private final int attachmentIndex;

    private final int bondOrder;

    private Attachment(int attachmentAtomIndex, int attachedAtomIndex, int attachmentIndex, int bondOrder) {
        this.attachmentAtomIndex = attachmentAtomIndex;
        this.attachedAtomIndex = attachedAtomIndex;
        this.attachmentIndex = attachmentIndex;
        this.bondOrder = bondOrder;
    }

    /**
     * @return true when the atom is a pseudo atom labelled R and a number
     */
    public static boolean isRAtom(Molecule mol, int atomIndex) {
        return labelIndex(mol.getAtom(atomIndex), "R") >= 0;
    }

    /**
     * @return true when the atom is a pseudo atom labelled Z and a number
     */
    public static boolean isZAtom(Molecule mol, int atomIndex) {
        return labelIndex(mol.getAtom(atomIndex), "Z") >= 0;
    }

    /**
     * @param atomIndex an R atom of a scaffold
     * @return its attachment
     */
    public static Attachment forScaffoldR(Molecule mol, int atomIndex) {
        return of(mol, atomIndex, "R");
    }

    /**
     * @param atomIndex a Z atom of a reactant fragment
     * @return its attachment
     */
    public static Attachment forFragmentZ(Molecule mol, int atomIndex) {
        return of(mol, atomIndex, "Z");
    }

    /**
     * Adds a Z atom, bonded to the given atom.
     *
     * @return the new attachment
     */
    public static Attachment addZAttachment(Molecule mol, int attachedAtom, int zNumber, int bondOrder) {
        final MolAtom z = new MolAtom(MolAtom.ANY);
        z.setAliasstr("Z" + zNumber);
        mol.add(z);
        final MolBond b = new MolBond(mol.getAtom(attachedAtom), z);
        b.setType(bondOrder);
        mol.add(b);
        return new Attachment(mol.indexOf(z), attachedAtom, zNumber, bondOrder);
    }

    /**
     * Turns an atom with one bond into an R atom.
     *
     * @return the new attachment
     */
    public static Attachment replaceAtomWithR(Molecule mol, int atomIndex, int rNumber) {
        final MolAtom a = mol.getAtom(atomIndex);
        a.clear();
        a.setAtno(MolAtom.ANY);
        a.setAliasstr("R" + rNumber);
        return of(mol, atomIndex, "R");
    }

    private static Attachment of(Molecule mol, int atomIndex, String kind) {
        final MolAtom a = mol.getAtom(atomIndex);
        final int index = labelIndex(a, kind);
        if (index < 0 || a.getBondCount() != 1) {
            throw new IllegalArgumentException("Atom " + atomIndex + " is no " + kind
                    + " attachment with a single bond: " + a.getSymbol() + " " + a.getAliasstr() + ", bonds: "
                    + a.getBondCount());
        }
        return new Attachment(atomIndex, mol.indexOf(a.getLigand(0)), index, a.getBond(0).getType());
    }

    private static int labelIndex(MolAtom a, String kind) {
        final String label = a.getAliasstr();
        return label != null && label.matches(kind + "[0-9]+") ? Integer.parseInt(label.substring(1)) : -1;
    }

    /**
     * @return the attachment with its atom indices renumbered to their positions in the kept atoms
     * @throws IllegalArgumentException when one of its atoms is not kept
     */
    public Attachment transform(IntListSet keptAtomsAscending) {
        final int atom = keptAtomsAscending.indexOf(attachmentAtomIndex);
        final int attached = keptAtomsAscending.indexOf(attachedAtomIndex);
        if (atom < 0 || attached < 0) {
            throw new IllegalArgumentException("Attachment atoms are not kept: " + this);
        }
        return new Attachment(atom, attached, attachmentIndex, bondOrder);
    }

    /**
     * @param kind "R" or "Z"
     * @throws IllegalArgumentException when the molecule does not hold this attachment as described
     */
    public void ensureValidRepresentation(Molecule mol, String kind) {
        final Attachment actual = of(mol, attachmentAtomIndex, kind);
        if (actual.attachedAtomIndex != attachedAtomIndex || actual.attachmentIndex != attachmentIndex
                || actual.bondOrder != bondOrder) {
            throw new IllegalArgumentException("Invalid " + kind + " attachment representation: " + this);
        }
    }

    public int getAttachmentAtomIndex() {
        return attachmentAtomIndex;
    }

    public int getAttachedAtomIndex() {
        return attachedAtomIndex;
    }

    public int getAttachmentIndex() {
        return attachmentIndex;
    }

    public int getBondOrder() {
        return bondOrder;
    }

    @Override
    public String toString() {
        return "attachment " + attachmentIndex + " atom " + attachmentAtomIndex + " on atom " + attachedAtomIndex
                + " bond order " + bondOrder;
    }
}
