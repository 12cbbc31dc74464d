package com.beldetia.overlap.io;

import beldetia.marvin.io.MPropHandler;
import beldetia.struc.Molecule;

import java.util.Optional;

/**
 * This type represents a MoleculeCallback that builds a string storage based on a property of molecules (converted
 * with {@link MPropHandler}), or, if propname is null, on the molecule name. Missing or empty values are stored as
 * missing entries.
 */
public class PropertyCollectorCallback implements MoleculeCallback {

    private final String propname;
    private final CompactStringStorage.Builder builder;

    public PropertyCollectorCallback() {
        this.propname = null;
        this.builder = new CompactStringStorage.Builder(100000, 0);
    }

    public PropertyCollectorCallback(String propname) {
        this.propname = propname;
        this.builder = new CompactStringStorage.Builder(100000, 0);
    }

    private void addMolecule(long readno, Molecule m) {
        String s;
        if (propname == null) {
            s = m.getName();
        } else {
            s = MPropHandler.convertToString(m.properties(), propname);
        }
        if ("".equals(s) || s == null) {
            builder.addMissing(readno);
        } else {
            builder.add(readno, s);
        }
    }

    @Override
    public void notifyMolecule(long readno, Optional<String> molString, Molecule m, long index) {
        addMolecule(readno, m);
    }

    @Override
    public void notifyProcessingError(long readno, Optional<String> molString, Molecule m, Throwable t) {
        // TODO Is that OK, considering that we would reorder? at least process errors are also reported?
        addMolecule(readno, m);
    }

    @Override
    public void notifyParseError(long readno, Optional<String> molString, Throwable t) {
        builder.addMissing(readno);
    }

    public CompactStringStorage build() {
        return builder.build();
    }

    @Override
    public String toString() {
        if (propname == null) {
            return "Molecule name collector callback";
        } else {
            return "Property collector callback forn property " + propname;
        }
    }
}
