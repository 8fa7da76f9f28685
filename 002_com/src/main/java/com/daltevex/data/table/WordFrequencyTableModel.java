/*
 * Counts how often each word occurs in an RTF, HTML or plain-text stream and shows one row per
 * distinct word with its count and length. The file filter's class picks the reader. For RTF or
 * HTML, the Swing editor kits load the stream into a document whose plain text is then tokenized;
 * any other filter reads the stream line by line. Every token goes through addWord, which
 * normalizes it and updates the tags list and the frequencies map together. The tags are sorted
 * once at the end, so rows appear in alphabetical order.
 */
package com.daltevex.data.table;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.rtf.RTFEditorKit;

import com.daltevex.filing.fileio.filter.HtmlFileFilter;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;
import com.daltevex.filing.fileio.filter.RtfFileFilter;

public class WordFrequencyTableModel extends BaseTableModel {
    /**
     * Each distinct normalized word once, sorted after reading.
     */
    private final List tags = new ArrayList();
    /**
     * Maps each word in tags to its count as an Integer.
     */
    private final Map frequencies = new HashMap();

    public WordFrequencyTableModel(final InputStream inputStream, FileFilter fileFilter) {
        if (fileFilter instanceof RtfFileFilter) {
            final DefaultStyledDocument document = new DefaultStyledDocument();
            RTFEditorKit rtfEditorKit = new RTFEditorKit();
            try {
                rtfEditorKit.read(inputStream, document,
                        document.getStartPosition().getOffset());
                String text = document.getText(document.getStartPosition().getOffset(), document.getLength());
                // splitMatcher splits on whitespace, so punctuation stays attached to tokens until
                // addWord strips it.
                StrTokenizer tokenizer = new StrTokenizer(text, StrMatcher.splitMatcher());
                while (tokenizer.hasNext()) {
                    final String word = tokenizer.nextToken();
                    addWord(word);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fileFilter instanceof HtmlFileFilter) {
            final HTMLDocument document = new HTMLDocument();
            // Keeps the HTML reader from stopping when the page declares its charset in a meta
            // tag.
            document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
            final HTMLEditorKit htmlEditorKit = new HTMLEditorKit();
            try {
                htmlEditorKit.read(inputStream, document, document.getStartPosition().getOffset());
                String text = document.getText(document.getStartPosition().getOffset(), document.getLength());
                StrTokenizer tokenizer = new StrTokenizer(text, StrMatcher.splitMatcher());
                while (tokenizer.hasNext()) {
                  final String word = tokenizer.nextToken();
                    addWord(word);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // An InputStreamReader without a charset uses the platform default.
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                String line = null;
                while ((line = br.readLine()) != null) {
                    StrTokenizer tokenizer = new StrTokenizer(line, StrMatcher.splitMatcher());
                    while (tokenizer.hasNext()) {
                        final String word = tokenizer.nextToken();
                        addWord(word);
                    }
                }
                br.close();
            }  catch (IOException e) {
                // keep the words read so far
            }
        }
        // Natural String order; words are already lower-case, so case does not affect it.
        Collections.sort(tags);
    }

    /**
     * Strips the listed punctuation from both ends only, lower-cases the rest and ignores whatever
     * is left empty. Example: "(Hello," becomes hello, and a second hello raises its count from 1
     * to 2; don't keeps its inner apostrophe.
     */
    private void addWord(String string) {
        string = StringUtils.lowerCase(StringUtils.strip(string, "_,;!?.:()[]{}|\"'"));
        if (!StringUtils.isEmpty(string)) {
            if (frequencies.containsKey(string)) {
                frequencies.put(string, ((Integer) frequencies.get(string)) + 1);
            } else {
                tags.add(string);
                frequencies.put(string, 1);
            }
        }
    }

    public int getRowCount() {
        return tags.size();
    }

    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Tag";
            case 1:
                return "Frequency";
            case 2:
                return "Length";
            default:
                return null;
        }
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case 0:
                return String.class;
            case 1:
                return Integer.class;
            case 2:
                return Integer.class;
            default:
                return null;
        }
    }

    /**
     * Rows index tags; the count and the length are both derived from that word.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return (String) tags.get(rowIndex);
            case 1: return frequencies.get(tags.get(rowIndex));
            case 2: return ((String) tags.get(rowIndex)).length();
        }
        return null;
    }
}
