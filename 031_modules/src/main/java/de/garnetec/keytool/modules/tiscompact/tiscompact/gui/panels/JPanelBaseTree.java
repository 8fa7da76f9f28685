/*
 * Tree panel of the key explorer. The constructor stores the file model and data panel, reads the
 * card-number grouping option, lays out the tree scroll pane, shows a parsing progress dialog and
 * sets the parent dialog's title. addNode and addNodes insert nodes directly under rootNode
 * through treeModel, so both must be assigned before nodes are added. chooseFile wraps a
 * single-file chooser and returns the picked absolute path or an empty string.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels;

import de.ixsavio.tools.guielement.ProgressViewer;
import de.garnetec.keytool.gui.helper.ConfigDataProvider;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.filedatamodel.FileDataModel;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.AbstractDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.treenodes.KeyExplorerTreeNode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class JPanelBaseTree
        extends JPanel {

    GlobalData globalData = GlobalData.getInstance();

    /**
     * Die Wurzel des Baumes
     */
    KeyExplorerTreeNode rootNode;
    /* Der JTree */
    JTree tree;
    FileDataModel fileDataModel;
    /* Das Model des  Baumes */
    DefaultTreeModel treeModel;
    /* ScrollPane für den Baum */
    JScrollPane treeScrollPane = new JScrollPane();

    TranslationInterface translation;
    JPanelBaseData dataPanel = null;
    JDialog parent = null;

    Collection selectedNodes = null;

    JPanel contentPanel = new JPanel();

    AbstractDataProvider dataProvider;

    private boolean groupedByCardNumber = false;

    boolean initialized = false;

    ConfigDataProvider configData;

    TreePath selectedPath;


    public JPanelBaseTree(final FileDataModel fileDataModel, final JPanelBaseData jPanelBaseData, final JDialog parent,
            ConfigDataProvider configDataProvider) {
        this.fileDataModel = fileDataModel;
        this.dataPanel = jPanelBaseData;

        // A null provider is replaced by a default ConfigDataProvider so the grouping option can
        // still be read.
        if (configDataProvider == null) {
            configDataProvider = new ConfigDataProvider();
        }

        try {
            this.translation = GlobalTranslation.getInstance();

            this.parent = parent;
            this.groupedByCardNumber = configDataProvider.hasTobeGroupedByCardNumber();

            // Any exception here, including one from a null parent dialog, is logged rather than
            // thrown.
            showParsingProgress();
        } catch (Exception exception) {
            GlobalData.getInstance().showInLogViewer(exception);
        }

    }


    private void showParsingProgress()
            throws Exception {
        // Removing the scroll pane first keeps it from being added twice if this runs again. The
        // layout field is already set by its initializer, because field initializers run before
        // the constructor body even though it is declared further down.
        remove(treeScrollPane);
        this.setLayout(layout);
        this.add(treeScrollPane,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
        this.setPreferredSize(new Dimension(200, 200));
        this.setMinimumSize(new Dimension(200, 200));
        // The indeterminate viewer carries the translated PARSING text plus a space, hides its
        // cancel button and is disposed before this method returns.
        ProgressViewer progressViewer = new ProgressViewer(parent, "", false);
        progressViewer.setIndeterminate(true);
        progressViewer.setDescription(translation.getMessageText("PARSING") + " ");
        progressViewer.setVisible(true);
        progressViewer.setCancelButtonVisible(false);
        progressViewer.dispose();
        parent.setTitle(translation.getElementText("PRODUCT_NAME"));
    }

    public void addNodes(final DefaultMutableTreeNode[] defaultMutableTreeNodes) {
        for (int i = 0; i < defaultMutableTreeNodes.length; i++) {
            addNode(defaultMutableTreeNodes[i]);
        }
    }


    public void addNode(final DefaultMutableTreeNode defaultMutableTreeNode) {
        int insertionIndex = 0;
        // Index 0 puts each node first under the root, so addNodes with a, b, c leaves them
        // ordered c, b, a.
        treeModel.insertNodeInto(defaultMutableTreeNode, rootNode, insertionIndex);
    }


    public void openFiles(final String[] fileNames) {
    }

    GridBagLayout layout = new GridBagLayout();
    private boolean dirty = false;

    private String chooseFile(String fileName) {
        JFileChooser fc = new JFileChooser();
        String title = "FILENAME";
        String selectedFile = fileName;
        int approvedButton = -1;

        title = translation.getElementText(title);

        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setMultiSelectionEnabled(false);
        fc.setDialogTitle(title);
        fc.setSelectedFile(new File(selectedFile));

        // The approve button is labelled with the translated NAM_OK text. Cancelling or closing
        // yields an empty string rather than the preselected name.
        approvedButton = fc.showDialog(this.getParent(), translation.getElementText("NAM_OK"));
        if (approvedButton == JFileChooser.APPROVE_OPTION) {
            selectedFile = fc.getSelectedFile().getAbsolutePath();
        } else {
            selectedFile = "";
        }
        return selectedFile;
    }

}
