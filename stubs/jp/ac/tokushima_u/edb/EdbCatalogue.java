/* Stand-in for the EDB client library: objects kept in insertion order, each under a number. */
package jp.ac.tokushima_u.edb;

import java.util.ArrayList;
import java.util.List;

public class EdbCatalogue {
    private final List<Integer> ids = new ArrayList<Integer>();
    private final List<Object> objects = new ArrayList<Object>();

    public void add(int id, Object object) {
        ids.add(id);
        objects.add(object);
    }

    public int size() {
        return ids.size();
    }

    public int getID(int i) {
        return ids.get(i);
    }

    public Object getObject(int i) {
        return objects.get(i);
    }

    /** The object first added under the EID's number, or null. */
    public Object lookup(EdbEID eid) {
        int i = ids.indexOf(eid.get());
        return (i >= 0) ? objects.get(i) : null;
    }
}
