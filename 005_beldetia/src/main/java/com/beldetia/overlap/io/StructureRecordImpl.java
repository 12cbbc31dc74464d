package com.beldetia.overlap.io;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import com.google.common.annotations.Beta;

import java.util.Map;
import java.util.Optional;

/**
 * See {@link StructureRecord}
 */
@Beta
class StructureRecordImpl implements StructureRecord {

    private final long currReadno;
    private final Optional<String> molString;
    private final String format;
    private final Optional<String> molname;
    private Molecule parsed = null;
    private final Map<String, String> properties;

    StructureRecordImpl(String format, long currReadno, String molString, Optional<String> molname,
            Map<String, String> properties) {
        this.format = format;
        this.currReadno = currReadno;
        this.molString = Optional.ofNullable(molString);
        this.molname = molname;
        this.properties = properties;
    }

    @Override
    public long getReadIndex() {
        return currReadno;
    }

    @Override
    public Optional<String> getStructureSource() {
        return molString;
    }

    @Override
    public Molecule parseMolecule() throws MolFormatException {
        if (parsed != null) {
            return parsed;
        }
        parsed = MolImporter.importMol(molString.get(), format);
        return parsed;
    }

    @Override
    public String toString() {
        return "Readno: " + currReadno + " Format: " + format + " Source:" + molString;
    }

    @Override
    public Optional<String> parseMoleculeName() throws MolFormatException {
        if (molname.isPresent()) {
            return molname;
        }
        String s = parseMolecule().getName();
        return s == null || s.isEmpty() ? Optional.empty() : Optional.of(s);
    }

    @Override
    public Map<String, String> parseProperties() throws MolFormatException {
        return properties;
    }
}
