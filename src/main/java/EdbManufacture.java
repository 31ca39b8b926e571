/*
 * Connects to EDB, reads a manufacture configuration named by -mc, and rewrites each tuple of the
 * catalogue files given as plain arguments through Manufacture. The results are printed as one XML
 * CATALOGUE listing on standard output, and messages go to standard error. main runs everything in
 * order: option checks, connection, egBegin, argument parsing, configuration, print start,
 * per-file load and manufacture, print end, then egEnd and egClose. usage_and_exit ends the
 * process directly wherever it is called.
 */
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import jp.ac.tokushima_u.db.common.TextUtility;
import jp.ac.tokushima_u.edb.EDB;
import jp.ac.tokushima_u.edb.EdbCatalogue;
import jp.ac.tokushima_u.edb.EdbDoc;
import jp.ac.tokushima_u.edb.EdbFile;
import jp.ac.tokushima_u.edb.EdbPrint;
import jp.ac.tokushima_u.edb.EdbTuple;
import jp.ac.tokushima_u.edb.doc.XML;

public class EdbManufacture {
    /**
     * Printed by -version through Double.toString, so 1.00 appears as 1.0.
     */
    private final static double EdbManufacture_VERSION = 1.00;
    /**
     * Set by edb_connect and then shared with Manufacture and the printer, so it is usable only
     * after edb_connect returns true.
     */
    private static EDB edb;
    private static String usage[] = {
        "Usage: EdbManufacture -version",
        "Usage: EdbManufacture -help",
        "Usage: EdbManufacture -mc <config-file> "
        + "[<file1> [<file2>...]]",
    };
    private final static int MAX_ARG = 1024;

    /**
     * Prints every usage line to standard error and terminates the JVM with err, so callers never
     * continue past it: 0 for -help, 1 for errors.
     */
    private static void usage_and_exit(int err) {
        for (int i = 0; i < usage.length; i++) {
            System.err.println(usage[i]);
        }
        System.exit(err);
    }

    private static boolean edb_connect() {
        edb = new EDB();
        if (!edb.connect()) {
            System.err.println("Cannot connect to EDB");
            return false;
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        // Both streams are rewrapped as autoflushing UTF-8, so the XML output and the messages
        // share one encoding whatever the platform default is.
        System.setOut(new PrintStream(System.out, true, "UTF-8"));
        System.setErr(new PrintStream(System.err, true, "UTF-8"));
        // Here -version and -help count only as the first argument, and they are handled before
        // any connection attempt.
        if (args.length >= 1 && args[0].equals("-version")) {
            System.out.println(Double.toString(EdbManufacture_VERSION));
            System.exit(0);
        }
        if (args.length >= 1 && args[0].equals("-help")) {
            usage_and_exit(0);
        }
        if (!edb_connect()) {
            usage_and_exit(1);
        }
        edb.egBegin();
        {
            String mc_file = null;
            List<String> files = new ArrayList<String>();
            // A later -mc replaces an earlier one, and a trailing -mc with nothing after it is
            // ignored. Other dash options except -help are skipped, and everything else is an
            // input file kept in order; for example, -mc a.conf x y gives mc_file a.conf and files
            // [x, y].
            for (int i = 0; i < args.length; i++) {
                if (args[i].startsWith("-")) {
                    if (args[i].equals("-mc") && i + 1 < args.length) {
                        i++;
                        mc_file = args[i];
                    } else if (args[i].equals("-help")) {
                        usage_and_exit(0);
                    }
                } else {
                    files.add(args[i]);
                }
            }
            // -mc is required: a missing or invalid name exits with status 1.
            if (!TextUtility.textIsValid(mc_file)) {
                usage_and_exit(1);
            }
            Manufacture manufacture = new Manufacture(edb);
            // configure fails only when the file cannot be loaded; bad lines only print warnings.
            if (!manufacture.configure(new File(mc_file))) {
                usage_and_exit(1);
            }

            EdbPrint ep = EdbPrint.getInstance(edb, "CATALOGUE",
                                               EdbDoc.getInstance(edb,
                                                                  XML.class,
                                                                  System.out));
            if (ep == null) {
                System.err.println("can't create print object");
                usage_and_exit(1);
            }
            // print-start
            ep.printStart();
            ep.listingStart(0);
            // With no input files, only the empty listing wrapper is printed.
            if (files.size() > 0) { // from files
                for (int i = 0; i < files.size(); i++) {
                    String fn = files.get(i);
                    // A file that loads as null or as an empty catalogue is reported and skipped,
                    // and the remaining files are still processed.
                    EdbCatalogue ca = EdbFile.load(edb, new File(fn));
                    if (ca != null && ca.size() != 0) {
                        EdbCatalogue ca_dst
                                = manufacture.manufacture_catalogue(ca);
                        // Item labels restart at 1 for each file, so two files of three tuples
                        // each print labels 1 to 3 twice.
                        for (int t = 0; t < ca_dst.size(); t++) {
                            ep.print(EdbDoc.createListItem(new EdbDoc.ItemLabel(t + 1))
                                    .add(ep.createContent((EdbTuple) ca_dst.getObject(t))));
                        }
                    } else {
                        System.err.println("edb_manufacture: can't open file \""
                                           + fn + "\".\n");
                    }
                }
            }

            // print-end
            ep.listingEnd();
            ep.printEnd();
        }
        // Reached only when every step succeeded, ending with status 0.
        edb.egEnd();
        edb.egClose();
        System.exit(0);
    }
}
