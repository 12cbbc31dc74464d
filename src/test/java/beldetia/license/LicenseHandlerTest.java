package beldetia.license;

import org.junit.Test;

public class LicenseHandlerTest {

    @Test(expected = LicenseException.class)
    public void everyCheckIsRefused() {
        LicenseHandler.getInstance().checkLicense("X");
    }
}
