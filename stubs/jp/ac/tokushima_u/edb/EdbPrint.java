/* Stand-in for the EDB client library: the catalogue printer, writing one XML listing. */
package jp.ac.tokushima_u.edb;

public class EdbPrint {
    private final EdbDoc doc;

    private EdbPrint(EdbDoc doc) {
        this.doc = doc;
    }

    /** A printer for "CATALOGUE", or null for a name that it doesn't know. */
    public static EdbPrint getInstance(EDB edb, String name, EdbDoc doc) {
        return name.equals("CATALOGUE") ? new EdbPrint(doc) : null;
    }

    public void printStart() {
        doc.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<catalogue>\n");
    }

    public void listingStart(int level) {
        doc.write("<listing>\n");
    }

    public void print(EdbDoc.ListItem item) {
        doc.write("<item label=\"" + item.label.label + "\">" + item.content + "</item>\n");
    }

    public void listingEnd() {
        doc.write("</listing>\n");
    }

    public void printEnd() {
        doc.write("</catalogue>\n");
        doc.flush();
    }

    /** The tuple's XML, base then each column in a root named by its XN; empty for null. */
    public String createContent(EdbTuple tuple) {
        if (tuple == null) {
            return "";
        }
        StringBuilder xml = new StringBuilder(tuple.getBase().makeXML(0));
        for (EdbTC tc : tuple) {
            xml.append(tc.makeXML(0));
        }
        return EdbXML.makeEncloseRoot(tuple.getXN(), tuple.getXN(), 0, xml).toString();
    }
}
