package com.beldetia.calculations.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;

import org.apache.commons.io.LineIterator;

/**
 * Iterator over the lines of a text source which closes the source when closed.
 */
public final class CloseableLineIterator implements Iterator<String>, Closeable {

    private final LineIterator lines;

    public CloseableLineIterator(Reader reader) {
        this.lines = new LineIterator(reader);
    }

    @Override
    public boolean hasNext() {
        return lines.hasNext();
    }

    @Override
    public String next() {
        return lines.next();
    }

    @Override
    public void close() throws IOException {
        lines.close();
    }

}
