// Stand-in for the external Beldetia toolkit: one raw structure record (text and properties; plain Java).
package beldetia.marvin.io;

import beldetia.struc.MPropertyContainer;

/**
 * A raw record: the whole record text, the molecule part of it and its properties.
 */
public class MRecord {

    private final String string;
    private final String molString;
    private final MPropertyContainer props;

    public MRecord(String string, String molString, MPropertyContainer props) {
        this.string = string;
        this.molString = molString;
        this.props = props;
    }

    public String getString() {
        return string;
    }

    public String getMolString() {
        return molString;
    }

    public MPropertyContainer getPropertyContainer() {
        return props;
    }
}
