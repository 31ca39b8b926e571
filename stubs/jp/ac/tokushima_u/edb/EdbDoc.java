/* Stand-in for the EDB client library: a document on a stream, and its list items. */
package jp.ac.tokushima_u.edb;

import java.io.PrintStream;

import jp.ac.tokushima_u.edb.doc.XML;

public class EdbDoc {
    private final PrintStream out;

    protected EdbDoc(PrintStream out) {
        this.out = out;
    }

    /** A document of the format (XML.class alone is known), or null. */
    public static EdbDoc getInstance(EDB edb, Class<?> format, PrintStream out) {
        return (format == XML.class) ? new XML(out) : null;
    }

    void write(String s) {
        out.print(s);
    }

    void flush() {
        out.flush();
    }

    public static ListItem createListItem(ItemLabel label) {
        return new ListItem(label);
    }

    public static class ItemLabel {
        final int label;

        public ItemLabel(int label) {
            this.label = label;
        }
    }

    public static class ListItem {
        final ItemLabel label;
        final StringBuilder content = new StringBuilder();

        ListItem(ItemLabel label) {
            this.label = label;
        }

        public ListItem add(String content) {
            this.content.append(content);
            return this;
        }
    }
}
