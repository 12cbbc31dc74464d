// Stand-in for the external Beldetia toolkit: one molecule/record property value (plain Java).
package beldetia.struc;

import java.io.Serializable;

/**
 * One property value.
 */
public class MProp implements Serializable {

    private static final long serialVersionUID = 0L;
    private final Object value;

    public MProp(Object value) {
        this.value = value;
    }

    public Object getPropValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
