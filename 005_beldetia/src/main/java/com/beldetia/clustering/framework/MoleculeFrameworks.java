/*
 * Supplies molecule-changing steps and a way to run them in sequence, producing one canonical
 * SMILES string per framework level. Each factory method returns a StandardizerWrapper step; some
 * are built from inner classes here and some come from StandardizerWrappers. Steps can be joined
 * with and(). canonicalSmilesBasedFrameworks turns a list of steps into a function. For each
 * molecule, that function applies the steps one after another to the same molecule object and
 * exports it after each step, so every level builds on the level before and the input is changed
 * in place.
 */
package com.beldetia.clustering.framework;

import beldetia.calculations.hydrogenize.Hydrogenize;
import beldetia.formats.MolExporter;
import beldetia.license.LicenseHandler;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import com.beldetia.overlap.io.StandardizerWrapper;
import com.beldetia.overlap.io.StandardizerWrappers;
import com.google.common.annotations.Beta;
import com.google.common.base.Function;
import com.google.common.collect.AbstractIterator;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Utility class for accessing various frameworks extracted from molecules.
 */
@Beta
public final class MoleculeFrameworks {


    public MoleculeFrameworks() {
        // Construction runs the license check, so a missing license fails here, before any step is
        // handed out.
        LicenseHandler.getInstance().checkLicense("JKlustor");
    }


    /**
     *
     * @param keepAtomTypes Preserve non carbon atom types.
     * @param keepBondTypes If false reduce each bond type to single.
     *
     * @return Returns the StandardizerWrapper that transforms each molecule to
     *         its generic version.
     */
    public StandardizerWrapper generalize(
            boolean keepAtomTypes,
            boolean keepBondTypes
    ) {
        return new Generalize(keepAtomTypes, keepBondTypes);
    }


    public StandardizerWrapper reduceGraph() {
        return new ReduceGraph();
    }


    public StandardizerWrapper removeSidechains() {
        return new RemoveSidechainsMolwalk();
    }


    public StandardizerWrapper removeSmallFragments() {
        return StandardizerWrappers.removeSmallFragments();
    }


    public StandardizerWrapper removeAllExplicitH() {
        return StandardizerWrappers.removeAllExplicitH();
    }


    public StandardizerWrapper aromatizeBasic() {
        return StandardizerWrappers.aromatizeBasic();
    }


    public StandardizerWrapper aromatizeGeneral() {
        return StandardizerWrappers.aromatizeGeneral();
    }


    public StandardizerWrapper aromatizeLoose() {
        return StandardizerWrappers.aromatizeLoose();
    }


    public StandardizerWrapper clearMoleculeProperties() {
        return new ClearMoleculeProperties();
    }


    public Function<Molecule, String> canonicalSmiles() {
        return new Function<Molecule, String>() {

            @Override
            public String apply(Molecule input) {
                try {
                    // Export errors become unchecked exceptions because Function.apply cannot
                    // throw IOException.
                    return MolExporter.exportToFormat(input, "smiles:u");
                } catch (IOException ex) {
                    throw new IllegalArgumentException(ex);
                }
            }

            @Override
            public String toString() {
                return "MolExporter \"smiles:u\" canonical SMILES export";
            }
        };
    }


    public <T> Function<Molecule, Iterator<T>> canonicalSmilesBasedFrameworks(
            Function<Molecule, T> canonicalSmilesExporter,
            final StandardizerWrapper ... wrappers
    ) {
        // With no steps the iterators would yield nothing, so an empty list is rejected up front.
        if (wrappers.length == 0) {
            throw new IllegalArgumentException();
        }
        return
                new Function<Molecule, Iterator<T>>() {

                    @Override
                    public Iterator<T> apply(final Molecule input) {
                        // The iterator is lazy: each next() runs one more step on the shared input
                        // and exports it. If only the first level is read, the later steps never
                        // run, and the molecule is left in the state of the last level read.
                        return new AbstractIterator<T>() {

                            // This index never goes back, so a second pass needs a new apply call
                            // on a fresh, untransformed molecule.
                            int nextPos = 0;

                            @Override
                            protected T computeNext() {
                                if (nextPos >= wrappers.length) {
                                    return endOfData();
                                } else {
                                    wrappers[nextPos++].standardize(input);
                                    return canonicalSmilesExporter.apply(input);
                                }
                            }

                        };

                    }

                    @Override
                    public String toString() {
                        return "Canonical exporter: " + canonicalSmilesExporter + ", Levels: " + Arrays.toString(wrappers);
                    }

                };
    }


    public Function<Molecule, Iterator<String>> bemisMurckoFrameworkAssociation() {
        // Yields three levels per molecule. The first clears properties, aromatizes, drops small
        // fragments, resets charges and flags while keeping atom and bond types, and removes side
        // chains. The second makes that result all carbon with single bonds. The third contracts
        // atoms that have two bonds.
        return canonicalSmilesBasedFrameworks(
                canonicalSmiles(),
                clearMoleculeProperties()
                .and(aromatizeBasic())
                .and(removeSmallFragments())
                .and(generalize(true, true))
                .and(removeSidechains()),
                generalize(false, false),
                reduceGraph()
        );
    }


    /**
     * Strips each atom of charge, flags, query properties and extra labels after the hydrogen
     * conversion, and optionally resets atom and bond types.
     */
    private static class Generalize implements StandardizerWrapper {

        private final boolean keepAtomTypes;
        private final boolean keepBondTypes;


        Generalize(boolean keepAtomTypes, boolean keepBondTypes) {
            this.keepAtomTypes = keepAtomTypes;
            this.keepBondTypes = keepBondTypes;
        }


        public void standardize(Molecule m) {
            Hydrogenize.convertExplicitHToImplicit(m, 49151);
            for (int i = 0; i < m.getAtomCount(); i++) {
                MolAtom ma = m.getAtom(i);
                ma.setCharge(0);
                ma.setFlags(0);
                ma.clearQProps();
                ma.clearExtraLabel();
                ma.clear();
                if (!keepAtomTypes) {
                    // Atomic number 6 is carbon, so every atom becomes carbon when atom types are
                    // not kept.
                    ma.setAtno(6);
                }
            }
            for (int i = 0; i < m.getBondCount(); i++) {
                MolBond mb = m.getBond(i);
                mb.setFlags(0, -16);
                if (!keepBondTypes) {
                    // Every bond is set to type 1, which is how generalize reduces bonds to
                    // single.
                    mb.setType(1);
                }
            }
        }


        @Override
        public String toString() {
            return "Generalize. Keep atom types: " + keepAtomTypes + ", keep bond types: " + keepBondTypes;
        }


        @Override
        public StandardizerWrapper and(StandardizerWrapper w) {
            return StandardizerWrappers.chainOf(this, w);
        }

    }


    /**
     * Repeatedly replaces an atom that has exactly two bonds with one new bond joining its two
     * neighbours, until no such atom can be removed.
     */
    private static class ReduceGraph implements StandardizerWrapper {

        @Override
        public void standardize(Molecule m) {
            boolean found = true;
            while (found) {
                found = false;
                // The scan stops at the first change and starts again from atom 0, because
                // removing an atom shifts the indexes. For a chain A-B-C-D, B is removed for A-C,
                // then C for A-D, leaving A-D.
                for (int i = 0; !found && i < m.getAtomCount(); i++) {
                    MolAtom ai = m.getAtom(i);
                    if (ai.getBondCount() == 2) {
                        MolAtom a1 = ai.getLigand(0);
                        MolAtom a2 = ai.getLigand(1);
                        // If the neighbours are already bonded, contracting would duplicate a
                        // bond, so the atom stays. A three-membered ring therefore survives, and a
                        // six-membered ring of two-bond atoms shrinks to three.
                        if (a1.getBondTo(a2) == null) {
                            m.add(new MolBond(a1, a2));
                            // The new bond joins only a1 and a2, so bonds 0 and 1 of ai are still
                            // its two original bonds.
                            MolBond b1 = ai.getBond(0);
                            MolBond b2 = ai.getBond(1);
                            m.removeBond(b1);
                            m.removeBond(b2);
                            m.removeAtom(ai);
                            found = true;
                        }
                    }
                }
            }
        }


        @Override
        public String toString() {
            return "Reduce graph";
        }


        @Override
        public StandardizerWrapper and(StandardizerWrapper w) {
            return StandardizerWrappers.chainOf(this, w);
        }

    }


    /**
     * Clears molecule-level properties only; atoms and bonds are left as they are.
     */
    private static class ClearMoleculeProperties implements StandardizerWrapper {

        @Override
        public void standardize(Molecule m) {
            m.clearProperties();
        }


        @Override
        public String toString() {
            return "Clear Molecule properties.";
        }


        @Override
        public StandardizerWrapper and(StandardizerWrapper w) {
            return StandardizerWrappers.chainOf(this, w);
        }

    }

}
