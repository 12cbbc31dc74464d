package com.beldetia.version;

/**
 * Version of the library; descriptor configurations written by a newer
 * version are refused.
 */
public final class VersionInfo {

    private static final String VERSION = "1.0";

    private VersionInfo() {
    }

    /**
     * Returns the library version.
     *
     * @return the version, e.g. {@code "1.0"}
     */
    public static String getVersion() {
        return VERSION;
    }
}
