/*
 * Wraps the TPSA calculation as a scalar descriptor. Each constructor forwards its argument to
 * ScalarDescriptor and creates its own calculator. generate runs that calculator on a molecule and
 * stores the result as a float in descrValue.
 */
package beldetia.descriptors.scalars;

import beldetia.descriptors.MDGeneratorException;
import beldetia.descriptors.MDParametersException;
import beldetia.descriptors.MolecularDescriptor;
import beldetia.descriptors.SDParameters;
import beldetia.descriptors.ScalarDescriptor;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicAPI;

/**
 * Calculates Topological Polar Surface Area.
 *
 */
@PublicAPI
public class TPSA extends ScalarDescriptor {
    /**
     * Never null after construction, because every constructor assigns it. Copies made through
     * clone get their own calculator rather than sharing this one.
     */
    private beldetia.calculations.TPSA TPSAcalc = null;

    /**
     *  Constructor.
     */
    public TPSA() {
        TPSAcalc = new beldetia.calculations.TPSA();
    }

    /**
     *  Constructor.
     */
    public TPSA(SDParameters params) {
        super(params);
        TPSAcalc = new beldetia.calculations.TPSA();
    }

    /**
     *  Constructor.
     */
    public TPSA(String params) {
        super(params);
        TPSAcalc = new beldetia.calculations.TPSA();
    }

    /**
     *  Constructor.
     */
    public TPSA(ScalarDescriptor sd) {
        super(sd);
        TPSAcalc = new beldetia.calculations.TPSA();
    }

    /**
     *  Creates a copy of the TPSA descriptor generator.
     */
    public MolecularDescriptor clone() {
        // Goes through the ScalarDescriptor copy constructor, so the copy takes its settings from
        // this descriptor but gets a new calculator.
        return new TPSA(this);
    }

    /**
     *  Returns the name of the TPSA calculator.
     */
    public String getName() {
        return "Topological Polar Surface Area";
    }

    /**
     *  Returns the short name of the TPSA calculator.
     */
    public String getShortName() {
        return "TPSA";
    }

    /**
     *  Sets the parameters from their string form.
     */
    public void setParameters(String parameters) throws MDParametersException {
        // With no parameter object yet, one is built from the string and handed to the superclass.
        // Otherwise the string is parsed into the existing object in place.
        if (params == null) {
            super.setParameters(new SDParameters(parameters));
        } else {
            params.fromString(parameters);
        }
    }

    public String getParametersClassName() {
        return "beldetia.descriptors.SDParameters";
    }

    public boolean needsConfig() {
        return false;
    }

    /**
     *  Generates the TPSA descriptor.
     */
    public String[] generate(Molecule m) throws MDGeneratorException {
        super.generate(m);
        try {
            // A NullPointerException from the calculation is reported as MDGeneratorException, so
            // callers see a generator error instead of a runtime exception.
            descrValue = (float) TPSAcalc.getTPSA(m);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
            throw new MDGeneratorException("Parameters are not set properly.");
        }
        // The result is only kept in descrValue; the returned array is always null.
        return null;
    }

}
