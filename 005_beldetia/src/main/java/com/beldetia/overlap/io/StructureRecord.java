package com.beldetia.overlap.io;

import beldetia.formats.MolFormatException;
import beldetia.struc.Molecule;

import com.google.common.annotations.Beta;

import java.util.Map;
import java.util.Optional;

/**
 * The data structure representing a single record read from a file, which contains a structure, but can contain more
 * information as well (e.g. properties). The methods of this type can be used to explore the content of the file.
 */
@Beta
public interface StructureRecord {

    /**
     * By which number is this read, starting from 0
     */
    long getReadIndex();

    /**
     * If present, the original text that defines the molecule, e.g. a SMILES string, or a whole MOL file entry.
     */
    Optional<String> getStructureSource();

    /**
     * If present, the name (title) of the molecule, as identified by the parser.
     */
    Optional<String> parseMoleculeName() throws MolFormatException;

    /**
     * Parse the structure of the record, with all data (e.g. coordinates if present in the source), without the
     * original properties. 
     */
    Molecule parseMolecule() throws MolFormatException;
    
    /**
     * If present, returns the properties found in the record; they can originate from the molecule name,
     * or from the properties of the record.
     */
    Map<String, String> parseProperties() throws MolFormatException;
}
