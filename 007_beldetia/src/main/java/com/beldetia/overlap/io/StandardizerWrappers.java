/*
 * Builds molecule standardization steps that all implement StandardizerWrapper: aromatization,
 * explicit-hydrogen removal, small-fragment removal, a do-nothing step, ordered chains of steps,
 * and a per-thread wrapper over a Standardizer built from configuration XML. fromStandardizer
 * turns the active actions of an existing Standardizer into these steps. chainOf and every and
 * method compose steps into one flat pipeline, dropping identity steps and splicing in nested
 * chains. Several step classes are Serializable, and the XML-based wrapper is written and read
 * back only through its configuration text.
 */
package com.beldetia.overlap.io;

import beldetia.calculations.hydrogenize.Hydrogenize;
import beldetia.standardizer.Standardizer;
import beldetia.standardizer.StandardizerAction;
import beldetia.standardizer.actions.AromatizeAction;
import beldetia.standardizer.actions.RemoveExplicitHydrogensAction;
import beldetia.struc.Molecule;
import beldetia.struc.SelectionMolecule;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.google.common.collect.ImmutableList;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * A factory class producing {@link StandardizerWrapper} instances.
 *
 * <p>{@link StandardizerWrapper}s can be created from an existing {@link Standardizer} instance
 * using {@link #fromStandardizer(Standardizer)} or from standardizer configuration XML
 * using {@link #fromStandardizerConfigXml(String)}.
 */
@Beta
@PublicApi
public final class StandardizerWrappers {
    /**
     * Instances are never created; every wrapper comes from the static factories.
     */
    private StandardizerWrappers() {
    }

    /**
     * Creates a standardizer using configuration XML.
     *
     * @param configXml standardizer configuration XML
     * @return standardizer wrapper
     */
    public static StandardizerWrapper fromStandardizerConfigXml(final String configXml) {
        // The XML is parsed once here into a shared Standardizer, and each thread later works on
        // its own copy of it.
        return new ThreadLocalizedStandardizer(configXml);
    }

    /**
     * Creates a wrapper that applies exactly the same transformations as a given initialized
     * {@link Standardizer}.
     *
     * <p>Note that this method does not check if there are any enhancing actions.
     *
     * @param standardizer initialized standardizer
     * @return standardizer wrapper
     */
    public static StandardizerWrapper fromStandardizer(final Standardizer standardizer) {
        // Steps are collected in the configuration's action order, so the resulting pipeline
        // applies them in that same order.
        List<StandardizerWrapper> ret = new ArrayList<>();
        for (StandardizerAction a : standardizer.getConfiguration().getActions()) {
            // Inactive actions add no step. An active but invalid action aborts the whole
            // conversion.
            if (!a.isActive()) {
                continue;
            }
            if (!a.isValid()) {
                throw new IllegalArgumentException("Action is not valid: " + a);
            }
            if (a instanceof AromatizeAction) {
                // The action's aromatization code is mapped back to a Type constant. A code that
                // has no matching constant throws IllegalArgumentException.
                final int mgc = ((AromatizeAction) a).getType().getCode();
                ret.add(new Aromatize(Aromatize.Type.forMoleculeGraphConstant(mgc)));
            } else if (a instanceof RemoveExplicitHydrogensAction) {
                final RemoveExplicitHydrogensAction ra = (RemoveExplicitHydrogensAction) a;
                // Bit flags understood by Hydrogenize.convertExplicitHToImplicit
                int flags = 0;
                // Each enabled option ORs in its own bit, so the order of these checks does not
                // matter. For example, lonely plus charged gives 1 | 4 = 5, and with no option
                // enabled the flags stay 0.
                if (ra.isLonely()) {
                    flags |= 1;
                }
                if (ra.isIsotopic()) {
                    flags |= 2;
                }
                if (ra.isCharged()) {
                    flags |= 4;
                }
                if (ra.isRadical()) {
                    flags |= 8;
                }
                if (ra.isWedged()) {
                    flags |= 0x20;
                }
                if (ra.isMapped()) {
                    flags |= 0x10;
                }
                if (ra.isHconnected()) {
                    flags |= 0x40;
                }
                if (ra.isPolymerendgroup()) {
                    flags |= 0x100;
                }
                if (ra.isValenceerror()) {
                    flags |= 0x400;
                }
                if (ra.isSgroup()) {
                    flags |= 0x800;
                }
                if (ra.isBridgehead()) {
                    flags |= 0x1000;
                }
                if (ra.isSgroupend()) {
                    flags |= 0x200;
                }
                ret.add(new RemoveExplicitH(flags));
            } else {
                // Any action type other than the two handled above rejects the whole standardizer
                // instead of being silently dropped.
                throw new IllegalArgumentException("Unknown action " + a);
            }
        }
        // The result collapses by count: no steps gives the identity wrapper, one step is returned
        // unwrapped, and two or more become a Chain.
        if (ret.isEmpty()) {
            return identityStandardizer();
        } else if (ret.size() == 1) {
            return ret.get(0);
        } else {
            return new Chain(ret);
        }
    }

    /**
     * Returns a null-standardizer that does not change any molecule passed.
     *
     * @return standardizer that does nothing
     */
    public static StandardizerWrapper identityStandardizer() {
        return new IdentityStandardizer();
    }

    /**
     * Composes several steps into a pipeline that evaluates steps one after another.
     *
     * @param steps chain of standardizers
     * @return standardizer
     */
    public static StandardizerWrapper chainOf(final StandardizerWrapper... steps) {
        // A null array or an empty one is rejected, and a null element fails in the loop below.
        Objects.requireNonNull(steps);
        if (steps.length == 0) {
            throw new IllegalArgumentException("No steps specified");
        }
        List<StandardizerWrapper> chain = new ArrayList<>();
        for (StandardizerWrapper i : steps) {
            Objects.requireNonNull(i);
            // Identity steps are dropped and Chain steps are spliced in, so chains never nest. For
            // example, chainOf(identity, Chain[A, B], C) yields Chain[A, B, C].
            if (i instanceof IdentityStandardizer) {
                continue;
            }
            if (i instanceof Chain) {
                chain.addAll(((Chain) i).steps());
            } else {
                chain.add(i);
            }
        }
        // Collapses the same way as fromStandardizer, so chainOf(identity) returns an identity
        // wrapper and chainOf(A) returns A itself.
        if (chain.isEmpty()) {
            return identityStandardizer();
        } else if (chain.size() == 1) {
            return chain.get(0);
        } else {
            return new Chain(chain);
        }
    }

    /**
     * Aromatize--basic.
     *
     * @return standardizer wrapper
     */
    public static StandardizerWrapper aromatizeBasic() {
        return new Aromatize(Aromatize.Type.BASIC);
    }

    /**
     * Aromatize--general.
     *
     * @return standardizer wrapper
     */
    public static StandardizerWrapper aromatizeGeneral() {
        return new Aromatize(Aromatize.Type.GENERAL);
    }

    /**
     * Aromatize--loose.
     *
     * @return standardizer wrapper
     */
    public static StandardizerWrapper aromatizeLoose() {
        return new Aromatize(Aromatize.Type.LOOSE);
    }

    /**
     * Remove explicit hydrogens with all possible options.
     *
     * @return standardizer wrapper
     */
    public static StandardizerWrapper removeAllExplicitH() {
        return new RemoveExplicitH(49151);
    }

    /**
     * Removes tiny fragments, keeping only the largest one.
     *
     * @return standardizer wrapper
     */
    public static StandardizerWrapper removeSmallFragments() {
        return new RemoveSmallFragments();
    }

    /**
     * Keeps only the largest connected fragment of the molecule, with size counted as atoms plus
     * implicit hydrogens.
     */
    private static class RemoveSmallFragments implements StandardizerWrapper {
        @Override public void standardize(final Molecule m) {
            final SelectionMolecule[] frags = m.findFrags();
            // With zero or one fragment there is nothing to remove.
            if (frags.length < 2) {
                return;
            }
            int bestFragIndex = 0;
            int bestFragAtomCount = frags[0].getAtomCount() + frags[0].getImplicitHcount();
            for (int i = 1; i < frags.length; i++) {
                final int a = frags[i].getAtomCount() + frags[i].getImplicitHcount();
                // The strict comparison keeps the earliest fragment on a tie. For example, sizes
                // 5, 7, 7 keep index 1.
                if (a > bestFragAtomCount) {
                    bestFragIndex = i;
                    bestFragAtomCount = a;
                }
            }
            for (int i = 0; i < frags.length; i++) {
                if (i != bestFragIndex) {
                    // Every atom of each non-kept fragment is removed from m. The fragments are
                    // found once, before any removal starts.
                    for (int j = 0; j < frags[i].getAtomCount(); j++) {
                        m.removeAtom(frags[i].getAtom(j));
                    }
                }
            }
        }

        @Override public String toString() {
            return "Remove small fragments";
        }

        /**
         * Delegates to chainOf, so composing this step gets the same identity-dropping and
         * flattening.
         */
        @Override public StandardizerWrapper and(final StandardizerWrapper w) {
            return chainOf(this, w);
        }
    }

    private static class RemoveExplicitH implements StandardizerWrapper, Serializable {
        /**
         * The bitmask is passed unchanged to Hydrogenize.convertExplicitHToImplicit on each call.
         */
        private final int flags;

        RemoveExplicitH(final int flags) {
            this.flags = flags;
        }

        @Override public String toString() {
            return "Remove explicit H with flags " + flags;
        }

        @Override public void standardize(final Molecule m) {
            Hydrogenize.convertExplicitHToImplicit(m, flags);
        }

        @Override public StandardizerWrapper and(final StandardizerWrapper w) {
            return chainOf(this, w);
        }
    }

    private static class Chain implements StandardizerWrapper, Serializable {
        /**
         * An immutable copy, so later changes to the caller's list do not affect the chain, and
         * steps() can hand it out without allowing modification.
         */
        private final List<StandardizerWrapper> chain;

        Chain(final List<StandardizerWrapper> chain) {
            this.chain = ImmutableList.copyOf(chain);
        }

        @Override
        public void standardize(final Molecule m) {
            // Steps run in list order on the same molecule, so each one sees the changes made by
            // the steps before it.
            for (final StandardizerWrapper w : chain) {
                w.standardize(m);
            }
        }

        /**
         * chainOf reads this list to splice a chain's steps into a new flat chain.
         */
        public List<StandardizerWrapper> steps() {
            return chain;
        }

        @Override
        public String toString() {
            return "Steps: " + chain.toString();
        }

        @Override public StandardizerWrapper and(final StandardizerWrapper w) {
            return chainOf(this, w);
        }
    }

    private static class Aromatize implements StandardizerWrapper, Serializable {
        /**
         * Each constant carries the integer that standardize passes to Molecule.aromatize.
         */
        public enum Type {
            BASIC(1),
            GENERAL(2),
            LOOSE(3);

            private final int mgc;

            Type(final int moleculeGraphConstant) {
                mgc = moleculeGraphConstant;
            }

            public int getMoleculeGraphConstant() {
                return mgc;
            }

            @Override
            public String toString() {
                // Produces text such as "GENERAL (2)", which also appears in the error message of
                // forMoleculeGraphConstant.
                return name() + " (" + mgc + ")";
            }

            /**
             * A linear scan over the three constants. A code matching none of them throws and
             * lists the accepted values.
             */
            public static Type forMoleculeGraphConstant(final int i) {
                for (final Type t : values()) {
                    if (t.getMoleculeGraphConstant() == i) {
                        return t;
                    }
                }
                throw new IllegalArgumentException(
                    "Unknown aromatization method; use one of " + Arrays.toString(values()));
            }
        }

        private final Type type;

        Aromatize(final Type type) {
            // A null type is rejected at construction instead of failing later inside standardize.
            Objects.requireNonNull(type);
            this.type = type;
        }

        @Override public void standardize(final Molecule m) {
            m.aromatize(type.getMoleculeGraphConstant());
        }

        @Override
        public String toString() {
            return "Aromatize with " + type;
        }

        @Override public StandardizerWrapper and(final StandardizerWrapper w) {
            return chainOf(this, w);
        }
    }

    private static class IdentityStandardizer implements StandardizerWrapper, Serializable {
        private static final long serialVersionUID = 0L;

        @Override public void standardize(final Molecule m) {
            // Intentionally empty
        }

        @Override
        public String toString() {
            return "Identity standardizer";
        }

        /**
         * Composing with the identity step returns the other wrapper itself, with no chain built.
         */
        @Override public StandardizerWrapper and(final StandardizerWrapper w) {
            return w;
        }
    }

    /**
     * Wrapper over {@link Standardizer} that saves all required information to recreate standardizer in deserialized
     * form. {@link ThreadLocal} is used to ensure thread safety.
     */
    private static class ThreadLocalizedStandardizer implements StandardizerWrapper, Serializable {
        private static final long serialVersionUID = 0L;

        /**
         * Both fields are transient, so default serialization writes neither of them; writeReplace
         * sends only the XML instead.
         */
        private final transient Standardizer standardizer;
        private final transient String configXml;

        /**
         * This initializer runs before the constructor body, but initialValue reads standardizer
         * only on a thread's first get(), after construction has finished. Locking on the shared
         * instance means only one thread copies it at a time.
         */
        private final transient ThreadLocal<Standardizer> threadLocalStandardizer = new ThreadLocal<Standardizer>() {
            @Override
            protected Standardizer initialValue() {
                synchronized (standardizer) {
                    return new Standardizer(standardizer);
                }
            }
        };

        ThreadLocalizedStandardizer(final String configXml) {
            this.configXml = configXml;
            this.standardizer = new Standardizer(configXml);
        }

        @Override
        public void standardize(final Molecule molecule) {
            // The first call on a thread creates that thread's copy, and later calls on the same
            // thread reuse it.
            threadLocalStandardizer.get().standardize(molecule);
        }

        @Override
        public String toString() {
            // Describes the shared instance, not any thread's copy.
            return "ThreadLocalized wrapper over " + standardizer.toString() + " (actions count: "
                    + standardizer.getConfiguration().getActionCount() + ")";
        }

        @Override public StandardizerWrapper and(final StandardizerWrapper w) {
            return chainOf(this, w);
        }

        /**
         * Because writeReplace always substitutes SerializedForm, a stream that carries this
         * class's own data is refused.
         */
        private void readObject(final ObjectInputStream stream) throws InvalidObjectException {
            throw new InvalidObjectException("StandardizerWrapper should be serialized in SerializedForm");
        }

        /**
         * During serialization the wrapper is replaced by a holder of its configuration XML alone.
         */
        private Object writeReplace() {
            return new SerializedForm(configXml);
        }

        private static class SerializedForm implements Serializable {
            private static final long serialVersionUID = 0L;

            private final String configXml;

            SerializedForm(final String configXml) {
                this.configXml = configXml;
            }

            /**
             * On deserialization the XML is parsed again into a new wrapper, which gets a fresh
             * shared Standardizer and a fresh thread-local.
             */
            Object readResolve() {
                return new ThreadLocalizedStandardizer(configXml);
            }
        }
    }
}
