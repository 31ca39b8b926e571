/*
 * Stand-in for the EDB client library and its server: connect() reads the table definitions
 * from the file named by the system property edb.tables (one table a line: its XN, then its
 * column XNs), and tuples are parsed against them.
 */
package jp.ac.tokushima_u.edb;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import jp.ac.tokushima_u.db.common.TextUtility;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class EDB {
    private final Map<String, EdbTable> tables = new HashMap<String, EdbTable>();

    /** False when edb.tables is unset or its file can't be read. */
    public boolean connect() {
        String path = System.getProperty("edb.tables");
        String[] lines = (path != null) ? EdbFile.loadStringArray(this, new File(path)) : null;
        if (lines == null) {
            return false;
        }
        for (String line : lines) {
            line = TextUtility.textToOneLine(line);
            if (TextUtility.textIsValid(line)) {
                EdbTable table = new EdbTable(line.split(" "));
                tables.put(table.getXN(), table);
            }
        }
        return true;
    }

    // No server session is held, so there is nothing to begin, end or close.
    public void egBegin() {
    }

    public void egEnd() {
    }

    public void egClose() {
    }

    public static boolean EIDisValid(int eid) {
        return eid > 0;
    }

    /** The tuple that the XML describes, or null. */
    public EdbTuple parseXML(String xml) {
        try {
            return parseTuple(EdbXML.parse(new InputSource(new StringReader(xml))));
        } catch (Exception e) {
            return null;
        }
    }

    /** null when the table or a column is not in the definitions. */
    EdbTuple parseTuple(Element e) {
        EdbTable table = tables.get(e.getTagName());
        if (table == null) {
            return null;
        }
        EdbTuple tuple = new EdbTuple(table);
        for (Element c : EdbXML.children(e)) {
            if (c.getTagName().equals("base")) {
                tuple.getBase().setEID(eid(c, "eid"));
                tuple.getBase().setMapto(eid(c, "mapto"));
                tuple.getBase().setOperator(eid(c, "operator"));
                tuple.getBase().setOwner(eid(c, "owner"));
                continue;
            }
            EdbColumn column = table.seek(c.getTagName());
            if (column == null) {
                return null;
            }
            EdbTC tc = new EdbTC(tuple, column);
            for (Element d : EdbXML.children(c)) {
                EdbDatum datum = new EdbDatum();
                datum.set(eid(d, "eid"), d.getAttribute("main"), d.getAttribute("sub"),
                          d.getAttribute("note"));
                tc.add(datum);
            }
            tuple.append(tc);
        }
        return tuple;
    }

    private static EdbEID eid(Element e, String name) {
        return new EdbEID(TextUtility.textToInteger(e.getAttribute(name)));
    }
}
