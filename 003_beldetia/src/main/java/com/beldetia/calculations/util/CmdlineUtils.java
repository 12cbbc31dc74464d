package com.beldetia.calculations.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * Helpers for command line tools.
 *
 * <p>A location is a file path or {@code -} for the standard input.</p>
 */
public final class CmdlineUtils {

    private CmdlineUtils() {
        // hide the constructor
    }

    /**
     * The stream for diagnostic messages.
     *
     * @return The standard error stream.
     */
    public static PrintStream getErr() {
        return System.err;
    }

    /**
     * Open a location for reading its lines.
     *
     * @param location File path or {@code -}.
     * @return Line iterator to close after use.
     * @throws IOException When the location can not be opened.
     */
    public static CloseableLineIterator lineIteratorFromLocation(String location) throws IOException {
        return new CloseableLineIterator(new InputStreamReader(open(location), StandardCharsets.UTF_8));
    }

    /**
     * Read the whole text of a location.
     *
     * @param location File path or {@code -}.
     * @return The text.
     * @throws UncheckedIOException When the location can not be read.
     */
    public static String stringFromLocation(String location) {
        try (InputStream is = open(location)) {
            return IOUtils.toString(is, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Error reading " + location + ": " + e.getMessage(), e);
        }
    }

    private static InputStream open(String location) throws IOException {
        if ("-".equals(location)) {
            return System.in;
        }
        return new FileInputStream(location);
    }

}
