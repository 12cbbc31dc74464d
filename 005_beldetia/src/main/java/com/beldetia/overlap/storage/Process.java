package com.beldetia.overlap.storage;

import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.overlap.io.StandardizerWrapper;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Processes one batch of records in the multithreaded body of
 * {@link PagedDescriptorStorage}: parses, standardizes and generates the
 * descriptor of each record. The outcome of each record is stored in its
 * {@link ProcessQueueItem}.
 *
 * @param <D> type of the generated descriptors
 */
class Process<D extends Descriptor> implements Callable<List<ProcessQueueItem<D>>> {

    private final DescriptorGenerator<D> generator;
    private final StandardizerWrapper standardizer;
    private final List<ProcessQueueItem<D>> items;

    Process(DescriptorGenerator<D> generator, StandardizerWrapper standardizer, List<ProcessQueueItem<D>> items) {
        this.generator = generator;
        this.standardizer = standardizer;
        this.items = items;
    }

    @Override
    public List<ProcessQueueItem<D>> call() {
        for (ProcessQueueItem<D> item : items) {
            if (item.parse()) {
                try {
                    Molecule mol = item.getMol();
                    standardizer.standardize(mol);
                    item.ok(generator.generateDescriptor(mol));
                } catch (Exception ex) {
                    item.processError(ex);
                }
            }
        }
        return items;
    }
}
