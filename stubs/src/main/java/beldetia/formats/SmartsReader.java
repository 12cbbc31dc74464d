// Stand-in for the external Beldetia toolkit's SMARTS import: reads a (non-recursive) SMARTS string into a query
// Molecule of MolAtom/MolBond query data, in the form the project's GsSearch matcher reads. Element symbols are
// looked up with CDK (Elements); no other chemistry is done here.
// Atoms: [#n] and element symbols (upper case = aliphatic, query property "a"=0; lower case = aromatic, "a"=1),
// * (any), A / a (aliphatic / aromatic any), X (hetero: not C, not H), Q (halogen, pseudo atom), lists [F,Cl] and
// negations [!#6;!#7]; H<n> and R give query properties "H" and "R" (D, X, r, h likewise, which GsSearch refuses);
// !H0, !H0!H1, H2,H3, !+0, !0, !D0!D1!D2 ... are kept as query strings. Bonds: - = # : plain, ~ any, implicit
// "-,:", combinations like "-,=", ring topology @ / !@, and "!:"-style negations as bond query strings.
package beldetia.formats;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openscience.cdk.config.Elements;

final class SmartsReader {

    private static final String BOND_CHARS = "-=#:~@!,;&";
    private static final Pattern PRIMITIVE = Pattern.compile(
            "(!?)(#\\d+|\\*|[A-Z][a-z]?|se|as|[a-z]|[+-]\\d*|\\d+)(\\d*)");

    private SmartsReader() {
    }

    static Molecule read(String smarts) throws MolFormatException {
        Molecule mol = new Molecule();
        Deque<MolAtom> branches = new ArrayDeque<>();
        Map<Integer, Object[]> rings = new HashMap<>();
        MolAtom prev = null;
        String bond = "";
        int i = 0;
        while (i < smarts.length()) {
            char c = smarts.charAt(i);
            if (c == '(') {
                branches.push(prev);
                i++;
            } else if (c == ')') {
                prev = branches.pop();
                i++;
            } else if (c == '.') {
                prev = null;
                i++;
            } else if (BOND_CHARS.indexOf(c) >= 0) {
                bond += c;
                i++;
            } else if (Character.isDigit(c) || c == '%') {
                int end = c == '%' ? i + 3 : i + 1;
                int n = Integer.parseInt(smarts.substring(c == '%' ? i + 1 : i, end));
                Object[] open = rings.remove(n);
                if (open == null) {
                    rings.put(n, new Object[] {prev, bond});
                } else {
                    mol.add(bond((MolAtom) open[0], prev, bond.isEmpty() ? (String) open[1] : bond));
                }
                bond = "";
                i = end;
            } else {
                MolAtom a;
                if (c == '[') {
                    int end = smarts.indexOf(']', i);
                    if (end < 0) {
                        throw new MolFormatException("Unclosed [ in SMARTS " + smarts);
                    }
                    a = bracketAtom(smarts.substring(i + 1, end));
                    i = end + 1;
                } else {
                    String sym = smarts.startsWith("Cl", i) || smarts.startsWith("Br", i) ? smarts.substring(i, i + 2)
                            : String.valueOf(c);
                    a = bareAtom(sym);
                    i += sym.length();
                }
                mol.add(a);
                if (prev != null) {
                    mol.add(bond(prev, a, bond));
                }
                prev = a;
                bond = "";
            }
        }
        if (!rings.isEmpty() || !branches.isEmpty()) {
            throw new MolFormatException("Unclosed ring or branch in SMARTS " + smarts);
        }
        return mol;
    }

    private static MolAtom bareAtom(String sym) throws MolFormatException {
        switch (sym) {
            case "*":
                return new MolAtom(MolAtom.ANY);
            case "A":
            case "a":
                MolAtom any = new MolAtom(MolAtom.ANY);
                any.setQProp("a", sym.equals("a") ? 1 : 0);
                return any;
            case "X":
                return new MolAtom(MolAtom.HETERO);
            case "Q":
                MolAtom halogen = new MolAtom(0);
                halogen.setAliasstr("Q");
                return halogen;
            default:
                int atno = atno(sym);
                if (atno == 0 || "BCNOPSFIClBrbcnops".indexOf(sym) < 0) {
                    throw new MolFormatException("Unknown SMARTS atom " + sym);
                }
                MolAtom a = new MolAtom(atno);
                a.setQProp("a", Character.isLowerCase(sym.charAt(0)) ? 1 : 0);
                return a;
        }
    }

    private static MolAtom bracketAtom(String s) throws MolFormatException {
        if (s.equals("H")) {
            return new MolAtom(1);
        }
        int atno = -1;
        int arom = -1;
        int[] list = null;
        TreeSet<Integer> not = new TreeSet<>();
        StringBuilder notH = new StringBuilder();
        StringBuilder notD = new StringBuilder();
        Map<String, Integer> qprops = new HashMap<>();
        List<String> qstrs = new ArrayList<>();
        for (String conj : s.split("[;&]")) {
            if (conj.contains(",")) {
                String[] alts = conj.split(",");
                if (alts[0].startsWith("H")) {
                    qstrs.add("[" + conj + "]");
                } else {
                    list = new int[alts.length];
                    for (int k = 0; k < alts.length; k++) {
                        list[k] = atno(alts[k].startsWith("#") ? alts[k].substring(1) : alts[k]);
                        if (list[k] == 0) {
                            throw new MolFormatException("Unknown SMARTS atom list entry " + alts[k]);
                        }
                    }
                }
                continue;
            }
            Matcher m = PRIMITIVE.matcher(conj);
            int pos = 0;
            while (pos < conj.length()) {
                if (!m.find(pos) || m.start() != pos) {
                    throw new MolFormatException("Unsupported SMARTS atom primitive in [" + s + "]");
                }
                pos = m.end();
                boolean neg = !m.group(1).isEmpty();
                String p = m.group(2);
                String num = m.group(3);
                if (p.length() == 2 && Character.isUpperCase(p.charAt(0)) && atno(p) == 0) {
                    p = p.substring(0, 1);
                    num = "";
                    pos = m.start(2) + 1;
                }
                if (p.matches("[HDXRrhxv]")) {
                    int n = num.isEmpty() ? 1 : Integer.parseInt(num);
                    if (neg && (p.equals("H") || p.equals("D"))) {
                        (p.equals("H") ? notH : notD).append('!').append(p).append(n);
                    } else if (neg) {
                        throw new MolFormatException("Unsupported SMARTS atom primitive " + m.group() + " in [" + s + "]");
                    } else {
                        qprops.put(p, n);
                    }
                } else if (neg && (p.equals("+0") || p.equals("0"))) {
                    qstrs.add("[!" + p + "]");
                } else if (!num.isEmpty() || p.matches("[+-]\\d*|\\d+")) {
                    throw new MolFormatException("Unsupported SMARTS atom primitive " + m.group() + " in [" + s + "]");
                } else if (p.equals("a") || p.equals("A")) {
                    arom = p.equals("a") != neg ? 1 : 0;
                } else if (p.equals("*")) {
                    atno = MolAtom.ANY;
                } else {
                    int z = p.startsWith("#") ? Integer.parseInt(p.substring(1)) : atno(p);
                    if (z == 0) {
                        throw new MolFormatException("Unknown SMARTS atom " + p + " in [" + s + "]");
                    } else if (neg) {
                        not.add(z);
                    } else {
                        atno = z;
                        if (!p.startsWith("#")) {
                            arom = Character.isLowerCase(p.charAt(0)) ? 1 : 0;
                        }
                    }
                }
            }
        }
        if (notH.length() > 0) {
            qstrs.add("[" + notH + "]");
        }
        if (notD.length() > 0) {
            qstrs.add("[" + notD + "]");
        }
        if (qstrs.size() > 1 || list != null && (atno >= 0 || !not.isEmpty())) {
            throw new MolFormatException("Unsupported SMARTS atom combination [" + s + "]");
        }
        MolAtom a;
        if (list != null) {
            a = new MolAtom(MolAtom.LIST);
            a.setList(list);
        } else if (!not.isEmpty()) {
            a = new MolAtom(not.size() == 2 && not.contains(1) && not.contains(6) ? MolAtom.HETERO : MolAtom.NOTLIST);
            if (a.getAtno() == MolAtom.NOTLIST) {
                a.setList(not.stream().mapToInt(Integer::intValue).toArray());
            }
        } else {
            a = new MolAtom(atno >= 0 ? atno : MolAtom.ANY);
        }
        if (arom >= 0) {
            a.setQProp("a", arom);
        }
        for (Map.Entry<String, Integer> e : qprops.entrySet()) {
            a.setQProp(e.getKey(), e.getValue());
        }
        if (!qstrs.isEmpty()) {
            a.setQueryString(qstrs.get(0));
        }
        return a;
    }

    private static int atno(String sym) {
        if (sym.matches("\\d+")) {
            return Integer.parseInt(sym);
        }
        return Elements.ofString(Character.toUpperCase(sym.charAt(0)) + sym.substring(1)).number();
    }

    private static MolBond bond(MolAtom a1, MolAtom a2, String spec) throws MolFormatException {
        MolBond b = new MolBond(a1, a2);
        String s = spec.replace(";", "").replace("&", "");
        int top = 0;
        if (s.contains("!@")) {
            top = 0x800;
            s = s.replace("!@", "");
        } else if (s.contains("@")) {
            top = 0x400;
            s = s.replace("@", "");
        }
        if (s.startsWith("!") && top == 0) {
            b.setQuerystr(s);
            return b;
        }
        String[] forms = {"~", "-", "=", "#", ":", "-,=|=,-", "-,:|:,-", "=,:|:,="};
        int type = spec.isEmpty() ? 6 : s.isEmpty() ? 0 : -1;
        for (int k = 0; k < forms.length && type < 0; k++) {
            type = s.matches(forms[k]) ? k : -1;
        }
        if (type < 0) {
            throw new MolFormatException("Unsupported SMARTS bond " + spec);
        }
        b.setFlags(type | top, 0xc0f);
        return b;
    }
}
