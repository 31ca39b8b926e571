/* Stand-in for the EDB client library: a table definition, its XN and its columns. */
package jp.ac.tokushima_u.edb;

import java.util.HashMap;
import java.util.Map;

public class EdbTable {
    private final String xn;
    private final Map<String, EdbColumn> columns = new HashMap<String, EdbColumn>();

    /** The table's XN, then its column XNs. */
    public EdbTable(String[] xns) {
        xn = xns[0];
        for (int i = 1; i < xns.length; i++) {
            columns.put(xns[i], new EdbColumn(xns[i]));
        }
    }

    public String getXN() {
        return xn;
    }

    /** The column with that XN, or null. */
    public EdbColumn seek(String xn) {
        return columns.get(xn);
    }
}
