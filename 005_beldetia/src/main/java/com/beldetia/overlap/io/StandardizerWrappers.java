package com.beldetia.overlap.io;

import beldetia.calculations.hydrogenize.Hydrogenize;
import beldetia.standardizer.Standardizer;
import beldetia.standardizer.StandardizerAction;
import beldetia.standardizer.actions.AromatizeAction;
import beldetia.standardizer.actions.RemoveExplicitHydrogensAction;
import beldetia.struc.Molecule;
import beldetia.struc.SelectionMolecule;

import com.beldetia.calculations.util.CmdlineUtils;
import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Factory methods for standardizer wrappers.
 */
@PublicAPI
@Beta
public final class StandardizerWrappers {

    private StandardizerWrappers() {
    }

    public static StandardizerWrapper fromStandardizerCfgLocation(String cfglocation) {
        String xmlConfig = CmdlineUtils.stringFromLocation(cfglocation);
        return new ThreadLocalizedStandardizer(xmlConfig);
    }

    public static StandardizerWrapper fromStandardizerConfigXml(String configXml) {
        return new ThreadLocalizedStandardizer(configXml);
    }

    public static StandardizerWrapper fromStandardizer(Standardizer standardizer) {
        List<StandardizerWrapper> ret = new ArrayList<>();
        for (StandardizerAction a : standardizer.getConfiguration().getActions()) {
            if (!a.isActive()) {
                continue;
            }
            if (!a.isValid()) {
                throw new IllegalArgumentException("Action is not valid: " + a.toString());
            }
            if (a instanceof AromatizeAction) {
                int mgc = ((AromatizeAction) a).getType().getCode();
                ret.add(new Aromatize(Aromatize.Type.forMoleculeGraphConstant(mgc)));
            } else if (a instanceof RemoveExplicitHydrogensAction) {
                RemoveExplicitHydrogensAction ra = (RemoveExplicitHydrogensAction) a;
                // Hydrogenize flag bits
                int flags = 0;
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
                throw new IllegalArgumentException("Unknown action " + a.toString());
            }
        }
        if (ret.isEmpty()) {
            return identityStandardizer();
        }
        if (ret.size() == 1) {
            return ret.get(0);
        }

        return new Chain(ret);
    }

    /**
     * The standardizer that does not modify the molecule at all
     */
    public static StandardizerWrapper identityStandardizer() {
        return new IdentityStandardizer();
    }

    /**
     * Build a chain of standardizers - will flatten all chains given as parameters and remove all identity steps. If
     * the result contains no stuff - returns the identity step. Order of execution: left to right.
     */
    public static StandardizerWrapper chainOf(StandardizerWrapper... s) {
        Preconditions.checkNotNull(s);
        if (s.length == 0) {
            throw new IllegalArgumentException("No steps specified");
        }
        List<StandardizerWrapper> steps = new ArrayList<>();
        for (StandardizerWrapper i : s) {
            Preconditions.checkNotNull(i);
            if (i instanceof IdentityStandardizer) {
                continue;
            }
            if (i instanceof Chain) {
                steps.addAll(((Chain) i).steps());
            } else {
                steps.add(i);
            }

        }
        if (steps.isEmpty()) {
            return identityStandardizer();
        }
        if (steps.size() == 1) {
            return steps.get(0);
        }
        return new Chain(steps);
    }

    /**
     * "Basic" aromatization
     */
    public static StandardizerWrapper aromatizeBasic() {
        return new Aromatize(Aromatize.Type.BASIC);
    }

    /**
     * "General" aromatization
     */
    public static StandardizerWrapper aromatizeGeneral() {
        return new Aromatize(Aromatize.Type.GENERAL);
    }

    /**
     * "Loose" aromatization
     */
    public static StandardizerWrapper aromatizeLoose() {
        return new Aromatize(Aromatize.Type.LOOSE);
    }

    /**
     * Remove all explicit hydrogens
     */
    public static StandardizerWrapper removeAllExplicitH() {
        return new RemoveExplicitH(49151);
    }

    public static StandardizerWrapper removeSmallFragments() {
        return new RemoveSmallFragments();
    }

    private static class RemoveSmallFragments implements StandardizerWrapper {

        @Override
        public void standardize(Molecule m) {
            SelectionMolecule[] frags = m.findFrags();
            if (frags.length < 2) {
                return;
            }
            int bestFragIndex = 0;
            int bestFragAtomCount = frags[0].getAtomCount() + frags[0].getImplicitHcount();
            for (int i = 1; i < frags.length; i++) {
                int a = frags[i].getAtomCount() + frags[i].getImplicitHcount();
                if (a > bestFragAtomCount) {
                    bestFragIndex = i;
                    bestFragAtomCount = a;
                }
            }
            for (int i = 0; i < frags.length; i++) {
                if (i == bestFragIndex) {
                    continue;
                }
                for (int j = 0; j < frags[i].getAtomCount(); j++) {
                    m.removeAtom(frags[i].getAtom(j));
                }
            }
        }

        @Override
        public String toString() {
            return "Remove small fragments";
        }

        @Override
        public StandardizerWrapper and(StandardizerWrapper w) {
            return chainOf(this, w);
        }
    }

    private static class RemoveExplicitH implements StandardizerWrapper, Serializable {

        private final int flags;

        public RemoveExplicitH(int flags) {
            this.flags = flags;
        }

        @Override
        public String toString() {
            return "Remove explicit H with flags " + flags;
        }

        @Override
        public void standardize(Molecule m) {
            Hydrogenize.convertExplicitHToImplicit(m, flags);
        }

        @Override
        public StandardizerWrapper and(StandardizerWrapper w) {
            return chainOf(this, w);
        }
    }

    private static class Chain implements StandardizerWrapper, Serializable {

        private final List<StandardizerWrapper> chain;

        public Chain(List<StandardizerWrapper> chain) {
            this.chain = ImmutableList.copyOf(chain);
        }

        @Override
        public void standardize(Molecule m) {
            for (StandardizerWrapper w : chain) {
                w.standardize(m);
            }
        }

        public List<StandardizerWrapper> steps() {
            return chain;
        }

        @Override
        public String toString() {
            return "Steps: " + chain.toString();
        }

        @Override
        public StandardizerWrapper and(StandardizerWrapper w) {
            return chainOf(this, w);
        }
    }

    private static class Aromatize implements StandardizerWrapper, Serializable {

        private final Type type;

        public enum Type {

            BASIC(1), GENERAL(2), LOOSE(3);

            private final int moleculeGraphConstant;

            Type(int c) {
                this.moleculeGraphConstant = c;
            }

            public int getMoleculeGraphConstant() {
                return this.moleculeGraphConstant;
            }

            @Override
            public String toString() {
                return name() + " (" + moleculeGraphConstant + ")";
            }

            public static Type forMoleculeGraphConstant(int i) {
                for (Type t : values()) {
                    if (t.getMoleculeGraphConstant() == i) {
                        return t;
                    }
                }
                throw new IllegalArgumentException("Unknown aromatization method; use one of "
                        + Arrays.toString(values()));
            }
        }

        public Aromatize(Type type) {
            Preconditions.checkNotNull(type);
            this.type = type;
        }

        @Override
        public void standardize(Molecule m) {
            m.aromatize(type.getMoleculeGraphConstant());
        }

        @Override
        public String toString() {
            return "Aromatize with " + type.toString();
        }

        @Override
        public StandardizerWrapper and(StandardizerWrapper w) {
            return chainOf(this, w);
        }
    }

    private static class IdentityStandardizer implements StandardizerWrapper, Serializable {

        private static final long serialVersionUID = 0;

        @Override
        public void standardize(Molecule m) {
        }

        @Override
        public String toString() {
            return "Identity standardizer";
        }

        @Override
        public StandardizerWrapper and(StandardizerWrapper w) {
            return w;
        }
    }

    /**
     * A standardizer that lazily creates a copy of the prototype standardizer (built from the config XML) for each
     * thread, so standardizing molecules is thread safe.
     */
    private static class ThreadLocalizedStandardizer implements StandardizerWrapper, Serializable {

        private static final long serialVersionUID = 0;
        // transient to disable Java default serialization.
        private final transient Standardizer standardizer;
        private final transient String configXml;
        private final transient ThreadLocal<Standardizer> threadLocalStandardizer =
                new ThreadLocal<Standardizer>() {
                    @Override
                    protected Standardizer initialValue() {
                        Standardizer standardizer;
                        synchronized (ThreadLocalizedStandardizer.this.standardizer) {
                            standardizer = new Standardizer(ThreadLocalizedStandardizer.this.standardizer);
                        }
                        return standardizer;
                    }
                };

        ThreadLocalizedStandardizer(String configXml) {
            this.configXml = configXml;
            this.standardizer = new Standardizer(configXml);
        }

        @Override
        public void standardize(Molecule m) {
            threadLocalStandardizer.get().standardize(m);
        }

        @Override
        public String toString() {
            return "ThreadLocalized wrapper over " + standardizer.toString() + " (actions count: "
                    + standardizer.getConfiguration().getActionCount() + ")";
        }

        @Override
        public StandardizerWrapper and(StandardizerWrapper w) {
            return chainOf(this, w);
        }

        private void readObject(ObjectInputStream stream) throws InvalidObjectException {
            // never called
            throw new InvalidObjectException("StandardizerWrapper should be serialized in SerializedForm");
        }

        private Object writeReplace() {
            return new SerializedForm(configXml);
        }

        private static class SerializedForm implements Serializable {

            private static final long serialVersionUID = 0;
            private final String configXml;

            SerializedForm(String configXml) {
                this.configXml = configXml;
            }

            Object readResolve() {
                return new ThreadLocalizedStandardizer(configXml);
            }
        }

    }
}
