/* Stand-in for the EDB client library: the XML form of tuples, read by the JDK's parser. */
package jp.ac.tokushima_u.edb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class EdbXML {

    /** A new builder holding the content inside a root element named root. */
    public static StringBuilder makeEncloseRoot(String root, String xn, int level,
                                                StringBuilder content) {
        return new StringBuilder("<" + root + ">").append(content).append("</" + root + ">");
    }

    /** Appends name="value", escaped, unless the value is empty. */
    static void attribute(StringBuilder xml, String name, String value) {
        if (!value.isEmpty()) {
            xml.append(" " + name + "=\"").append(value.replace("&", "&amp;").replace("<", "&lt;")
                    .replace(">", "&gt;").replace("\"", "&quot;")).append('"');
        }
    }

    /** Appends name="number" unless the EID is NULL. */
    static void attribute(StringBuilder xml, String name, EdbEID eid) {
        if (eid.isValid()) {
            attribute(xml, name, Integer.toString(eid.get()));
        }
    }

    /** The root element of the document; throws when it is malformed. */
    static Element parse(InputSource source) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler()); // throws, instead of printing the error
        return builder.parse(source).getDocumentElement();
    }

    /** The child elements, white space between them passed over. */
    static List<Element> children(Element e) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
