/*
 * Lets the user pick an XML settings file and hands its root element to the current project's
 * loadConfiguration. The open dialog is shown repeatedly until an existing file with a known
 * filter is chosen. The file is then parsed without validation and applied only when its root
 * element is named "TreeMap". The chooser is built lazily and reused, and setProject enables the
 * action only while a project is set.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.TreeMapSettingsFileFilter;
import com.daltevex.settings.Settings;
import com.daltevex.render.TreeDataModel;
import com.daltevex.ui.swing.PlainFileChooser;
import com.daltevex.ui.swing.action.LocalizedAction;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.security.AccessControlException;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

/**
 * Imports settings from an xml file.
 *
 */
public class ImportSettingsAction extends LocalizedAction {
    private final Container container;

    private TreeDataModel project;

    private static TreeMapSettingsFileFilter xmlFilter = new TreeMapSettingsFileFilter();
    /**
     * Only the XML settings filter is offered, so the fallback search can match this one filter at
     * most.
     */
    private static final FileFilter[] filters = new FileFilter[]{
            xmlFilter,
    };
    private ExtensionFileFilter defaultFilter = xmlFilter;
    private JFileChooser fileChooser;

    public ImportSettingsAction(final Container container, final Settings settings) {
        super("Import Settings", "action.importsettings.label", true, settings);

        this.container = container;
        URL imageURL = settings.getResource("Import16.gif");
        if (imageURL != null) {
            putValue(SMALL_ICON, new ImageIcon(imageURL));
        }
    }

    public void actionPerformed(ActionEvent event) {
        JFileChooser fileChooser;
        File file;
        FileFilter fileFilter;
        // A name that does not exist on disk also shows the dialog again; cancelling returns
        // without loading.
        do {
            fileChooser = createFileChooser();
            if (JFileChooser.APPROVE_OPTION != fileChooser.showOpenDialog(container)) {
                return;
            }
            file = fileChooser.getSelectedFile();
            fileFilter = fileChooser.getFileFilter();
            // When the chooser reports no filter, the file is matched against the filters array,
            // and a file that every filter rejects keeps the loop going.
            if (file != null && fileFilter == null) {
                for (FileFilter next : filters) {
                    if (next.accept(file)) {
                        fileFilter = next;
                        break;
                    }
                }
            }
        } while (file == null || !file.exists() || fileFilter == null);

        // The false argument turns off DTD validation, so only well-formedness is checked.
        Builder parser = new Builder(false);
        Element root;
        try {
            Document doc = parser.build(new BufferedInputStream(new FileInputStream(file)));
            root = doc.getRootElement();

            // A document with any other root name is ignored without notice and leaves the project
            // unchanged.
            if (root.getLocalName().equals("TreeMap")) {
                project.loadConfiguration(root);
            }
        } catch (ParsingException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Built once in the working directory, with files only and no all-files filter; a security
     * refusal leaves the field null so the next call retries.
     */
    private JFileChooser createFileChooser() {
        if (fileChooser == null) {
            try {
                String lastFile = System.getProperty("user.dir");
                fileChooser = new PlainFileChooser(new File(lastFile));
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fileChooser.setAcceptAllFileFilterUsed(false);
                fileChooser.setControlButtonsAreShown(true);
                for (FileFilter filter : filters) {
                    fileChooser.addChoosableFileFilter(filter);
                }
                fileChooser.setFileFilter(defaultFilter);
            } catch (AccessControlException e) {
                fileChooser = null;
            }
        }
        return fileChooser;
    }

    public void setProject(TreeDataModel project) {
        this.project = project;
        setEnabled(project != null);
    }

}
