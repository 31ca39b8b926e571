/* Stand-in for the EDB client library: loading text files and catalogue files. */
package jp.ac.tokushima_u.edb;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class EdbFile {

    /** The file's lines read as UTF-8, or null. */
    public static String[] loadStringArray(EDB edb, File file) {
        try {
            return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).toArray(new String[0]);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Each child of the root element is one tuple, added under its EID's number; null when the
     * file can't be read or parsed.
     */
    public static EdbCatalogue load(EDB edb, File file) {
        try {
            EdbCatalogue ca = new EdbCatalogue();
            for (Element e : EdbXML.children(EdbXML.parse(new InputSource(file.toURI().toString())))) {
                EdbTuple tuple = edb.parseTuple(e);
                if (tuple == null) {
                    return null;
                }
                ca.add(tuple.eid().get(), tuple);
            }
            return ca;
        } catch (Exception e) {
            return null;
        }
    }
}
