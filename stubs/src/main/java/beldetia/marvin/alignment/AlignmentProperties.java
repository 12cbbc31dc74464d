// Stand-in for the external Beldetia toolkit's 3D alignment: the settings of an alignment (atom coloring, degrees of
// freedom, flexibility mode, shape function), as plain enums.
package beldetia.marvin.alignment;

/**
 * Alignment settings.
 */
public final class AlignmentProperties {

    private AlignmentProperties() {
    }

    /** Which atoms of two shapes overlap: only atoms of the same color do. */
    public enum ColoringScheme {
        /** Element. */
        ATOM_TYPES,
        /** Element and hybridization (aromatic, sp, sp2, sp3), as Dreiding types. */
        EXTENDED_ATOMTYPES,
        /** One color for all atoms. */
        SAME,
        /** Donor, acceptor and aromatic flags. */
        PHARMACOPHORE
    }

    /** How a molecule may move in an alignment. */
    public enum DegreeOfFreedomType {
        /** Kept where it is. */
        FIXED,
        /** Moved onto the other molecule (this stand-in moves it by translation only). */
        TRANSLATE_ROTATE_FLEXIBLE
    }

    /** Degrees of freedom of the first and of the second molecule. */
    public enum FlexibilityMode {
        KEEP_FIRST_RIGID_SECOND_FLEXIBLE(DegreeOfFreedomType.FIXED, DegreeOfFreedomType.TRANSLATE_ROTATE_FLEXIBLE);

        private final DegreeOfFreedomType df1;
        private final DegreeOfFreedomType df2;

        FlexibilityMode(DegreeOfFreedomType df1, DegreeOfFreedomType df2) {
            this.df1 = df1;
            this.df2 = df2;
        }

        public DegreeOfFreedomType getDf1() {
            return df1;
        }

        public DegreeOfFreedomType getDf2() {
            return df2;
        }
    }

    /** The volume function of an atom. */
    public enum NodeType {
        /** Gaussian density of the atom's van der Waals volume. */
        GAUSS_VOLUME_SIMPLE_FAST,
        /** Hard van der Waals sphere. */
        SPHERIC
    }
}
