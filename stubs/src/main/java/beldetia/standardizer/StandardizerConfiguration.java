// Stand-in for the external Beldetia toolkit: the parsed action list of a standardizer (plain Java).
package beldetia.standardizer;

import java.util.Collections;
import java.util.List;

/**
 * Standardizer configuration: the actions in order.
 */
public class StandardizerConfiguration {

    private final List<StandardizerAction> actions;

    StandardizerConfiguration(List<StandardizerAction> actions) {
        this.actions = Collections.unmodifiableList(actions);
    }

    public List<StandardizerAction> getActions() {
        return actions;
    }

    public int getActionCount() {
        return actions.size();
    }
}
