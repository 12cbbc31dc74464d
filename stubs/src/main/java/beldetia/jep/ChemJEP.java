// Stand-in for the external Beldetia toolkit's expression language: a compiled expression (see Evaluator).
package beldetia.jep;

import beldetia.jep.context.AtomContext;

import java.util.function.ToDoubleFunction;

/**
 * A compiled atom expression.
 */
public class ChemJEP {

    private final String expression;
    private final ToDoubleFunction<AtomContext> function;

    ChemJEP(String expression, ToDoubleFunction<AtomContext> function) {
        this.expression = expression;
        this.function = function;
    }

    /**
     * Evaluates the expression on an atom.
     *
     * @param context the atom
     * @return the value
     */
    public double evaluate(AtomContext context) {
        return function.applyAsDouble(context);
    }

    @Override
    public String toString() {
        return expression;
    }
}
