/*
 * Reads every non-directory entry of a zip stream once, at construction, and shows each one as a
 * table row with eleven columns. The constructor walks the ZipInputStream and fills two parallel
 * lists, so index i in both lists refers to the same entry. getValueAt, getColumnName and
 * getColumnClass each switch on the same column indexes. Adding a column therefore means updating
 * all three switches plus getColumnCount.
 */
package com.daltevex.data.table;

import com.daltevex.filing.fileio.FileUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFileTableModel extends BaseTableModel {
    private final List entries = new ArrayList();
    private final List entryPaths = new ArrayList();

    public ZipFileTableModel(InputStream in) {
        super();

        final ZipInputStream stream = new ZipInputStream(in);

        try {
            ZipEntry zipEntry;
            while ((zipEntry = stream.getNextEntry()) != null) {
                if (!zipEntry.isDirectory()) {
                    entries.add(zipEntry);

                    // The name is split on both slash and backslash. The last token is the file
                    // name, so path keeps only the folder tokens; for example "a/b/c.txt" gives
                    // {"a", "b"}.
                    final String[] items = new org.apache.commons.lang.text.StrTokenizer(zipEntry.getName(), org.apache.commons.lang.text.StrMatcher.charSetMatcher("\\/")).getTokenArray();
                    final String[] path = new String[items.length - 1];
                    for (int i = 0; i < items.length - 1; i++)
                        path[i] = items[i];
                    entryPaths.add(path);
                }
            }
        } catch (IOException e) {
            // An IOException stops the loop, but entries already read stay in the lists, so the
            // table can show only part of the archive.
            e.printStackTrace();
        }
    }

    public int getRowCount() {
        return entries.size();
    }

    public int getColumnCount() {
        return 11;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        final ZipEntry zipEntry = (ZipEntry) entries.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return entryPaths.get(rowIndex);
            case 1:
                return FileUtils2.getFileName(zipEntry.getName());
            case 2:
                return FileUtils2.getExtension(zipEntry.getName());
            case 3:
                return new Date(zipEntry.getTime());
            case 4:
                return zipEntry.getSize();
            case 5:
                // Gives the percentage saved by compression; for example, size 200 and compressed
                // size 50 give 150 / 2.0 = 75.0.
                return (zipEntry.getSize() - zipEntry.getCompressedSize()) / ((double) zipEntry.getSize() / 100);
            case 6:
                return zipEntry.getCompressedSize();
            case 7:
                return zipEntry.getCrc();
            case 8:
                return FileUtils2.getParentPath(zipEntry.getName());
            case 9:
                return zipEntry.getMethod();
            case 10:
                return zipEntry.getComment();
        }
        // Column indexes outside 0 to 10 give null here, and also in getColumnName and
        // getColumnClass.
        return null;
    }

    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "Path";
            case 1:
                return "Name";
            case 2:
                return "Type";
            case 3:
                return "Modified";
            case 4:
                return "Size";
            case 5:
                return "Ratio";
            case 6:
                return "Packed";
            case 7:
                return "CRC";
            case 8:
                return "Directory";
            case 9:
                return "Method";
            case 10:
                return "Comment";
        }
        return null;
    }

    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                // The Path column holds the folder names as an array, not as a joined string.
                return String[].class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                return Date.class;
            case 4:
                return Long.class;
            case 5:
                return Double.class;
            case 6:
                return Long.class;
            case 7:
                return Long.class;
            case 8:
                return String.class;
            case 9:
                return Integer.class;
            case 10:
                return String.class;
        }
        return null;
    }
}
