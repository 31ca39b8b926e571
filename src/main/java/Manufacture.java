/*
 * Rewrites EDB tuples according to a line-based configuration. configure must run first: it fills
 * the option fields, the column name sets, the two EID exchange catalogues, the xml-append
 * fragments and the copy-column pairs. manufacture_catalogue then passes each tuple through
 * manufacture_tuple. That method works on a duplicate and applies the options in a fixed order:
 * mapto and ID handling, operator and owner, column extraction and deletion, mapto and datum EID
 * exchange, column copying, and last a rebuild from XML when fragments are appended.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.ac.tokushima_u.db.common.TextUtility;
import jp.ac.tokushima_u.edb.EDB;
import jp.ac.tokushima_u.edb.EdbCatalogue;
import jp.ac.tokushima_u.edb.EdbColumn;
import jp.ac.tokushima_u.edb.EdbDatum;
import jp.ac.tokushima_u.edb.EdbEID;
import jp.ac.tokushima_u.edb.EdbFile;
import jp.ac.tokushima_u.edb.EdbTC;
import jp.ac.tokushima_u.edb.EdbTuple;
import jp.ac.tokushima_u.edb.EdbXML;

public class Manufacture {
    EDB edb;
    int operator;
    int owner;
    boolean staff;
    String table_xmlname;
    boolean new_tuple;
    boolean mapto_original;
    boolean mapto_none;
    /**
     * Column names used with seek are kept in sets, so duplicate configuration lines collapse and
     * the iteration order need not follow the file.
     */
    Set<String> set_extract_column;
    Set<String> set_delete_column;
    /**
     * Both catalogues are keyed by source EID and hold EIDExchange entries. eid-exchange also
     * rewrites datum EIDs, while mapto-exchange touches only the mapto.
     */
    EdbCatalogue ca_eid_exchange;
    EdbCatalogue ca_mapto_exchange;
    /**
     * Raw fragments, inserted verbatim into the tuple's XML before it is reparsed.
     */
    List<String> xml_append;
    List<CopyColumn> copy_column;

    /**
     * Pair of EIDs from one configuration line: references to src are redirected to dst.
     */
    class EIDExchange {

        int src;
        int dst;

        EIDExchange(int s, int e) {
            src = s;
            dst = e;
        }
    }

    /**
     * Pair of column names: data found under src in the manufactured tuple is copied into a new
     * column whose definition, named dst, comes from the source table.
     */
    class CopyColumn {

        String src;
        String dst;

        CopyColumn(String s, String e) {
            src = s;
            dst = e;
        }
    }

    Manufacture(EDB ec) {
        set_extract_column = new HashSet<String>();
        set_delete_column = new HashSet<String>();
        ca_eid_exchange = new EdbCatalogue();
        ca_mapto_exchange = new EdbCatalogue();
        xml_append = new ArrayList<String>();
        copy_column = new ArrayList<CopyColumn>();
        edb = ec;
    }

    /**
     * Only the text true counts, in any case: TRUE gives true, while yes, empty or null give
     * false.
     */
    private boolean checkBoolean(String s) {
        if (!TextUtility.textIsValid(s)) {
            return false;
        }
        if (s.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    /**
     * One directive per line, and '#' starts a comment. Tokens are split on single spaces: the
     * first is the tag, the second is never read, and the arguments start at the third. Returns
     * false only when the file cannot be loaded; unknown lines, and lines with no argument, only
     * print a warning.
     */
    boolean configure(File mc_file) {
        String[] lines = EdbFile.loadStringArray(edb, mc_file);
        if (lines == null) {
            return false;
        }
        for (int lno = 0; lno < lines.length; lno++) {
            String s = lines[lno];
            // comment
            int idx = s.indexOf('#');
            // Everything from the first '#' on is dropped, so a '#' inside an argument also cuts
            // that argument short.
            if (idx >= 0) {
                s = s.substring(0, idx);
            }
            s = TextUtility.textToOneLine(s);
            if (!TextUtility.textIsValid(s)) {
                continue; // comment or null line
            }
            // For example, 'eid-exchange = 100 200' splits into eid-exchange, =, 100, 200, which
            // gives tag eid-exchange and args [100, 200].
            String ss[] = s.split(" ");
            String tag = (ss.length > 2) ? ss[0] : ""; // a tag with no argument matches none
            String args[];
            if (ss.length > 2) {
                args = new String[ss.length - 2];
                System.arraycopy(ss, 2, args, 0, ss.length - 2);
            } else {
                args = new String[0];
            }
            // Later lines for single-valued tags overwrite earlier ones, while set and list tags
            // accumulate. A non-empty tag implies at least one argument, so args[0] exists in
            // every branch.
            if (tag.equals("operator")) {
                operator = TextUtility.textToInteger(args[0]);
            } else if (tag.equals("owner")) {
                owner = TextUtility.textToInteger(args[0]);
            } else if (tag.equals("staff")) {
                staff = checkBoolean(args[0]);
            } else if (tag.equals("table-xmlname")
                       && TextUtility.textIsValid(args[0])) {
                table_xmlname = args[0];
            } else if (tag.equals("new")) {
                new_tuple = checkBoolean(args[0]);
            } else if (tag.equals("mapto-original")) {
                mapto_original = checkBoolean(args[0]);
            } else if (tag.equals("mapto-none")) {
                mapto_none = checkBoolean(args[0]);
            } else if (tag.equals("extract-column")
                       && TextUtility.textIsValid(args[0])) {
                if (!set_extract_column.contains(args[0])) {
                    set_extract_column.add(args[0]);
                }
            } else if (tag.equals("delete-column")
                       && TextUtility.textIsValid(args[0])) {
                if (!set_delete_column.contains(args[0])) {
                    set_delete_column.add(args[0]);
                }
            } else if (tag.equals("xml-append")
                       && TextUtility.textIsValid(args[0])) {
                if (args.length >= 1) {
                    String xml = args[0];
                    // Arguments are rejoined with single spaces, so a fragment may contain spaces:
                    // args [<a, x="1"/>] becomes <a x="1"/>.
                    for (int i = 1; i < args.length; i++) {
                        xml += " " + args[i];
                    }
                    xml_append.add(xml);
                }
            } else if (tag.equals("eid-exchange")
                       && TextUtility.textIsValid(args[0]) && args.length > 1
                       && TextUtility.textIsValid(args[1])) {
                // Both values go through textToInteger, and the entry is stored under its source
                // EID, so a lookup by a mapto or datum EID finds it.
                int src = TextUtility.textToInteger(args[0]);
                int dst = TextUtility.textToInteger(args[1]);
                ca_eid_exchange.add(src, new EIDExchange(src, dst));
            } else if (tag.equals("mapto-exchange")
                       && TextUtility.textIsValid(args[0]) && args.length > 1
                       && TextUtility.textIsValid(args[1])) {
                int src = TextUtility.textToInteger(args[0]);
                int dst = TextUtility.textToInteger(args[1]);
                ca_mapto_exchange.add(src, new EIDExchange(src, dst));
            } else if (tag.equals("copy-column")
                       && TextUtility.textIsValid(args[0]) && args.length > 1
                       && TextUtility.textIsValid(args[1])) {
                copy_column.add(new CopyColumn(args[0], args[1]));
            } else {
                // Reached for unknown tags, for lines with fewer than three tokens, and for known
                // tags whose required arguments are missing or invalid; the reported line number
                // is 1-based.
                System.err.println("Manufacture: Warning : "
                                   + mc_file
                                   + " : "
                                   + (lno + 1)
                                   + " : unknown configuration.");
            }
        }
        return true;
    }

    EdbTuple manufacture_tuple(EdbTuple src) {
        // All changes are made on a duplicate, and each step below sees the result of the steps
        // before it.
        EdbTuple dst = src.duplicate();
        // map to the source tuple as a new tuple
        if (mapto_original) {
            dst.getBase().setMapto(src.eid());
            dst.getBase().clearID();
        }
        // no copy for mapto
        if (mapto_none) {
            dst.getBase().setMapto(EdbEID.NULL);
        }
        if (new_tuple) {
            dst.getBase().clearID();
        }
        // The operator is applied only when EDB.EIDisValid accepts it; the owner is applied
        // whenever it is nonzero.
        if (EDB.EIDisValid(operator)) {
            dst.getBase().setOperator(new EdbEID(operator));
        }
        if (owner != 0) {
            dst.getBase().setOwner(new EdbEID(owner));
        }
        // Extraction rebuilds the column list from src, keeping only the listed columns found
        // there; names absent from src are skipped.
        if (set_extract_column.size() > 0) {
            dst.removeAll();
            for (String xn : set_extract_column) {
                EdbTC tc = src.seek(xn);
                if (tc != null) {
                    dst.append(tc.duplicate(dst));
                }
            }
        }
        // Deletion runs after extraction, so a name that appears in both sets ends up removed.
        if (set_delete_column.size() > 0) {
            for (String xn : set_delete_column) {
                EdbTC tc = dst.seek(xn);
                if (tc != null) {
                    dst.remove(tc);
                }
            }
        }
        // mapto-exchange runs before eid-exchange, so both can apply in turn: with mapto-exchange
        // 100 200 and eid-exchange 200 300, a mapto of 100 becomes 200 and then 300. Each
        // replacement is skipped when dst.eid() equals the target.
        if (ca_mapto_exchange.size() > 0) {
            if (dst.maptoIsValid()) {
                EIDExchange eidex = (EIDExchange) ca_mapto_exchange.lookup(dst.mapto());
                if (eidex != null) {
                    if (!dst.eid().equals(eidex.dst)) {
                        dst.getBase().setMapto(new EdbEID(eidex.dst));
                    }
                }
            }
        }
        if (ca_eid_exchange.size() > 0) {
            if (dst.maptoIsValid()) {
                EIDExchange eidex = (EIDExchange) ca_eid_exchange.lookup(dst.mapto());
                if (eidex != null) {
                    if (!dst.eid().equals(eidex.dst)) {
                        dst.getBase().setMapto(new EdbEID(eidex.dst));
                    }
                }
            }
            // replace exchanged EIDs in every datum
            dst.TCDCallback(new EdbTuple.TCDCallbackListener<Object>(null) {
                @Override
                public boolean callback(EdbDatum datum) {
                    if (!datum.eidIsValid()) {
                        return true; // NO EID datum
                    }
                    EIDExchange eidex
                                = (EIDExchange) ca_eid_exchange.lookup(datum.eid());
                    if (eidex == null) {
                        return true; // NO MATCH
                    }
                    datum.set(new EdbEID(eidex.dst), "", "", "");
                    return true;
                }
            });
        }
        if (copy_column.size() > 0) {
            // Columns are looked up in dst, so the copies reflect the extraction, deletion and
            // exchange above. A pair is skipped when either side is missing, and each datum is
            // duplicated into the new column.
            for (CopyColumn cc : copy_column) {
                EdbTC tc = dst.seek(cc.src);
                if (tc == null) {
                    continue;
                }
                EdbColumn ci = src.getTable().seek(cc.dst);
                if (ci == null) {
                    continue;
                }
                EdbTC ntc = new EdbTC(dst, ci);
                for (EdbDatum d : tc) {
                    ntc.add(d.duplicate(ntc));
                }
                dst.append(ntc);
            }
        }
        // The tuple is rebuilt by serializing its base and every column, appending the fragments,
        // wrapping the whole in a root named by the tuple's XN, and parsing the text back into a
        // new tuple.
        if (xml_append.size() > 0) {
            StringBuilder xml = new StringBuilder();
            xml.append(dst.getBase().makeXML(0));
            for (EdbTC tc : dst) {
                xml.append(tc.makeXML(0));
            }
            for (String x : xml_append) {
                xml.append(x);
            }
            xml = EdbXML.makeEncloseRoot(dst.getXN(), dst.getXN(), 0, xml);
            dst = (EdbTuple) edb.parseXML(xml.toString());
            // A parse failure is only reported, and null is returned to the caller.
            if (dst == null) {
                System.err.println("Manufacture: ERROR : can't make tuple information from xml_append!\n");
            }
        }
        return dst;
    }

    /**
     * Yields one output tuple per input in the same order, each stored under its input ID.
     */
    EdbCatalogue manufacture_catalogue(EdbCatalogue ca_tuple) {
        EdbCatalogue ca_dst = new EdbCatalogue();
        final int size = ca_tuple.size();
        for (int i = 0; i < size; i++) {
            int id = ca_tuple.getID(i);
            EdbTuple src = (EdbTuple) ca_tuple.getObject(i);
            EdbTuple dst = manufacture_tuple(src);
            ca_dst.add(id, dst);
        }
        return ca_dst;
    }
}
