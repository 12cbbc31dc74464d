package com.beldetia.overlap.storage;

import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Converts one page of descriptors to Java-escaped strings, one for each
 * descriptor, in the multithreaded
 * {@link PagedDescriptorStorage#toStrings(java.io.PrintStream, com.beldetia.calculations.common.SubProgressObserver, java.util.concurrent.ExecutorService)}.
 *
 * @param <D> type of the descriptors
 */
class SerializeTask<D extends Descriptor> implements Callable<List<String>> {

    private final DescriptorGenerator<D> generator;
    private final List<D> page;

    SerializeTask(DescriptorGenerator<D> generator, List<D> page) {
        this.generator = generator;
        this.page = page;
    }

    @Override
    public List<String> call() {
        List<String> ret = new ArrayList<>(page.size());
        for (D d : page) {
            ret.add(StringEscapeUtils.escapeJava(generator.toString(d)));
        }
        return ret;
    }
}
