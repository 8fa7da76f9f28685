/*
 * Walks a directory tree from a root and builds one row per file found. Each row holds the file's
 * name parts, size, modification time split into calendar fields, system icon and parent path.
 * populate recurses depth-first: it adds a directory's own files before descending into its
 * subdirectories, and passes down the array of folder names from the root. An optional
 * ProgressMonitor gets a maximum that grows by the number of subdirectories as each directory is
 * listed. Its progress rises once per finished subdirectory plus once for the root, so it reaches
 * the maximum only when the walk completes.
 */
package com.daltevex.data.table;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ProgressMonitor;
import javax.swing.filechooser.FileSystemView;

public class FileSystemTableModel extends BaseTableModel {
    /**
     * Each element is an Object[] of 12 values built by createRow, indexed directly by column.
     */
    private final List rows;
    private final FileSystemView fileSystemView;
    private final ProgressMonitor progressMonitor;
    /**
     * Count of directories finished so far, shared by every recursion level.
     */
    private int progress = 0;
    /**
     * Reused for every row; createRow sets it to the file's modification time before reading
     * fields.
     */
    private final Calendar calendar = Calendar.getInstance();

    public FileSystemTableModel(File rootDirectory, ProgressMonitor progressMonitor) {
        rows = new ArrayList();
        this.progressMonitor = progressMonitor;
        fileSystemView = FileSystemView.getFileSystemView();
        // Starts at 1 for the root itself. Example: a root with two empty subdirectories raises
        // the maximum to 3, and progress goes 1, 2, then 3 after the root returns.
        if (progressMonitor != null) progressMonitor.setMaximum(1);
        populate(rootDirectory, new String[]{});

        progress++;
        if (progressMonitor != null) progressMonitor.setProgress(progress);
    }

    private void populate(File directory, String[] pathElements) {
        // Cancelling stops descent into any directory not yet started; rows collected so far are
        // kept.
        if (progressMonitor != null && progressMonitor.isCanceled()) return;
        List directories = new ArrayList();
        // listFiles returns null for an unreadable directory or a non-directory, which then gives
        // no rows.
        File[] files = directory.listFiles();
        if (files == null) return;
        // Row order follows the order listFiles returns, which the platform decides.
        for (File file : files) {
            if (file.isDirectory()) {
                directories.add(file);
            } else {
                Icon icon = null;
                try {
                    if (file.exists()) {
                        icon = fileSystemView.getSystemIcon(file);
                    }
                } catch (RuntimeException e) {
                    // no icon available for this file
                }
                rows.add(createRow(pathElements, file, icon));
            }
        }
        if (progressMonitor != null)
            progressMonitor.setMaximum(progressMonitor.getMaximum() + directories.size());
        for (Iterator iterator = directories.iterator(); iterator.hasNext();) {
            File file = (File) iterator.next();
            if (progressMonitor != null) progressMonitor.setNote(file.getName());
            // Each subdirectory gets its own longer copy of the path, so rows already built for
            // this directory keep an unchanged array. Example: descending from {"a"} into b gives
            // {"a", "b"}.
            String[] addedPathElements = new String[pathElements.length + 1];
            System.arraycopy(pathElements, 0, addedPathElements, 0, pathElements.length);
            addedPathElements[addedPathElements.length - 1] = file.getName();
            populate(file, addedPathElements);
            progress++;
            if (progressMonitor != null) progressMonitor.setProgress(progress);
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 11;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return ((Object[]) rows.get(rowIndex))[columnIndex];
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Path";
            case 1:
                return "Name";
            case 2:
                return "Type";
            case 3:
                return "Size";
            case 4:
                return "Modified";
            case 5:
                return "Year";
            case 6:
                return "Month";
            case 7:
                return "Day";
            case 8:
                return "Day of Week";
            case 9:
                return "Hour";
            case 10:
                return "Icon";
            case 11:
                return "Path";
            default:
                return null;
        }
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case 0:
                return String[].class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                return Long.class;
            case 4:
                return Date.class;
            case 5:
                return Integer.class;
            case 6:
                return Integer.class;
            case 7:
                return Integer.class;
            case 8:
                return Integer.class;
            case 9:
                return Integer.class;
            case 10:
                return Icon.class;
            case 11:
                return String.class;
            default:
                return null;
        }
    }

    /**
     * Column 0 holds folder names from the root down, excluding the root itself, so a file
     * directly in the root gets an empty array.
     */
    private Object[] createRow(final String[] pathElements, final File file, final Icon icon) {
        String fileName = file.getName();
        calendar.setTimeInMillis(file.lastModified());
        Object[] objects = new Object[12];
        objects[0] = pathElements;
        objects[1] = com.daltevex.filing.fileio.FileUtils2.getFileName(fileName);
        objects[2] = com.daltevex.filing.fileio.FileUtils2.getExtension(fileName);
        // length is in bytes.
        objects[3] = file.length();
        objects[4] = new Date(file.lastModified());
        objects[5] = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is 0. HOUR is the 12-hour value from 0 to 11,
        // and DAY_OF_WEEK counts Sunday as 1.
        objects[6] = calendar.get(Calendar.MONTH);
        objects[7] = calendar.get(Calendar.DAY_OF_MONTH);
        objects[8] = calendar.get(Calendar.DAY_OF_WEEK);
        objects[9] = calendar.get(Calendar.HOUR);
        objects[10] = icon;
        objects[11] = com.daltevex.filing.fileio.FileUtils2.getParentPath(file.getAbsolutePath());
        return objects;
    }
}
