package com.beldetia.overlap.io;

import beldetia.struc.Molecule;

import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.descriptors.common.Descriptor;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;

/**
 * Interface to update database contents descriptor by descriptor.
 */
public interface Updater<D extends Descriptor> {

    /**
     * Adds all entries represented by molstring and pads with missing descriptors in case of parsing
     * Errors. 
     *
     * @param is the stream to read the structures from
     * @param formatSpec the format + parsing specifier string, e.g. smiles:n
     * @param offset the first index to read from the stream
     * @param limit the count of records to read from the stream
     * @param wrapper a wrapper over the standardizer that will be used to standardize the molecules
     * @param progressObserver the progress observer object to report about progress to
     * @param executor the ExecutorService object that will be used for parallel calculation, or null if no parallelism
     * needed
     * @param callback the callback that will be notified when records are read and processed
     */
    void addAll(InputStream is, String formatSpec, long offset, long limit,
            StandardizerWrapper wrapper, SubProgressObserver progressObserver,
            ExecutorService executor, MoleculeCallback callback);

    /**
     * Adds a single molecule to the descriptor database.
     *
     * @return the new index of input molecule.
     */
    long addMolecule(Molecule m);

    /**
     * Adds a single descriptor to the descriptor database.
     *
     * @return the new index of input descriptor.
     */
    long addDescriptor(D d);
}
