/*
 * Describes a directory whose file-system listing becomes a table. It can be built from a File or
 * from a saved DataSource element. writeTo saves it back as a type plus path and absolutePath
 * attributes. createTableModel hands the directory and an optional progress monitor to
 * FileSystemTableModel.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.FileSystemTableModel;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.ProgressMonitor;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

public class DirectoryDataSource implements DataSource {

    private final File directory;

    public DirectoryDataSource(final File directory) {
        this.directory = directory;
    }

    /**
     * Prefers absolutePath when that file exists, otherwise falls back to path, which is also
     * used when the absolutePath attribute is missing.
     */
    public DirectoryDataSource(final Element element) {
        String path = element.getAttributeValue("path");
        String absolutePath = element.getAttributeValue("absolutePath");
        File file = (absolutePath != null) ? new File(absolutePath) : null;
        if ((file != null) && file.exists()) {
            this.directory = file;
        } else {
            this.directory = new File(path);
        }
    }

    @Override
    public void writeTo(Element element) {
        Element dataSource = new Element("DataSource");
        dataSource.addAttribute(new Attribute("type", getType()));
        // Both forms are written so the element constructor can prefer the absolute path and still
        // fall back to the relative one when the directory has moved.
        dataSource.addAttribute(new Attribute("path", directory.getPath()));
        dataSource.addAttribute(new Attribute("absolutePath", directory.getAbsolutePath()));
        element.appendChild(dataSource);
    }

    String getType() {
        return "Directory";
    }

    @Override
    public TableModel createTableModel(Component parentComponent) {
        // Stays null in a headless environment or when creating the monitor throws
        // HeadlessException, and FileSystemTableModel then receives null.
        ProgressMonitor progressMonitor = null;
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                progressMonitor = new ProgressMonitor(parentComponent, "Scanning file system", "", 0, Integer.MAX_VALUE);
                // Both delays are 50 ms, so the monitor decides on and shows its popup almost at
                // once.
                progressMonitor.setMillisToDecideToPopup(50);
                progressMonitor.setMillisToPopup(50);
            } catch (HeadlessException ignored) {

            }
        }

        return new FileSystemTableModel(directory, progressMonitor);
    }

    @Override
    public Document getDocument() {
        // Directory sources supply no document, so callers get null.
        return null;
    }
}
