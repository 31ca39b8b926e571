/* Stand-in for the EDB client library: one column of a tuple, with its data in order. */
package jp.ac.tokushima_u.edb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EdbTC implements Iterable<EdbDatum> {
    private final EdbColumn column;
    private final List<EdbDatum> data = new ArrayList<EdbDatum>();

    /** An empty column of the tuple. */
    public EdbTC(EdbTuple tuple, EdbColumn column) {
        this.column = column;
    }

    public String getXN() {
        return column.getXN();
    }

    /** A deep copy for the tuple. */
    public EdbTC duplicate(EdbTuple tuple) {
        EdbTC tc = new EdbTC(tuple, column);
        for (EdbDatum d : data) {
            tc.add(d.duplicate(tc));
        }
        return tc;
    }

    public void add(EdbDatum datum) {
        data.add(datum);
    }

    @Override
    public Iterator<EdbDatum> iterator() {
        return data.iterator();
    }

    /** An element named by the column's XN, holding one datum element for each datum. */
    public String makeXML(int level) {
        StringBuilder xml = new StringBuilder("<" + getXN() + ">");
        for (EdbDatum d : data) {
            xml.append(d.makeXML(level + 1));
        }
        return xml.append("</" + getXN() + ">").toString();
    }
}
