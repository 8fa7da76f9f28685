/*
 * Menu action that asks for a directory and loads it as a tree map. A directory-only chooser,
 * created lazily and reused, supplies the choice. The load runs on a new thread as a
 * DirectoryLoadTask, which reaches back through this action's package fields to the frame, the
 * container and the OpenFileAction that renders the result. The enabled state is set once at
 * construction from the security manager's read check.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.ui.swing.PlainFileChooser;
import com.daltevex.ui.swing.MainFrame;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.security.AccessControlException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import nu.xom.Element;

import com.daltevex.ui.swing.action.LocalizedAction;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.settings.Settings;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.DirectoryFileFilter;

public class OpenDirectoryAction extends LocalizedAction {
    /**
     * Receives the loaded data; its showTreeMap builds and displays the view.
     */
    final OpenFileAction openAction;
    final MainFrame parent;
    final Container container;
    private final ActionRegistry config;
    private final RenderHintsProvider resources;
    private final Settings resourceFinder;
    /**
     * Shared by all instances; it is the only filter the chooser offers and the one used to match
     * a given directory.
     */
    private static final ExtensionFileFilter defaultFilter = new DirectoryFileFilter();
    private final ExtensionFileFilter selectedFilter = defaultFilter;
    private JFileChooser chooser;
    private static final FileFilter[] filters = new FileFilter[]{defaultFilter};

    public OpenDirectoryAction(OpenFileAction openAction, MainFrame parent, Container container,
                               ActionRegistry config, RenderHintsProvider resources, Settings resourceFinder) {
        super("Open Directory", "action.opendirectory.label", true, resourceFinder);
        this.openAction = openAction;
        this.parent = parent;
        this.container = container;
        this.config = config;
        this.resources = resources;
        this.resourceFinder = resourceFinder;
        updateEnabledState();
    }

    /**
     * Builds the chooser on first call and caches it, starting in user.dir, showing directories
     * only and hiding the accept-all filter. If construction is refused with
     * AccessControlException, the field stays null and the next call tries again.
     */
    private JFileChooser getFileChooser() {
        if (chooser == null) {
            try {
                String userDir = System.getProperty("user.dir");
                chooser = new PlainFileChooser(new File(userDir));
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                chooser.setAcceptAllFileFilterUsed(false);
                chooser.setControlButtonsAreShown(true);

                for (final FileFilter filter : filters) {
                    chooser.addChoosableFileFilter(filter);
                }
                chooser.setFileFilter(selectedFilter);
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
     * Shows the chooser whenever file is null or does not exist, repeating until an existing one
     * is picked; cancelling returns without loading. For example, picking a directory that was
     * removed meanwhile reopens the dialog.
     */
    void open(File file, Element settingsElement) {
        FileFilter fileFilter = null;

        do {
            if (file == null || !file.exists()) {
                final JFileChooser fileChooser = getFileChooser();
                final int returnValue = fileChooser.showOpenDialog(parent);

                if (returnValue != JFileChooser.APPROVE_OPTION) {
                    return;
                }

                file = fileChooser.getSelectedFile();
            }

            // The first filter that accepts the file is kept, and later passes skip matching once
            // one is found.
            if (file != null && fileFilter == null) {
                for (final FileFilter filter : filters) {
                    if (filter.accept(file)) {
                        fileFilter = filter;
                        break;
                    }
                }
            }
        } while (file == null || !file.exists());

        openFile(file, settingsElement, fileFilter);
    }

    /**
     * Starts a new thread so the directory scan does not block the event thread.
     */
    private void openFile(File file, Element settingsElement, FileFilter fileFilter) {
        new Thread(new DirectoryLoadTask(this, file)).start();
    }

    /**
     * Updates the enabled state of this action.
     */
    private void updateEnabledState() {
        // With a security manager, a denied read of the current directory throws and disables the
        // action; without one the action is enabled.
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
