// Stand-in for PdfiumAndroid (com.shockwave.pdfium.PdfDocument): the document's info dictionary and outline, read by PDFView's stand-in parser.
package com.shockwave.pdfium;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {
    public static class Meta {
        String title;
        String author;
        String subject;
        String keywords;
        String creator;
        String producer;
        String creationDate;
        String modDate;

        public String getTitle() { return title; }
        public String getAuthor() { return author; }
        public String getSubject() { return subject; }
        public String getKeywords() { return keywords; }
        public String getCreator() { return creator; }
        public String getProducer() { return producer; }
        public String getCreationDate() { return creationDate; }
        public String getModDate() { return modDate; }

        /** Fills the fields from the raw "/Title (...)"-style entries of the PDF's info dictionary. */
        public static Meta parse(String pdfText) {
            Meta m = new Meta();
            m.title = entry(pdfText, "Title");
            m.author = entry(pdfText, "Author");
            m.subject = entry(pdfText, "Subject");
            m.keywords = entry(pdfText, "Keywords");
            m.creator = entry(pdfText, "Creator");
            m.producer = entry(pdfText, "Producer");
            m.creationDate = entry(pdfText, "CreationDate");
            m.modDate = entry(pdfText, "ModDate");
            return m;
        }

        /**
         * Only the text up to the first ')' is read, so escaped or nested parentheses, hex strings
         * and entries inside compressed streams are missed, and a missing key gives "";
         * PdfiumAndroid fills Meta through native Pdfium instead.
         */
        private static String entry(String text, String key) {
            int i = text.indexOf("/" + key + " (");
            int skip = key.length() + 3;
            if (i < 0) {
                i = text.indexOf("/" + key + "(");
                skip = key.length() + 2;
            }
            if (i < 0) {
                return "";
            }
            int start = i + skip;
            int end = text.indexOf(')', start);
            return end < 0 ? "" : text.substring(start, end);
        }
    }

    public static class Bookmark {
        private final List<Bookmark> children = new ArrayList<>();
        String title;
        long pageIdx;

        public List<Bookmark> getChildren() { return children; }
        public boolean hasChildren() { return !children.isEmpty(); }
        public String getTitle() { return title; }
        public long getPageIdx() { return pageIdx; }
    }
}
