// Stand-in for the external Beldetia toolkit: XML-configured structure standardizer. Reads
// <StandardizerConfiguration><Actions> with <Action Act="aromatize"/> (optionally "aromatize:b" basic,
// "aromatize:l" loose) and <RemoveExplicitH .../>; the actions hand the chemistry to CDK through Molecule.
package beldetia.standardizer;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import beldetia.standardizer.actions.AromatizeAction;
import beldetia.standardizer.actions.RemoveExplicitHydrogensAction;
import beldetia.struc.Molecule;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Applies the configured actions to molecules in place.
 */
public class Standardizer {

    private final StandardizerConfiguration configuration;

    /**
     * @param xmlConfig the configuration XML; null for no actions
     * @throws IllegalArgumentException for unreadable XML or an unsupported action
     */
    public Standardizer(String xmlConfig) {
        List<StandardizerAction> actions = new ArrayList<>();
        if (xmlConfig != null) {
            NodeList lists;
            try {
                lists = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(xmlConfig))).getElementsByTagName("Actions");
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot read standardizer configuration", e);
            }
            for (int i = 0; i < lists.getLength(); i++) {
                for (Node n = lists.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        actions.add(action((Element) n));
                    }
                }
            }
        }
        configuration = new StandardizerConfiguration(actions);
    }

    /** A copy with the same configuration. */
    public Standardizer(Standardizer s) {
        configuration = s.configuration;
    }

    private static StandardizerAction action(Element e) {
        String id = e.getAttribute("ID");
        String act = e.getAttribute("Act");
        if (e.getTagName().equals("RemoveExplicitH")) {
            Map<String, String> opts = new HashMap<>();
            NamedNodeMap attrs = e.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                opts.put(attrs.item(i).getNodeName().toLowerCase(), attrs.item(i).getNodeValue());
            }
            return new RemoveExplicitHydrogensAction(id, opts);
        }
        if (e.getTagName().equals("Action") && act.startsWith("aromatize")) {
            AromatizeAction.Type t = act.equals("aromatize:b") ? AromatizeAction.Type.BASIC
                    : act.equals("aromatize:l") ? AromatizeAction.Type.LOOSE : AromatizeAction.Type.GENERAL;
            return new AromatizeAction(id, t);
        }
        throw new IllegalArgumentException("Unsupported standardizer action: <" + e.getTagName() + " Act=\"" + act + "\">");
    }

    public StandardizerConfiguration getConfiguration() {
        return configuration;
    }

    /** Standardizes the molecule in place and returns it. */
    public Molecule standardize(Molecule m) {
        for (StandardizerAction a : configuration.getActions()) {
            a.apply(m);
        }
        return m;
    }
}
