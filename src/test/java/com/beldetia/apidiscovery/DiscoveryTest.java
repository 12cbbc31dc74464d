/*
 * Uses Discovery on types annotated the way an API user would annotate them. It lists
 * service-registered implementations of an interface and picks enum constants by short name. It
 * lists the @Parameter fields of a @Parametrized object in their order, and the object's @Creator
 * results. The Ruler's length is set through a parameter wrapper and then shows up in a creator's
 * output, so listParameters and listCreators must work on the same instance.
 */
package com.beldetia.apidiscovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldetia.apidiscovery.annotations.Creator;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.annotations.Parametrized;
import com.beldetia.descriptors.fingerprints.maccs.MaccsParameters;

import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

/**
 * Discovery over types annotated as an API user annotates them.
 */
public class DiscoveryTest {

    /** Interface listed in src/test/resources/META-INF/services. */
    public interface Shape {
    }

    /**
     * The test expects Square to be the only Shape found, reported under the short name "sq".
     */
    @Description(shortName = "sq", name = "Square", description = "Four equal sides")
    public static class Square implements Shape {
    }

    public enum Unit {
        /**
         * Descriptions on constants let selectInstance find a constant by its short name.
         */
        @Description(shortName = "cm", name = "centimetre", description = "1/100 m")
        CM,
        @Description(shortName = "in", name = "inch", description = "2.54 cm")
        INCH
    }

    @Parametrized
    public static class Ruler {
        /**
         * Order 2 here and order 1 on length put length first in listParameters, although it is
         * declared second.
         */
        @Parameter(order = 2)
        @Description(shortName = "u", name = "Unit", description = "Unit of marks")
        private Unit unit = Unit.CM;

        @Parameter(order = 1)
        @Description(shortName = "l", name = "Length", description = "Length in units")
        private int length = 30;

        public void unit(Unit unit) {
            this.unit = unit;
        }

        public void length(int length) {
            this.length = length;
        }

        /**
         * The test expects two creators from this one method taking a Unit, and the second yields
         * "12 inch", which matches one creator per constant in declaration order.
         */
        @Creator(order = 1)
        public String mark(Unit u) {
            // length is read when the creator runs, so a value parsed through the wrapper appears
            // in the result.
            return length + " " + u.name().toLowerCase();
        }
    }

    @Test
    public void listsRegisteredInstancesParametersAndCreators() {
        final List<InstanceWrapper<Shape>> shapes = Discovery.listInstances(Shape.class);
        assertEquals(1, shapes.size());
        assertEquals("sq", shapes.get(0).getShortName());
        assertTrue(shapes.get(0).get() instanceof Square);

        // A parameters class is found with its own short name, and its builder builds an instance
        // of that class.
        final InstanceWrapper<MaccsParameters> maccs = Discovery.listInstances(MaccsParameters.class).get(0);
        assertEquals("MACCS-166", maccs.getShortName());
        assertTrue(maccs.getBuilder().get().build() instanceof MaccsParameters);

        assertEquals("inch", Discovery.selectInstance(Unit.class, "in").get().getName());
        // An unknown short name gives an empty Optional rather than an exception.
        assertFalse(Discovery.selectInstance(Unit.class, "mm").isPresent());

        final Ruler ruler = new Ruler();
        final List<ParameterWrapper> params = Discovery.listParameters(ruler);
        assertEquals("l", params.get(0).getShortName());
        assertEquals(ParameterWrapper.ParameterType.ENUM, params.get(1).getType());
        // Parsing "12" writes the ruler's length field, which later appears in "12 inch".
        params.get(0).parseParameterValue("12");
        assertEquals(12, params.get(0).getIntValue());

        final List<CreatorWrapper<String>> creators = Discovery.listCreators(ruler, String.class);
        assertEquals(2, creators.size());
        assertEquals("12 inch", creators.get(1).create());
    }

    @Test(expected = NoSuchElementException.class)
    public void interfaceWithoutProviderIsRefused() {
        // Runnable has no provider listed, so listing it must throw NoSuchElementException.
        Discovery.listInstances(Runnable.class);
    }

    @Test(expected = IllegalArgumentException.class)
    public void unannotatedObjectHasNoParameters() {
        // Square is not @Parametrized, so listing its parameters must throw
        // IllegalArgumentException.
        Discovery.listParameters(new Square());
    }
}
