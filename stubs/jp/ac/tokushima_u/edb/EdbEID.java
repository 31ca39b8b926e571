/* Stand-in for the EDB client library: an EID, the number of a tuple; 0 is NULL. */
package jp.ac.tokushima_u.edb;

public class EdbEID {
    public static final EdbEID NULL = new EdbEID(0);
    private final int eid;

    public EdbEID(int eid) {
        this.eid = eid;
    }

    public int get() {
        return eid;
    }

    public boolean isValid() {
        return EDB.EIDisValid(eid);
    }

    /** Compares with a plain number (Object's equals would box it and never match). */
    public boolean equals(int eid) {
        return this.eid == eid;
    }
}
