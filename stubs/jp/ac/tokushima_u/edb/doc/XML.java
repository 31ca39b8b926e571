/* Stand-in for the EDB client library: the XML document format, named to EdbDoc.getInstance. */
package jp.ac.tokushima_u.edb.doc;

import java.io.PrintStream;

import jp.ac.tokushima_u.edb.EdbDoc;

public class XML extends EdbDoc {

    public XML(PrintStream out) {
        super(out);
    }
}
