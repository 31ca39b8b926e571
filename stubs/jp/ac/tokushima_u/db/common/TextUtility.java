/* Stand-in for the EDB client library: the text helpers that EdbManufacture calls. */
package jp.ac.tokushima_u.db.common;

public class TextUtility {

    public static boolean textIsValid(String s) {
        return s != null && !s.isEmpty();
    }

    /** Every run of white space, line breaks included, becomes one space; the ends are trimmed. */
    public static String textToOneLine(String s) {
        return s.replaceAll("\\s+", " ").trim();
    }

    /** The number, or 0 where the text is no number. */
    public static int textToInteger(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
