// Stand-in for the external Beldetia toolkit: "aromatize" standardizer action; Molecule.aromatize hands it to CDK.
package beldetia.standardizer.actions;

import beldetia.standardizer.StandardizerAction;
import beldetia.struc.Molecule;

/**
 * Aromatization step.
 */
public class AromatizeAction extends StandardizerAction {

    /** Aromatization method; the code is the argument of {@link Molecule#aromatize(int)}. */
    public enum Type {
        BASIC(1), GENERAL(2), LOOSE(3);

        private final int code;

        Type(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private final Type type;

    public AromatizeAction(String id, Type type) {
        super(id);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    @Override
    public void apply(Molecule m) {
        m.aromatize(type.getCode());
    }
}
