/*
 * Checks how ECFPParameters reads its XML. One test reads an edited length and diameter, and one
 * checks that each bad edit is refused with a given message. A third reads the descriptor type
 * from a configuration's root element. Every edit is a plain string replace on the default
 * document frame. If the replaced text were missing from the frame, the unchanged XML would be
 * parsed and the refusal check would fail.
 */
package beldetia.descriptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MDParametersTest {

    private static final String ECFP_XML = new ECFPParameters().getDefaultDocumentFrame();

    /**
     * fail throws AssertionError, which this catch of MDParametersException does not take, so an
     * accepted document still fails the test.
     */
    private static void assertRefused(String xml, String message) {
        try {
            new ECFPParameters(xml);
            fail(xml);
        } catch (MDParametersException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains(message));
        }
    }

    @Test
    public void ecfpConfigurationIsRead() {
        ECFPParameters p = new ECFPParameters(ECFP_XML.replace("Length=\"1024\" Diameter=\"4\"",
                "Length=\"512\" Diameter=\"6\""));
        assertEquals(512, p.getLength());
        assertEquals(6, p.getDiameter());
        assertEquals(509, p.getModulo());
        assertEquals("[0, 2, 3, 5, 10]", p.stdProperties.toString());
        assertTrue(FPRetriever.getStandardizer(p) != null);
    }

    @Test
    public void invalidConfigurationsAreRefused() {
        // A version above the supported one must be reported as "newer than" rather than read.
        assertRefused(ECFP_XML.replace("Version=\"0.1\" schemaLocation", "Version=\"99.0\" schemaLocation"),
                "is newer than");
        assertRefused(ECFP_XML.replace("ECFPConfiguration", "CFConfiguration"), "<ECFPConfiguration> expected");
        // Worked number: 1000 = 31 × 32 + 8 is not a multiple of 32, while the default 1024 = 32 ×
        // 32 is.
        assertRefused(ECFP_XML.replace("Length=\"1024\"", "Length=\"1000\""), "multiple of 32");
        assertRefused(ECFP_XML.replace("Metric=\"Euclidean\"", "Metric=\"Cosine\""), "unknown metric");
        // The Mass property with a text body is refused as non-empty. The next two edits put an
        // expression under another name, and put an unclosed parenthesis in one; both are refused
        // as invalid Chemical Terms expressions.
        assertRefused(ECFP_XML.replace("<Property Name=\"Mass\" Value=\"0\"></Property>",
                "<Property Name=\"Mass\" Value=\"1\">weight()</Property>"), "non-empty Property");
        assertRefused(ECFP_XML.replace("<Property Name=\"Mass\" Value=\"0\"></Property>",
                "<Property Name=\"Weight\" Value=\"1\">weight()</Property>"), "invalid Chemical Terms expression");
        assertRefused(ECFP_XML.replace("<Property Name=\"Mass\" Value=\"0\"></Property>",
                "<Property Name=\"Charge\" Value=\"1\">(charge() * 10</Property>"), "invalid Chemical Terms expression");
        // An unclosed root tag is not well-formed XML and must be reported as invalid XML.
        assertRefused("<ECFPConfiguration", "Invalid XML");
    }

    @Test
    public void descriptorTypeNameIsTheRootElementName() {
        assertEquals("ECFP", MDParameters.getDescriptorTypeName(ECFP_XML));
        // The PharmacophoreFingerprint parameters' toString is used as a configuration document,
        // and its root element name is returned.
        assertEquals("PharmacophoreFingerprint", MDParameters.getDescriptorTypeName(new PFParameters().toString()));
        try {
            // A root element that does not name a descriptor configuration must be refused.
            MDParameters.getDescriptorTypeName("<Configuration/>");
            fail();
        } catch (MDParametersException expected) {
            assertTrue(expected.getMessage().contains("Not a descriptor configuration"));
        }
    }
}
