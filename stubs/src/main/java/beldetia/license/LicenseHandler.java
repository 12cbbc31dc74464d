// Stand-in for the external Beldetia toolkit: licence checks. The toolkit's licences cannot be had, so every check
// refuses; there is no key, setting or bypass.
package beldetia.license;

/**
 * Licence checker (singleton) that refuses every product.
 */
public final class LicenseHandler {

    private static final LicenseHandler INSTANCE = new LicenseHandler();

    private LicenseHandler() {
    }

    public static LicenseHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Always refuses.
     *
     * @throws LicenseException naming the product
     */
    public void checkLicense(String product) {
        throw new LicenseException("No license for " + product + ": the licensed Beldetia toolkit is not available");
    }
}
