package com.beldetia.version;

/**
 * Version of the library; descriptor configurations written by a newer
 * version are refused.
 */
public final class VersionInfo {

    /** Version used when the jar manifest does not tell one. */
    private static final String VERSION = "1.0";

    private VersionInfo() {
    }

    /**
     * Returns the library version: the implementation version of the jar manifest,
     * or the built-in version when run from classes.
     *
     * @return the version, e.g. {@code "1.0"}
     */
    public static String getVersion() {
        String v = VersionInfo.class.getPackage().getImplementationVersion();
        return v != null ? v : VERSION;
    }
}
