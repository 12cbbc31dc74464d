// Stand-in for the external Beldetia toolkit: "RemoveExplicitH" standardizer action with its options; the work is
// done by Hydrogenize.
package beldetia.standardizer.actions;

import java.util.Map;

import beldetia.calculations.hydrogenize.Hydrogenize;
import beldetia.standardizer.StandardizerAction;
import beldetia.struc.Molecule;

/**
 * Explicit hydrogen removal step. Each option (XML attribute of the same name, "true" to set) lets one more kind of
 * hydrogen be removed.
 */
public class RemoveExplicitHydrogensAction extends StandardizerAction {

    private final Map<String, String> options;

    /**
     * @param options XML attributes by lower-case name
     */
    public RemoveExplicitHydrogensAction(String id, Map<String, String> options) {
        super(id);
        this.options = options;
    }

    private boolean is(String option) {
        return "true".equalsIgnoreCase(options.get(option));
    }

    public boolean isLonely() {
        return is("lonely");
    }

    public boolean isIsotopic() {
        return is("isotopic");
    }

    public boolean isCharged() {
        return is("charged");
    }

    public boolean isRadical() {
        return is("radical");
    }

    public boolean isWedged() {
        return is("wedged");
    }

    public boolean isMapped() {
        return is("mapped");
    }

    public boolean isHconnected() {
        return is("hconnected");
    }

    public boolean isPolymerendgroup() {
        return is("polymerendgroup");
    }

    public boolean isValenceerror() {
        return is("valenceerror");
    }

    public boolean isSgroup() {
        return is("sgroup");
    }

    public boolean isBridgehead() {
        return is("bridgehead");
    }

    public boolean isSgroupend() {
        return is("sgroupend");
    }

    @Override
    public void apply(Molecule m) {
        int flags = (isLonely() ? Hydrogenize.LONELY : 0) | (isIsotopic() ? Hydrogenize.ISOTOPIC : 0)
                | (isCharged() ? Hydrogenize.CHARGED : 0) | (isRadical() ? Hydrogenize.RADICAL : 0)
                | (isHconnected() ? Hydrogenize.HCONNECTED : 0);
        Hydrogenize.convertExplicitHToImplicit(m, flags);
    }
}
