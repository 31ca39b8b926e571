/*
 * Tests the tuple rewriting rules of Manufacture in process, against a connection whose person
 * table has name, alias and email columns. Each case writes a rules file and a one-tuple
 * catalogue, runs manufacture_catalogue and compares the printed result. Standard error is
 * captured so that warnings can be checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import jp.ac.tokushima_u.edb.EDB;
import jp.ac.tokushima_u.edb.EdbCatalogue;
import jp.ac.tokushima_u.edb.EdbFile;
import jp.ac.tokushima_u.edb.EdbPrint;
import jp.ac.tokushima_u.edb.EdbTuple;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ManufactureTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private final PrintStream stderr = System.err;
    private EDB edb;

    @Before
    public void connect() throws IOException {
        // Captured before configure runs, and restored after each test.
        System.setErr(new PrintStream(err, true));
        // Must be set before connect, which reads it.
        System.setProperty("edb.tables", file("person name alias email").getPath());
        edb = new EDB();
        assertTrue(edb.connect());
    }

    @After
    public void restore() {
        System.setErr(stderr);
    }

    private File file(String text) throws IOException {
        File f = tmp.newFile();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    /** The printed tuple after the rules, its source checked unchanged. */
    private String one(String rules, String tuple) throws IOException {
        Manufacture m = new Manufacture(edb);
        assertTrue(m.configure(file(rules)));
        EdbCatalogue src = EdbFile.load(edb, file("<c><person>" + tuple + "</person></c>"));
        EdbCatalogue dst = m.manufacture_catalogue(src);
        EdbPrint ep = EdbPrint.getInstance(edb, "CATALOGUE", null);
        // Fails if a rule altered the source tuple rather than a copy.
        assertEquals("<person>" + tuple + "</person>", ep.createContent((EdbTuple) src.getObject(0)));
        return ep.createContent((EdbTuple) dst.getObject(0));
    }

    @Test
    public void operatorAndOwner() throws IOException {
        assertEquals("<person><base eid=\"1\" operator=\"7\" owner=\"8\"/></person>",
                     one("operator = 7\nowner = 8", "<base eid=\"1\" operator=\"2\"/>"));
        // "x" is no number, so operator 2 is kept.
        assertEquals("<person><base eid=\"1\" operator=\"2\"/></person>",
                     one("operator = x", "<base eid=\"1\" operator=\"2\"/>"));
    }

    @Test
    public void newAndMapto() throws IOException {
        String base = "<base eid=\"1\" mapto=\"5\"/>";
        // new drops the EID but keeps mapto 5; mapto-original instead sets mapto to the old EID 1.
        assertEquals("<person><base mapto=\"5\"/></person>", one("new = true", base));
        assertEquals("<person><base mapto=\"1\"/></person>", one("mapto-original = true", base));
        // With mapto-none as well, no mapto is left.
        assertEquals("<person><base/></person>",
                     one("mapto-original = true\nmapto-none = true", base));
    }

    @Test
    public void extractThenDelete() throws IOException {
        // Only the extracted columns survive, so alias goes; delete-column then also removes
        // email, which was extracted.
        assertEquals("<person><base/><name><datum main=\"n\"/></name></person>",
                     one("extract-column = name\nextract-column = email\ndelete-column = email",
                         "<base/><name><datum main=\"n\"/></name><alias></alias><email></email>"));
    }

    @Test
    public void exchanges() throws IOException {
        // Trace: mapto 5 becomes 6, then eid-exchange turns it into 7. The datum with EID 9
        // becomes EID 10 and loses its texts; base EID 1 is untouched.
        assertEquals("<person><base eid=\"1\" mapto=\"7\"/><name><datum eid=\"10\"/><datum main=\"b\"/></name></person>",
                     one("mapto-exchange = 5 6\neid-exchange = 6 7\neid-exchange = 9 10",
                         "<base eid=\"1\" mapto=\"5\"/><name><datum eid=\"9\" main=\"a\" note=\"c\"/><datum main=\"b\"/></name>"));
        // Mapping onto the tuple's own EID 1 leaves mapto at 5.
        assertEquals("<person><base eid=\"1\" mapto=\"5\"/></person>",
                     one("mapto-exchange = 5 1", "<base eid=\"1\" mapto=\"5\"/>"));
    }

    @Test
    public void copyColumnReadsTheRewrittenTuple() throws IOException {
        // email is already deleted, so copying it adds nothing. name is copied into alias. person
        // is no column, so nothing is added.
        assertEquals("<person><base/><name><datum main=\"n\"/></name><alias><datum main=\"n\"/></alias></person>",
                     one("delete-column = email\ncopy-column = email alias\ncopy-column = name alias\n"
                         + "copy-column = name person", "<base/><name><datum main=\"n\"/></name><email></email>"));
    }

    @Test
    public void xmlAppend() throws IOException {
        assertEquals("<person><base/><alias><datum main=\"a b\"/></alias></person>",
                     one("xml-append = <alias><datum   main=\"a b\"/></alias>", "<base/>"));
        // nosuch is no known table, so no tuple results, it prints as empty and an error is
        // written.
        assertEquals("", one("xml-append = <nosuch/>", "<base/>"));
        assertTrue(err.toString().contains("can't make tuple information from xml_append"));
    }

    @Test
    public void configureWarnsAndFails() throws IOException {
        assertTrue(new Manufacture(edb).configure(file("# note\n\nowner = 8\nbogus = 1\noperator =\ncopy-column = a")));
        assertTrue(err.toString().contains(" : 4 : unknown configuration."));
        assertTrue(err.toString().contains(" : 5 : unknown configuration."));
        assertTrue(err.toString().contains(" : 6 : unknown configuration."));
        // An unreadable rules file makes configure return false.
        assertFalse(new Manufacture(edb).configure(new File(tmp.getRoot(), "missing")));
    }
}
