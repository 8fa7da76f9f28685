/*
 * Saves a tree map view as a zip file with two entries: the view's table model serialized as
 * datasource.ser, then a treemap.xml document built with XOM whose root holds the application
 * version, the frame's position and size and the user name, plus whatever the view adds through
 * saveConfiguration. The action remembers the last file and view passed to save, so invoking it
 * again rewrites the same file, and it is enabled only when both are known. SaveAsAction supplies
 * the first file, and SaveLabelListener refreshes the caption from the store.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.application.Module;
import com.daltevex.application.treemap.model.TreeMapView;
import com.daltevex.settings.Settings;
import com.daltevex.settings.store.Store;
import com.daltevex.data.table.TableModels;
import com.daltevex.ui.swing.MainFrame;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Serializer;

public class SaveAction extends AbstractAction {

    private final MainFrame frame;

    /**
     * Set at the start of every save call, before writing, so it holds the target even after a
     * failed write and a later invocation retries that file.
     */
    private File file;

    private TreeMapView treeMapModel;

    private final Module application;

    public SaveAction(MainFrame mainFrame, Module application, Store store, Settings model) {
        super();

        this.frame = mainFrame;
        this.application = application;

        // The shortcut is S with the platform's menu modifier key, such as Ctrl on Windows or
        // Command on macOS.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        // The icon is optional; a missing resource leaves the action without one.
        final URL imageResource = model.getResource("Save16.gif");
        if (imageResource != null) {
          putValue(SMALL_ICON, new ImageIcon(imageResource));
        }

        // The caption is set even when the store is null; the listener is added only for a real
        // store.
        updateName(store);
        if (store != null) {
          store.addListener(new SaveLabelListener(this, store));
        }
    }

    /**
     * Relies on the enabled rule: through the UI this runs only while both file and treeMapModel
     * are set.
     */
    public void actionPerformed(ActionEvent evt) {
        save(file, treeMapModel);
    }

    /**
     * file and treeMap must be non-null, and the frame is dereferenced as well, so this action
     * needs the main frame given at construction.
     */
    public void save(File file, TreeMapView treeMap) {
        this.file = file;
        this.treeMapModel = treeMap;

        // Create XML document
        final Element rootElement = new Element("TreeMap");
        rootElement.addAttribute(new Attribute("version", application.getVersion().toString()));
        // Bounds are written as decimal strings; for example, a frame at 100,50 sized 800 by 600
        // yields x="100" y="50" width="800" height="600".
        rootElement.addAttribute(new Attribute("x", Integer.toString(frame.getX())));
        rootElement.addAttribute(new Attribute("y", Integer.toString(frame.getY())));
        rootElement.addAttribute(new Attribute("width", Integer.toString(frame.getWidth())));
        rootElement.addAttribute(new Attribute("height", Integer.toString(frame.getHeight())));
        rootElement.addAttribute(new Attribute("user", application.getHandler().getUsername()));
        // The view adds its own configuration beneath the root element; the XML is serialized only
        // later, so everything it adds here is saved.
        treeMap.saveConfiguration(rootElement);
        final Document document = new Document(rootElement);

        try {
            // Open a zip file stream
            ZipOutputStream zipStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));

            // Add a zip entry for the data source
            zipStream.putNextEntry(new ZipEntry("datasource.ser"));
            // The data entry is written first, so datasource.ser comes before treemap.xml in the
            // archive.
            TableModel tableModel = TableModels.asExternalizable(treeMap.getTableModel());
            // The object stream writes straight into the current zip entry; closeEntry ends that
            // entry before the XML entry starts.
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(zipStream);
            objectOutputStream.writeObject(tableModel);
            zipStream.closeEntry();

            // Add a zip entry for the model
            zipStream.putNextEntry((new ZipEntry("treemap.xml")));
            // The XML goes into the second entry as UTF-8 with four-space indentation.
            Serializer serializer = new Serializer(zipStream, "UTF-8");
            serializer.setIndent(4);
            serializer.write(document);
            zipStream.closeEntry();

            // Close the zip file stream
            zipStream.close();
        }
        catch (IOException e) {
            // An I/O failure is printed to stderr and shown to the user. The frame does not record
            // the file, but the action stays enabled so the save can be retried.
            System.err.println(e);
            JOptionPane.showMessageDialog(null, "Could not save " + file + ": " + e.getMessage(),
                "Save", JOptionPane.ERROR_MESSAGE);
            updateEnabled();
            return;
        }

        // The frame is given the file only after the archive has been fully written and closed.
        frame.setFile(file);
        updateEnabled();
    }

    public void setTreeMap(final TreeMapView treeMap) {
        this.treeMapModel = treeMap;
        updateEnabled();
    }

    /**
     * Example: after setTreeMap(view) with no file yet, the action stays disabled; once Save As
     * has called save, both are set and it becomes enabled.
     */
    private void updateEnabled() {
        setEnabled(file != null && treeMapModel != null);
    }

    /**
     * Falls back to "Save" when the store is null or lacks the key; SaveLabelListener calls this
     * again on each store event.
     */
    void updateName(final Store store) {
        String caption = "Save";
        if (store != null && store.contains("action.save.label")) {
          caption = (String) store.get("action.save.label");
        }
        putValue(NAME, caption);
    }
}
