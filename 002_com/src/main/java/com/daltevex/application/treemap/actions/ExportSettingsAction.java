/*
 * Lets the user save the window geometry, application version, user name and project configuration
 * as an indented UTF-8 XML file. actionPerformed shows a reused, lazily built save dialog until
 * both a file and a filter are known, and asks before overwriting. It then builds a "TreeMap" root
 * element, which the project fills through saveConfiguration before the document is serialized.
 * setProject must supply a project first, because the action stays disabled while none is set.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.filing.fileio.FileUtils2;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.TreeMapFileFilter;
import com.daltevex.filing.fileio.filter.TreeMapSettingsFileFilter;
import com.daltevex.application.Module;
import com.daltevex.render.TreeDataModel;
import com.daltevex.settings.Settings;
import com.daltevex.ui.swing.MainFrame;
import com.daltevex.ui.swing.PlainFileChooser;
import com.daltevex.ui.swing.action.LocalizedAction;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.AccessControlException;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Serializer;

/**
 * Exports the current settings.
 *
 */
public class ExportSettingsAction extends LocalizedAction {
    private final MainFrame parent;

    private final Container container;

    private final Module application;

    private TreeDataModel project;

    /**
     * Both filters are static and shared by every instance. The XML settings filter is listed
     * first, so it wins when a file matches both during the fallback search in actionPerformed.
     */
    private static TreeMapSettingsFileFilter xmlFilter = new TreeMapSettingsFileFilter();
    private static TreeMapFileFilter settingsFilter = new TreeMapFileFilter();
    private static final FileFilter[] filters = new FileFilter[]{
            xmlFilter,
            settingsFilter
    };
    /**
     * Preselected only when the chooser is first built; later dialogs reuse the chooser, so they
     * keep whichever filter was last active.
     */
    private ExtensionFileFilter defaultFilter = xmlFilter;
    private JFileChooser fileChooser;

    public ExportSettingsAction(MainFrame parent, final Container container, final Module application, final Settings settings) {
        super("Export Settings", "action.exportsettings.label", true, settings);

        this.parent = parent;
        this.container = container;
        this.application = application;
        URL imageURL = settings.getResource("Export16.gif");
        if (imageURL != null) {
            putValue(SMALL_ICON, new ImageIcon(imageURL));
        }
    }

    public void actionPerformed(ActionEvent event) {
        JFileChooser fileChooser;
        File file;
        FileFilter fileFilter;
        // The dialog is shown again until both a file and a filter are known; cancelling at any
        // point returns without writing anything.
        do {
            fileChooser = createFileChooser();
            if (JFileChooser.APPROVE_OPTION != fileChooser.showSaveDialog(container)) {
                return;
            }
            file = fileChooser.getSelectedFile();
            fileFilter = fileChooser.getFileFilter();

            ExtensionFileFilter ff = (ExtensionFileFilter) fileFilter;
            // The selected file is passed through FileUtils2.withExtension with the active
            // filter's extension before it is checked or written.
            file = FileUtils2.withExtension(file, ff.getExtension());

            // With no active filter, the first entry of the filters array whose accept method
            // takes the file is used; if none does, the loop shows the dialog again.
            if (file != null && fileFilter == null) {
                for (FileFilter next : filters) {
                    if (next.accept(file)) {
                        fileFilter = next;
                        break;
                    }
                }
            }
        } while (file == null || fileFilter == null);

        // Only an explicit Yes overwrites an existing file; No or closing the dialog aborts the
        // export.
        if (file.exists()) {
            int i = JOptionPane.showConfirmDialog(parent, "File " + file.getName() + " already exist! Overwrite?", "File already exist", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (i != JOptionPane.YES_OPTION) {
                return;
            }
        }

        // Window position and size are stored as decimal strings, so a frame at 100,50 sized
        // 800x600 gives x="100" y="50" width="800" height="600".
        Element root = new Element("TreeMap");
        root.addAttribute(new Attribute("version", application.getVersion().toString()));

        root.addAttribute(new Attribute("x", Integer.toString(parent.getX())));
        root.addAttribute(new Attribute("y", Integer.toString(parent.getY())));
        root.addAttribute(new Attribute("width", Integer.toString(parent.getWidth())));
        root.addAttribute(new Attribute("height", Integer.toString(parent.getHeight())));
        root.addAttribute(new Attribute("user", application.getHandler().getUsername()));

        // The project appends its own configuration under this same root, so the header attributes
        // and the project content end up in one document.
        project.saveConfiguration(root);

        Document doc = new Document(root);
        try {
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            Serializer serializer = new Serializer(out, "UTF-8");
            // Nested elements are indented by four spaces. Write failures are only printed to
            // standard error, so the user sees no dialog.
            serializer.setIndent(4);
            serializer.write(doc);
            out.close();
        } catch (IOException ex) {
            System.err.println(ex);
        }
    }

    /**
     * Builds the chooser once, starting in the working directory, with files only and no all-files
     * filter. If the security check refuses, the field stays null and the next call tries again.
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

    /**
     * A null project disables the action, so actionPerformed only runs while there is a project to
     * save.
     */
    public void setProject(TreeDataModel project) {
        this.project = project;
        setEnabled(project != null);
    }
}
