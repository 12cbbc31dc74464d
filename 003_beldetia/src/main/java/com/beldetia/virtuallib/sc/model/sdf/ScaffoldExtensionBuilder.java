/*
 * Turns a selection of real atoms of an RgFrag into a ScaffoldExtension. The result is a cloned
 * molecule cut down to three kinds of atom: the kept atoms, the Z attachment atoms hanging on
 * them, and the unselected real neighbours, which become new R atoms. keepAtom and keepAtoms fill
 * the selection, while isTerminal and selectedsWithMultipleUnselectedLigands inspect it. build
 * reads the selection without changing it, and clone copies it onto the same fragment.
 */
package com.beldetia.virtuallib.sc.model.sdf;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import com.beldetia.calculations.sc.util.IntListSet;
import com.beldetia.calculations.sc.util.IntListSetBuilder;
import com.beldetia.calculations.sc.util.IntListSets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ScaffoldExtensionBuilder implements Serializable {
	
	static final long serialVersionUID = 0L;
	
	private final Log log = LogFactory.getLog(ScaffoldExtensionBuilder.class); 

	private final RgFrag frag;
	private final IntListSetBuilder atomsToKeep;
	
	public ScaffoldExtensionBuilder(RgFrag frag) {
		this.frag = frag;
		atomsToKeep = IntListSets.buider();
	}
	
	/**
	 * Rejects Z attachment atoms and atoms outside the fragment's real atoms, so the selection
	 * holds only real atoms.
	 */
	public void keepAtom(int atomIndex) {
		if (frag.zAttachments().attachmentAtoms().contains(atomIndex)) {
			throw new IllegalArgumentException("Atom " + atomIndex + " is an attachment (Z) atom");
		}
		if (!frag.realAtoms().contains(atomIndex)) {
			throw new IllegalArgumentException("Atom " + atomIndex + " is not a real atom");
		}
		atomsToKeep.add(atomIndex);
	}

	public void keepAtoms(Iterable<Integer> atoms) {
		for(int atomIndex: atoms) { 
			keepAtom(atomIndex);
		}
	}
	
	/**
	 * Compares the selection size with the fragment's real atom count; since keepAtom admits only
	 * real atoms, reaching that count means there is nothing left to add.
	 */
	public boolean isTerminal() {
		return atomsToKeep.size() >= frag.getRealAtomCount(); 
	}	
	

	public boolean isKeep(int atomIndex) {
		return atomsToKeep.contains(atomIndex);
	}
	
	/**
	 * For each kept atom, counts its real neighbours outside the selection and reports it when
	 * there are two or more. For example, kept atom 3 with unselected neighbours 4 and 7 is
	 * reported, and build then refuses the selection.
	 */
	public IntListSet selectedsWithMultipleUnselectedLigands() {
		IntListSetBuilder ret = IntListSets.buider();
		for(int i: atomsToKeep) {
			IntListSet unselectedNeighbors = frag.getRealNeighborAtoms(i).without(atomsToKeep);
			if (unselectedNeighbors.size() > 1) {
				ret.add(i);
			}
		}
		return ret.build();
	}
	
	@Override
	public ScaffoldExtensionBuilder clone() {
		// The copy shares the fragment but gets its own set of selected indices, so keepAtom on
		// the clone leaves this builder untouched.
		ScaffoldExtensionBuilder ret = new ScaffoldExtensionBuilder(this.frag);
		ret.atomsToKeep.addAll(this.atomsToKeep);
		return ret;
	}

	public ScaffoldExtension build(int firstR) {
		if (log.isDebugEnabled()) {
			log.debug("Build extension");
			log.debug("  Reactant ID: " + frag.getReactantId());
			log.debug("  Selecteds:   " + atomsToKeep.toString());
			log.debug("  First R:     " + firstR);
		}
		if (atomsToKeep.isEmpty()) {
			throw new IllegalStateException("No atoms selected to keep");
		}
		IntListSet problems = selectedsWithMultipleUnselectedLigands();
		if (!problems.isEmpty()) {
			throw new IllegalArgumentException("Atoms " + problems.toString() + " has more than one unselected real atom neighbors. Selection: " + atomsToKeep.toString());
		}
		// Works on a duplicate, so adding Z and R atoms for the output never changes the builder's
		// selection.
		IntListSetBuilder toKeepAllBuilder = atomsToKeep.duplicate();
		if (log.isTraceEnabled()) {
			log.trace("Collect Z atoms to keep");
		}
		List<Attachment> keptZ = new ArrayList<Attachment>();
		// A Z attachment is carried over only when the real atom it hangs on is kept; its
		// attachment atom then joins the kept set.
		for(Attachment a: frag.zAttachments()) {
			if (isKeep(a.getAttachedAtomIndex())) {
				toKeepAllBuilder.add(a.getAttachmentAtomIndex());
				keptZ.add(a);
				if (log.isTraceEnabled()) {
					log.trace("    Keep Z from original: " + a);
				}
			}
		}
		if (log.isTraceEnabled()) {
			log.trace("Collect new R to introduce");
			log.trace("  Frag real atoms:     " + frag.realAtoms());
			log.trace("  Real atoms to keep:  " + atomsToKeep);
			log.trace("  Not kept reals:      " + frag.realAtoms().without(atomsToKeep));
		}
		IntListSetBuilder newRBuilder = IntListSets.buider();
		// Unselected real atoms bonded to any kept atom stay in the molecule as future R
		// positions.
		for(int i: frag.realAtoms().without(atomsToKeep)) {
			if (frag.getAllNeighborAtoms(i).intersects(atomsToKeep)) {
				newRBuilder.add(i);
				toKeepAllBuilder.add(i); 
				if (log.isTraceEnabled()) {
					log.trace("    New R (in original):  " + i);
				}
			}
		}
		IntListSet toKeepAll = toKeepAllBuilder.build().ascending();
		Molecule newMol = frag.getMolecule().cloneMolecule();
		// Walks from the last index down, so removing an atom does not shift the indices of atoms
		// still to be checked.
		for(int i = newMol.getAtomCount()-1; i >= 0; i--) {
			if (!toKeepAll.contains(i)) {
				newMol.removeAtom(i);
			}
		}
		int rno = firstR;
		IntListSet newR = toKeepAll.lookupMultiple(newRBuilder);
		if (log.isTraceEnabled()) {
			log.trace("  To keep all (in original molecule): " + toKeepAll);
			log.trace("  New R atoms (in frgament):          " + newR);
		}
		// Drops bonds between two new R atoms, again walking backwards so that removal does not
		// disturb the remaining bond indices.
		for(int i = newMol.getBondCount()-1; i >=0 ; i--) {
			MolBond b = newMol.getBond(i);
			int a1 = newMol.indexOf(b.getAtom1());
			int a2 = newMol.indexOf(b.getAtom2());
			if (newR.contains(a1) && newR.contains(a2)) {
				if (log.isTraceEnabled()) {
					log.trace("    Remove R-R bond " + i);
				}
				newMol.removeBond(i);
			}
		}
		List<Attachment> rAttachments = new ArrayList<Attachment>();

		// An R atom bonded to several kept atoms keeps only its first bond. Each further bond is
		// moved to a fresh atom of atomic number 94, which becomes an R with the next number. With
		// firstR 1 and an R atom holding three bonds, the two split-off atoms get R1 and R2.
		for(int i: newR) {
			MolAtom newRAtom = newMol.getAtom(i);
			MolBond[] b = newRAtom.getBondArray(); 
			if (b.length == 0) {
				throw new IllegalStateException();
			}
			if (b.length == 1) {
				continue;
			}
			if (log.isTraceEnabled()) {
				log.trace("    R overlap on " + i);
			}
			// Every extra bond of a shared R atom gets its own new R atom
			for(int j = 1; j < b.length; j++) {
				MolAtom rAtom = new MolAtom(94);  				
				newMol.add(rAtom);
				int rAtomIndex = newMol.indexOf(rAtom);
				MolBond newBond = new MolBond(b[j].getOtherAtom(newRAtom), rAtom);
				newBond.setType(b[j].getType());
				newMol.add(newBond);
				newMol.removeBond(b[j]);
				Attachment a = Attachment.replaceAtomWithR(newMol, rAtomIndex, rno++);
				rAttachments.add(a);
				if (log.isTraceEnabled()) {
					log.trace("Overlapped R attachment: " + a);
				}
			}
		}
		// Numbering continues from rno, so split-off atoms are numbered before the original R
		// atoms.
		for(int i: newR) {
			Attachment a = Attachment.replaceAtomWithR(newMol, i, rno++);
			if (log.isTraceEnabled()) {
				log.trace("R attachment (in fragment): " + a);
			}
			rAttachments.add(a);
		}
		List<Attachment> zAttachments = new ArrayList<Attachment>();
		// Kept Z attachments still use original molecule indices; transform rewrites each of them
		// against toKeepAll.
		for(Attachment a: keptZ) {
			Attachment transformed = a.transform(toKeepAll);
			if  (log.isTraceEnabled()) {
				log.trace("Transform Z attachment");
				log.trace("    Original:    " + a);
				log.trace("    Transformed: " + transformed);
			}
			zAttachments.add(transformed);
		}
		
		return new ScaffoldExtension(newMol, zAttachments, rAttachments);
	}
	

	
	public IntListSet getSelecteds() {
		return atomsToKeep.build();
	}
	
	@Override
	public String toString() {
		return "Selected atoms: " + atomsToKeep.toString();
	}



}
