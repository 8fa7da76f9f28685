/*
 * Menu action that opens a data file as a tree map and also owns the display step shared with the
 * directory loader. open picks or checks a file and a format filter, openFile runs a FileLoadTask
 * on a new thread, and showTreeMap turns the loaded table model into a TreeRenderer and gets
 * DisplayTreeMapTask onto the event thread. The frame, container, registry, hints and settings
 * fields are package-visible so those tasks can reach them.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.ui.swing.PlainFileChooser;
import com.daltevex.ui.swing.MainFrame;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.security.AccessControlException;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

import nu.xom.Element;

import com.daltevex.ui.swing.action.LocalizedAction;
import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.DataSourceFactory;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.settings.Settings;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.application.treemap.model.TreeMapView;
import com.daltevex.render.TreeRenderer;

public class OpenFileAction extends LocalizedAction {
    final MainFrame frame;
    final Container container;
    final ActionRegistry config;
    final RenderHintsProvider resources;
    final Settings resourceFinder;
    private Element element = null;
    private ExtensionFileFilter defaultFilter;
    private JFileChooser chooser;
    /**
     * Read and cleared by DisplayTreeMapTask, which starts it at most once.
     */
    Timer loadingTimer;
    private boolean initial = true;

    public OpenFileAction(String filterName, MainFrame frame, Container container,
                          ActionRegistry config, RenderHintsProvider resources, Settings resourceFinder) {
        super("Open", "action.open.label", true, resourceFinder);
        this.frame = frame;
        this.container = container;
        this.config = config;
        this.resources = resources;
        this.resourceFinder = resourceFinder;
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        // A missing Open16.gif resource just leaves the action without a small icon.
        URL openIconURL = resourceFinder.getResource("Open16.gif");
        if (openIconURL != null) {
            putValue(Action.SMALL_ICON, new ImageIcon(openIconURL));
        }

        updateEnabledState();

        // This filter is the one preselected when the chooser is built.
        this.defaultFilter = DataSourceFactory.getFactoryByName(filterName);
    }

    /**
     * Lazily builds and caches a files-only chooser rooted at user.dir, listing every format
     * filter from DataSourceFactory with the default preselected; an AccessControlException leaves
     * it null, so a later call retries.
     */
    private JFileChooser getFileChooser() {
        if (chooser == null) {
            try {
                final String userDir = System.getProperty("user.dir");  //$NON-NLS-1$
                chooser = new PlainFileChooser(new File(userDir));
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                chooser.setAcceptAllFileFilterUsed(false);
                chooser.setControlButtonsAreShown(true);
                for (FileFilter filter : (Iterable<FileFilter>) DataSourceFactory.getAllFormatNames()) {
                    chooser.addChoosableFileFilter(filter);
                }

                chooser.setFileFilter(defaultFilter);
            }
            catch (final AccessControlException e) {
                chooser = null;
            }
        }
        return chooser;
    }

    /**
     * Invoked when an action occurs.
     *
     * @param e
     */
    public void actionPerformed(ActionEvent e) {
        open(null, null);
    }

    /**
     * Takes a file to open directly, or null to ask the user; a non-null settingsElement is later
     * applied to the view's configuration.
     */
    public void open(File file, Element settingsElement) {
        initial = false;

        // A chooser still showing from an earlier call is cancelled before another dialog is
        // shown.
        if (chooser != null && chooser.isShowing()) {
            chooser.cancelSelection();
        }
        FileFilter fileFilter = null;

        // Loops until an existing file is chosen: a null or missing file brings up the dialog, and
        // a file picked there also takes the chooser's current filter. When no file was passed,
        // cancelling leaves the loop with nothing to open.
        do {
            if (file == null || !file.exists()) {
                final JFileChooser fileChooser = getFileChooser();
                final int returnValue = fileChooser.showOpenDialog(frame);

                if (returnValue != JFileChooser.APPROVE_OPTION) {
                    break;
                }

                file = fileChooser.getSelectedFile();
                fileFilter = fileChooser.getFileFilter();
            }

            // A file given without a filter is matched against each format filter in turn; if none
            // accepts it, null is passed on.
            if (file != null && fileFilter == null) {
                for (final FileFilter filter : (Iterable<FileFilter>) DataSourceFactory.getAllFormatNames()) {
                    if (filter.accept(file)) {
                        fileFilter = filter;
                        break;
                    }
                }
            }
        } while (file == null || !file.exists());

        if (file != null) {
            openFile(file, settingsElement, fileFilter);
        }
    }

    /**
     * The load runs on a new thread so reading the file does not block the event thread.
     */
    private void openFile(File file, Element settingsElement, FileFilter fileFilter) {
        new Thread(new FileLoadTask(this, fileFilter, file, settingsElement)).start();
    }

    /**
     * May be called from a loader thread or the event thread. When the registry's logo flag is on,
     * the sizes go to standard output, for example "Loaded 120 rows X 4 columns".
     */
    public void showTreeMap(DataSource dataSource, Element settingsElement, TableModel tableModel, String title) {
        if (config.isLogoEnabled()) {
            System.out.println("Loaded " + tableModel.getRowCount() + " rows X " + tableModel.getColumnCount() + " columns");
        }

        TreeMapView treeMapModel = new TreeRenderer(dataSource, tableModel, element);
        // A given settings element is applied after construction through loadConfiguration.
        if (settingsElement != null) {
            treeMapModel.loadConfiguration(settingsElement);
        }

        Runnable displayer = new DisplayTreeMapTask(this, title, treeMapModel);

        // display tree map
        if (SwingUtilities.isEventDispatchThread()) {
            displayer.run();
        }
        else {
            SwingUtilities.invokeLater(displayer);
        }
    }

    /**
     * Updates the enabled state of this action.
     */
    private void updateEnabledState() {
        // A security manager that denies reading the current directory disables the action;
        // without a security manager it is enabled.
        try {
            SecurityManager securityManager = System.getSecurityManager();
            if (securityManager != null) {
                securityManager.checkRead(".");  // $NON-NLS-1$
            }
            setEnabled(true);
        } catch (Exception e) {
            setEnabled(false);
        }
    }
}
