/*
 * Runs the EdbManufacture program in a child JVM and checks its exit code, standard output and
 * standard error. Each run points the edb.tables property at a table definitions file. Unless
 * tables is set, that file defines a person table with a name column. The tests cover the version,
 * help and usage paths, a failed connection, and one listing built from several catalogue files.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EdbManufactureTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Path given as edb.tables; null means a fresh definitions file for each run.
     */
    private String tables;

    private String file(String text) throws IOException {
        File f = tmp.newFile();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f.getPath();
    }

    /** Runs main in a child JVM: the exit code, then standard output, then standard error. */
    private String[] main(String... args) throws Exception {
        // The property goes before the class name so that the child JVM takes it, not main; the
        // child reuses this JVM's java binary and class path.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"),
                "-Dedb.tables=" + (tables != null ? tables : file("person name")), "EdbManufacture");
        pb.command().addAll(java.util.Arrays.asList(args));
        File out = tmp.newFile();
        File err = tmp.newFile();
        // Output goes to files rather than pipes, so waitFor can't block on a full pipe.
        Process p = pb.redirectOutput(out).redirectError(err).start();
        return new String[] { "" + p.waitFor(), new String(Files.readAllBytes(out.toPath()), "UTF-8"),
                              new String(Files.readAllBytes(err.toPath()), "UTF-8") };
    }

    @Test
    public void versionHelpAndUsage() throws Exception {
        assertEquals("1.0\n", main("-version")[1]);
        String[] help = main("-help");
        assertEquals("0", help[0]);
        assertTrue(help[2].contains("Usage: EdbManufacture -mc <config-file>"));
        String[] noMc = main(file("<c/>"));
        assertEquals("1", noMc[0]);
        assertTrue(noMc[2].contains("Usage: EdbManufacture -version"));
        // A definitions file that doesn't exist makes the connection fail, so even a valid -mc
        // config exits with 1.
        tables = tmp.getRoot() + "/none";
        assertEquals("1", main("-mc", file("owner = 8"))[0]);
    }

    @Test
    public void listingOfEveryFile() throws Exception {
        String tuple = "<person><base eid=\"1\"/><name><datum main=\"n\"/></name></person>";
        // The unreadable middle file only adds a message on standard error. The item labels
        // restart at 1 for each file, giving 1, 2, then 1.
        String[] r = main("-mc", file("owner = 8"), file("<c>" + tuple + tuple + "</c>"), "missing.xml",
                          file("<c>" + tuple + "</c>"));
        String item = "\"><person><base eid=\"1\" owner=\"8\"/><name><datum main=\"n\"/></name></person></item>\n";
        assertEquals("0", r[0]);
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<catalogue>\n<listing>\n<item label=\"1" + item
                     + "<item label=\"2" + item + "<item label=\"1" + item + "</listing>\n</catalogue>\n", r[1]);
        assertTrue(r[2].contains("can't open file \"missing.xml\""));
    }
}
