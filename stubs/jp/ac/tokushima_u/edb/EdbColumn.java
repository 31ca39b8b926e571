/* Stand-in for the EDB client library: one column definition of a table. */
package jp.ac.tokushima_u.edb;

public class EdbColumn {
    private final String xn;

    public EdbColumn(String xn) {
        this.xn = xn;
    }

    public String getXN() {
        return xn;
    }
}
