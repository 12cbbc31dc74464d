// Stand-in for the external Beldetia toolkit: base of the standardizer actions (plain Java).
package beldetia.standardizer;

import beldetia.struc.Molecule;

/**
 * One configured standardization step.
 */
public abstract class StandardizerAction {

    private final String id;

    protected StandardizerAction(String id) {
        this.id = id;
    }

    /** Every configured action is active: the configuration has no way to switch one off. */
    public boolean isActive() {
        return true;
    }

    /** Every action read is valid: unsupported ones are refused when the configuration is read. */
    public boolean isValid() {
        return true;
    }

    /** Applies the step to the molecule in place. */
    public abstract void apply(Molecule m);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + id + ")";
    }
}
