// Stand-in for the external Beldetia toolkit: base type of molecule graphs (type only; no chemistry).
package beldetia.struc;

import java.io.Serializable;

/**
 * Base type of molecule graphs.
 */
public class MoleculeGraph implements Serializable {

    private static final long serialVersionUID = 0L;
}
