/*
 * Contract for a source that fills a Swing tree. It supplies child nodes or populates a
 * DefaultTreeModel for a given TreePath and provides a data provider for a path. It also reports
 * labels, status, licence, signature and connection state for the surrounding UI.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces;

import de.garnetec.keytool.gui.signaturechecking.AbstractSignatureCheckDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.AbstractDataProvider;

import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public interface TreeNodeRetrieverInterface {
    /**
     * The three path-based methods share a forceReLogin flag and receive the owning JDialog.
     */
    MutableTreeNode[] getTreeNodes(TreePath treePath,
                                   boolean forceReLogin,
                                   JDialog owner);

    void populateTreeModel(DefaultTreeModel treeModel,
                           TreePath treePath,
                           boolean forceReLogin,
                           JDialog owner);

    AbstractDataProvider getDataProvider(TreePath treePath,
                                         boolean forceReLogin,
                                         JDialog owner);

    /**
     * Description and status text both depend on whether admin mode is active.
     */
    String getNodeDescription(boolean adminMode);

    String getRootLabel();

    String getBackLabel();

    String getNewLabel();

    String getDeleteLabel();

    String getCaseLabel();

    boolean isDoEnabled();

    boolean isCardNumberGroupingAvailable();

    String getDescription();

    String getStatusText(boolean adminMode);

    boolean isConnected();

    String getTitle();

    String getVersion();

    public Object getSelectedItem();

    boolean isExpired(long l);

    String getElementName(int i);

    AbstractSignatureCheckDataProvider getSignatureChecker();

    boolean isSignatureValid();

    boolean isLicensed();

    JPanel getPanel();

    void setLocale(Locale locale);
}
