// Stand-in for the external Beldetia toolkit's expression language ("Chemical Terms"): compiles the atom
// expressions of the fingerprint configurations, i.e. numbers, + - * /, parentheses and the atom functions
// acceptor(), donor(), arom() and charge(), computed from the molecule model (nothing is handed to CDK).
package beldetia.jep;

import beldetia.jep.context.AtomContext;
import beldetia.nfunk.jep.ParseException;
import beldetia.struc.MolAtom;

import java.util.Map;
import java.util.function.ToDoubleFunction;

/**
 * Compiles atom expressions.
 */
public class Evaluator {

    private static final Map<String, ToDoubleFunction<AtomContext>> FUNCTIONS = Map.of(
            "acceptor", c -> isAcceptor(c.getAtom()) ? 1 : 0,
            "donor", c -> isDonor(c.getAtom()) ? 1 : 0,
            "arom", c -> c.getAtom().hasAromaticBond() ? 1 : 0,
            "charge", c -> c.getAtom().getCharge());

    private String text;
    private int pos;

    /**
     * Compiles an expression.
     *
     * @param expression the expression, e.g. <code>charge() * 10</code>
     * @param contextClass the context class; atom expressions take {@link AtomContext}
     * @return the compiled expression
     * @throws ParseException if the expression does not parse or names an unknown function
     */
    public ChemJEP compile(String expression, Class<?> contextClass) throws ParseException {
        if (contextClass != AtomContext.class) {
            throw new ParseException("Unsupported context " + contextClass.getName());
        }
        text = expression;
        pos = 0;
        ToDoubleFunction<AtomContext> f = sum();
        if (peek() != 0) {
            throw new ParseException("Unexpected '" + text.charAt(pos) + "' at " + pos + " in " + text);
        }
        return new ChemJEP(expression, f);
    }

    private ToDoubleFunction<AtomContext> sum() throws ParseException {
        ToDoubleFunction<AtomContext> f = product();
        for (char c = peek(); c == '+' || c == '-'; c = peek()) {
            pos++;
            ToDoubleFunction<AtomContext> l = f;
            ToDoubleFunction<AtomContext> r = product();
            f = c == '+' ? x -> l.applyAsDouble(x) + r.applyAsDouble(x) : x -> l.applyAsDouble(x) - r.applyAsDouble(x);
        }
        return f;
    }

    private ToDoubleFunction<AtomContext> product() throws ParseException {
        ToDoubleFunction<AtomContext> f = unary();
        for (char c = peek(); c == '*' || c == '/'; c = peek()) {
            pos++;
            ToDoubleFunction<AtomContext> l = f;
            ToDoubleFunction<AtomContext> r = unary();
            f = c == '*' ? x -> l.applyAsDouble(x) * r.applyAsDouble(x) : x -> l.applyAsDouble(x) / r.applyAsDouble(x);
        }
        return f;
    }

    private ToDoubleFunction<AtomContext> unary() throws ParseException {
        char c = peek();
        if (c == '-') {
            pos++;
            ToDoubleFunction<AtomContext> f = unary();
            return x -> -f.applyAsDouble(x);
        }
        if (c == '(') {
            pos++;
            ToDoubleFunction<AtomContext> f = sum();
            expect(')');
            return f;
        }
        int start = pos;
        if (Character.isDigit(c) || c == '.') {
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            double v;
            try {
                v = Double.parseDouble(text.substring(start, pos));
            } catch (NumberFormatException e) {
                throw new ParseException("Invalid number at " + start + " in " + text);
            }
            return x -> v;
        }
        while (pos < text.length() && Character.isLetter(text.charAt(pos))) {
            pos++;
        }
        ToDoubleFunction<AtomContext> f = FUNCTIONS.get(text.substring(start, pos));
        if (f == null) {
            throw new ParseException("Unknown function '" + text.substring(start, pos) + "' at " + start + " in " + text);
        }
        expect('(');
        expect(')');
        return f;
    }

    private void expect(char c) throws ParseException {
        if (peek() != c) {
            throw new ParseException("'" + c + "' expected at " + pos + " in " + text);
        }
        pos++;
    }

    /** Skips blanks; returns the next character, 0 at the end. */
    private char peek() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        return pos < text.length() ? text.charAt(pos) : 0;
    }

    private static int hCount(MolAtom a) {
        return a.getImplicitHcount() + a.getExplicitHcount();
    }

    /** O, or N without H on an aromatic bond, neither positively charged. */
    private static boolean isAcceptor(MolAtom a) {
        boolean n = a.getAtno() == 7 && !(a.hasAromaticBond() && hCount(a) > 0);
        return (a.getAtno() == 8 || n) && a.getCharge() <= 0;
    }

    /** N or O bearing a hydrogen. */
    private static boolean isDonor(MolAtom a) {
        return (a.getAtno() == 7 || a.getAtno() == 8) && hCount(a) > 0;
    }
}
