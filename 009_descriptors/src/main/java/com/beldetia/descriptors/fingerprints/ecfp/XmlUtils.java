/*
 * Static XML helpers for the ECFP code. They build a schema validator from a classpath resource,
 * wrap a string as a source, parse a string into a DOM, compile XPath, and serialize the node an
 * XPath selects back into text. Failures are rethrown as IllegalArgumentException naming the
 * resource, input or expression, so callers deal with a single unchecked type.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import com.google.common.io.Resources;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public final class XmlUtils {

	private XmlUtils() {
	}

	public static Validator xsdFromResource(Class<?> contextClass, String resource) {
		try {
			// A leading slash makes the name resolve from the classpath root rather than from the
			// context class's package; a missing resource throws and is wrapped below.
			URL url = Resources.getResource(contextClass, resource);
			Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(url);
			Validator validator = schema.newValidator();
			// Validated documents must not pull in external DTDs or entities
			validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			return validator;
		} catch (Exception e) {
			throw new IllegalArgumentException("Error constructing validator from resource " + resource, e);
		}
	}

	public static Source sourceFromString(String xml) {
		return new StreamSource(new StringReader(xml));
	}

	public static Document documentFromString(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations to avoid external entity resolution
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// Entity references are kept as nodes instead of being replaced by their text.
			factory.setExpandEntityReferences(false);
			DocumentBuilder b = factory.newDocumentBuilder();
			InputSource s = new InputSource(new StringReader(xml));
			return b.parse(s);
		} catch (Exception e) {
			throw new IllegalArgumentException("Error parsing " + xml, e);
		}
	}

	public static XPathExpression xpathOf(String s) {
		try {
			// A new XPath is made per call, so no XPath object is shared between threads.
			XPath xp = XPathFactory.newInstance().newXPath();
			return xp.compile(s);
		} catch (XPathExpressionException e) {
			throw new IllegalArgumentException("Error compiling expression " + s, e);
		}
	}

	public static String selectXmlFragment(Document doc, String expression) {
		try {
			// When several nodes match, NODE evaluation yields the first one in document order, so
			// only that fragment is returned.
			Node node = (Node) xpathOf(expression).evaluate(doc, XPathConstants.NODE);
			StreamResult res = new StreamResult(new StringWriter());
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Without the declaration the result is a bare element string that can be validated on
			// its own, as the ECFP parameter builder does with the IdentifierConfiguration
			// fragment.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new DOMSource(node), res);
			return res.getWriter().toString();
		} catch (Exception e) {
			throw new IllegalArgumentException("Error transforming input with " + expression, e);
		}
	}

}
