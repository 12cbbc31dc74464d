package com.beldetia.overlap.storage;

import beldetia.struc.Molecule;

import com.beldetia.overlap.io.StructureRecord;

import java.util.Optional;

/**
 * This class holds information about the molecule to be processed in multithreaded body.
 *
 * After processing, the result will be in d.
 */
class ProcessQueueItem<D> {

    private final StructureRecord mol;

    public ProcessQueueItem(final StructureRecord mol) {
        this.mol = mol;
    }

    /**
     * Tries to parse this molecule.
     * On failure the exception is stored as a parse error.
     *
     * @return Parse is successful or not.
     */
    public boolean parse() {
        try {
            parsedMol = mol.parseMolecule();
            return true;
        } catch(Exception ex) {
            parseError(ex);
            return false;
        }
    }
    private Molecule parsedMol = null;

    private D d = null; // Descriptor if good, null otherwise
    private Throwable t = null; // Error if bad, null otherwise


    private void parseError(Throwable t) {
        this.t = t;
        this.d = null;
    }

    void processError(Throwable t) {
        this.t = t;
        this.d = null;
    }

    void ok(D d) {
        this.t = null;
        this.d = d;
    }

    public long getReadno() {
        return mol.getReadIndex();
    }

    public Optional<String> getMolString() {
        return mol.getStructureSource();
    }

    boolean isParseError() {
        return t != null && parsedMol == null;
    }

    boolean isProcessError() {
        return t != null && parsedMol != null;
    }

    Molecule getMol() {
        return parsedMol;
    }

    Throwable getError() {
        return t;
    }

    D getDescriptor() {
        return d;
    }

    @Override
    public String toString() {
        final StringBuilder ret = new StringBuilder();
        ret.append(mol.toString());
        ret.append(" isParseError: ").append(isParseError());
        ret.append(" isProcessError: ").append(isProcessError());
        ret.append(" Parsed mol set: ").append(parsedMol != null);
        ret.append(" Descriptor set: ").append(d != null);
        ret.append(" Error set: ").append(t == null ? "false" : "true (" + t.toString() + ")");
        return ret.toString();
    }
}
