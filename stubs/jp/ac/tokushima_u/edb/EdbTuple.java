/* Stand-in for the EDB client library: a tuple, its base and its columns in order. */
package jp.ac.tokushima_u.edb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EdbTuple implements Iterable<EdbTC> {
    private final EdbTable table;
    private final Base base = new Base();
    private final List<EdbTC> tcs = new ArrayList<EdbTC>();

    public static class Base {
        private EdbEID eid = EdbEID.NULL;
        private EdbEID mapto = EdbEID.NULL;
        private EdbEID operator = EdbEID.NULL;
        private EdbEID owner = EdbEID.NULL;

        void setEID(EdbEID eid) {
            this.eid = eid;
        }

        public void setMapto(EdbEID mapto) {
            this.mapto = mapto;
        }

        public void clearID() {
            eid = EdbEID.NULL;
        }

        public void setOperator(EdbEID operator) {
            this.operator = operator;
        }

        public void setOwner(EdbEID owner) {
            this.owner = owner;
        }

        /** The base element, with each EID that is not NULL as an attribute. */
        public String makeXML(int level) {
            StringBuilder xml = new StringBuilder("<base");
            EdbXML.attribute(xml, "eid", eid);
            EdbXML.attribute(xml, "mapto", mapto);
            EdbXML.attribute(xml, "operator", operator);
            EdbXML.attribute(xml, "owner", owner);
            return xml.append("/>").toString();
        }
    }

    public static abstract class TCDCallbackListener<T> {
        protected final T arg;

        public TCDCallbackListener(T arg) {
            this.arg = arg;
        }

        /** Called for each datum; false stops the walk. */
        public abstract boolean callback(EdbDatum datum);
    }

    public EdbTuple(EdbTable table) {
        this.table = table;
    }

    /** A deep copy: base, columns and data. */
    public EdbTuple duplicate() {
        EdbTuple t = new EdbTuple(table);
        t.base.eid = base.eid;
        t.base.mapto = base.mapto;
        t.base.operator = base.operator;
        t.base.owner = base.owner;
        for (EdbTC tc : tcs) {
            t.append(tc.duplicate(t));
        }
        return t;
    }

    public Base getBase() {
        return base;
    }

    public EdbEID eid() {
        return base.eid;
    }

    public EdbEID mapto() {
        return base.mapto;
    }

    public boolean maptoIsValid() {
        return base.mapto.isValid();
    }

    /** The first column with that XN, or null. */
    public EdbTC seek(String xn) {
        for (EdbTC tc : tcs) {
            if (tc.getXN().equals(xn)) {
                return tc;
            }
        }
        return null;
    }

    public void append(EdbTC tc) {
        tcs.add(tc);
    }

    public void remove(EdbTC tc) {
        tcs.remove(tc);
    }

    public void removeAll() {
        tcs.clear();
    }

    public EdbTable getTable() {
        return table;
    }

    public String getXN() {
        return table.getXN();
    }

    @Override
    public Iterator<EdbTC> iterator() {
        return tcs.iterator();
    }

    /** Calls the listener for every datum of every column, until it returns false. */
    public void TCDCallback(TCDCallbackListener<?> listener) {
        for (EdbTC tc : tcs) {
            for (EdbDatum d : tc) {
                if (!listener.callback(d)) {
                    return;
                }
            }
        }
    }
}
