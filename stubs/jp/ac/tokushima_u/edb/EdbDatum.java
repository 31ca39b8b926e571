/* Stand-in for the EDB client library: a datum, an optional EID and three texts. */
package jp.ac.tokushima_u.edb;

public class EdbDatum {
    private EdbEID eid = EdbEID.NULL;
    private String main = "";
    private String sub = "";
    private String note = "";

    public EdbEID eid() {
        return eid;
    }

    public boolean eidIsValid() {
        return eid.isValid();
    }

    public void set(EdbEID eid, String main, String sub, String note) {
        this.eid = eid;
        this.main = main;
        this.sub = sub;
        this.note = note;
    }

    /** A copy for the column tc. */
    public EdbDatum duplicate(EdbTC tc) {
        EdbDatum d = new EdbDatum();
        d.set(eid, main, sub, note);
        return d;
    }

    /** The datum element; the EID and empty texts are left out. */
    public String makeXML(int level) {
        StringBuilder xml = new StringBuilder("<datum");
        EdbXML.attribute(xml, "eid", eid);
        EdbXML.attribute(xml, "main", main);
        EdbXML.attribute(xml, "sub", sub);
        EdbXML.attribute(xml, "note", note);
        return xml.append("/>").toString();
    }
}
