// Stand-in for the external Beldetia toolkit: ordered property map of a molecule or record (plain Java).
package beldetia.struc;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ordered map of named properties (e.g. SD file fields).
 */
public class MPropertyContainer implements Serializable {

    private static final long serialVersionUID = 0L;
    private final Map<String, MProp> map = new LinkedHashMap<>();

    public MProp get(String key) {
        return map.get(key);
    }

    public String[] getKeys() {
        return map.keySet().toArray(new String[0]);
    }

    /** Sets (or with null value removes) a property. */
    public void set(String key, Object value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, new MProp(value));
        }
    }

    void clear() {
        map.clear();
    }
}
