/*
 * Lets the user pick a target file and delegates the writing to the shared SaveAction, whose save
 * records the file so plain Save reuses it. The chooser proposes the frame's current file, or a
 * file named after the frame's file name, with the extension of the default data source reader's
 * filter. An existing file is overwritten only after an explicit Yes. The action is enabled
 * exactly when a view is set, and SaveAsLabelListener refreshes its caption from the store.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.application.treemap.model.TreeMapView;
import com.daltevex.settings.Settings;
import com.daltevex.settings.store.Store;
import com.daltevex.data.source.DataSourceFactory;
import com.daltevex.filing.fileio.DefaultFileSelectionModel;
import com.daltevex.filing.fileio.FileChooserComponent;
import com.daltevex.filing.fileio.FileChooserPanel;
import com.daltevex.filing.fileio.FileUtils2;
import com.daltevex.filing.fileio.SelectionBinder;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.ui.swing.MainFrame;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SaveAsAction extends AbstractAction {

    private final MainFrame frame;

    private TreeMapView treeMap;

    private final SaveAction saveAction;

    /**
     * Static, so it is fetched from the default data source factory once, when the class loads,
     * and its extension and filter are reused by every dialog.
     */
    private final static ExtensionFileFilter chooserFactory = DataSourceFactory.getDefaultFactory().getReader();

    public SaveAsAction(MainFrame mainFrame, SaveAction saveAction, Store store, Settings settings) {
        super();

        this.frame = mainFrame;
        this.saveAction = saveAction;

        final URL imageResource = settings.getResource("SaveAs16.gif");
        if (imageResource != null) {
          putValue(SMALL_ICON, new ImageIcon(imageResource));
        }
        updateName(store);
        if (store != null) {
          store.addListener(new SaveAsLabelListener(this, store));
        }
    }

    public void setTreeMap(TreeMapView treeMap) {
        this.treeMap = treeMap;
        // A null view disables the action, so the UI never passes a null view to save.
        setEnabled(treeMap != null);
    }
    
    public void actionPerformed(ActionEvent evt) {
        // Show file chooser dialog to select the target file
        DefaultFileSelectionModel fileSelectionModel = new DefaultFileSelectionModel();
        FileChooserComponent fileChooserComponent = new FileChooserPanel(fileSelectionModel);

        // Without a current file, a File is built from frame.getFileName(); if that name has no
        // directory part, it resolves against the working directory.
        File defaultFile = frame.getFile();
        if (defaultFile == null) {
            String fileName = frame.getFileName();
            defaultFile = new File(fileName);
        }
        else {
            defaultFile = frame.getFile();
        }

        // The proposed file gets the reader's extension through FileUtils2.withExtension, and the
        // same filter limits which files are listed.
        fileChooserComponent.setSelectedFile(FileUtils2.withExtension(defaultFile, chooserFactory.getExtension()));
        fileChooserComponent.addFilter(chooserFactory);
        new SelectionBinder(fileSelectionModel, fileChooserComponent);
        JFileChooser chooser = fileChooserComponent.getChooser();
        chooser.rescanCurrentDirectory();

        // Modal: it blocks until the user approves, cancels or closes the dialog.
        final int rv = chooser.showSaveDialog(frame);
        // Read before the result is checked but used only when rv is APPROVE_OPTION.
        final File selectedFile = chooser.getSelectedFile();
        if (rv == JFileChooser.APPROVE_OPTION) {
            // If the file exists, then ask whether we should overwrite it
            if (selectedFile.exists()) {
                // Only an explicit Yes overwrites. Closing the confirm dialog returns neither Yes nor
                // No, so it cancels like No.
                if (JOptionPane.showConfirmDialog(frame, "File " + selectedFile.getName() + " already exist! Overwrite?", "File already exist", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                    return;
                }
            }

            // Write the data model and view model to the selected file
            saveAction.save(selectedFile, treeMap);
        }
    }

    /**
     * Always appends an ellipsis, so the default caption becomes "Save As...".
     */
    void updateName(final Store store) {
        String caption = "Save As";
        if (store != null && store.contains("action.saveas.label")) {
          caption = (String) store.get("action.saveas.label");
        }
        putValue(NAME, caption + "...");
    }
}
