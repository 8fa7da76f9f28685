/*
 * Top-level key explorer panel that puts the tree panel and the data panel side by side in a split
 * pane above a status bar. It acts as the StatusLoggerIf for both timers it owns. logStatus writes
 * translated text into the progress item and logWarning writes raw text into the label. A positive
 * time arms the matching ClearStatusBarTimer, which later calls back with empty text to blank that
 * part. setActive either resets the progress item to 0 and shows it, or fills it to 100.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.ProgressStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.swing.JideBoxLayout;

import de.garnetec.keytool.gui.helper.ConfigDataProvider;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.StatusLoggerIf;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.filedatamodel.FileDataModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class JPanelKeyExplorer
        extends JPanel
        implements StatusLoggerIf {
    JSplitPane splitPane;
    JPanelBaseData dataPanel;
    JPanelBaseTree treePanel;
    FileDataModel fileDataModel;
    TranslationInterface translation;
    JDialog parent = null;
    GridBagLayout rootLayout = new GridBagLayout();
    GridBagLayout statusBarLayout = new GridBagLayout();
    GridBagLayout contentLayout = new GridBagLayout();
    final ProgressStatusBarItem progressItem = new ProgressStatusBarItem();
    final LabelStatusBarItem statusLabel = new LabelStatusBarItem("");
    /**
     * Each timer is given this panel as its logger, so its clearing calls come back through
     * logStatus or logWarning with time -1, which does not rearm it.
     */
    ClearStatusBarTimer messageClearTimer = new ClearStatusBarTimer(this, ClearStatusBarTimer.MESSAGE_PART);
    ClearStatusBarTimer statusClearTimer = new ClearStatusBarTimer(this, ClearStatusBarTimer.STATUS_PART);

    ConfigDataProvider configData;

    public JPanelKeyExplorer(final TranslationInterface translationInterface, final FileDataModel fileDataModel,
            final JDialog parent, final ConfigDataProvider configDataProvider) {
        LookAndFeelFactory.installJideExtension();
        Thread th, th1;
        try {
            this.parent = parent;
            this.translation = translationInterface;
            this.fileDataModel = fileDataModel;
            configData = configDataProvider;
            initLayout();
            // The timers are Thread subclasses but run inside wrapper threads that carry the
            // names. If initLayout throws, neither timer is started.
            th = new Thread(messageClearTimer);
            th1 = new Thread(statusClearTimer);
            th.setName("WorkshopTools - MessageClearing");
            th1.setName("WorkshopTools - StatusClearing");
            th.start();
            th1.start();
        } catch (Exception exception) {
            GlobalData.getInstance().showInLogViewer(exception);
        }
    }


    private void initLayout()
            throws Exception {
        StatusBar statusBar;

        setLayout(rootLayout);
        this.setPreferredSize(new Dimension(800, 750));

        // The data panel is created first because the tree panel keeps a reference to it.
        this.dataPanel = new JPanelBaseData();
        this.treePanel = new JPanelBaseTree(fileDataModel, dataPanel, parent, configData);
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setLeftComponent(treePanel);
        splitPane.setRightComponent(dataPanel);
        splitPane.setOneTouchExpandable(true);
        // The divider starts 150 px from the left, giving the tree a narrow column, and one-touch
        // arrows let the user collapse either side.
        splitPane.setDividerLocation(150);

        /*** Statusbar */
        statusBar = createStatusBar();

        this.add(splitPane,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
        // The status bar sits in the row below the split pane and spans two columns. It takes no
        // extra space by weight and is padded 4 px vertically and 9 px horizontally.
        this.add(statusBar,
                new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(4, 9, 4, 9), 2, 2));
    }


    private StatusBar createStatusBar() {
        StatusBar statusBar;

        statusBar = new StatusBar();
        statusBar.setPreferredSize(new Dimension(100, 30));

        /* Fortschrittsanzeige */
        progressItem.setIndeterminate(true);
        progressItem.setPreferredSize(new Dimension(100, 30));
        statusBar.add(progressItem, JideBoxLayout.VARY);
        /* Statusmeldung */
        statusLabel.setText("");
        statusLabel.setPreferredSize(new Dimension(100, 30));
        statusLabel.setAlignment(SwingConstants.CENTER);
        statusBar.add(statusLabel, JideBoxLayout.FLEXIBLE);
        return statusBar;
    }

    public void showImage(ImageIcon imageIcon) {
        dataPanel.setImage(imageIcon);
    }

    public void loadResource(String url) {
        dataPanel.loadResource(url);
    }

    @Override
    public void setActive(boolean enable) {
        if (enable) {
            progressItem.setProgress(0);
            progressItem.showProgress();
            progressItem.showStatus();
        } else {
            progressItem.setProgress(100);
        }
    }

    @Override
    public void logStatus(String text, int time) {
        if (text == null) {
            return;
        }
        // Non-empty text is treated as a translation key. Empty text blanks the status and fills
        // the bar to 100, which is what a clearing timer triggers.
        if (text.length() > 0) {
            progressItem.setProgressStatus(translation.getElementText(text));
        } else {
            progressItem.setProgressStatus("");
            progressItem.setProgress(100);
        }
        if (time > 0) {
            statusClearTimer.setDelay(time);
        }
    }

    @Override
    public void logWarning(String text, int time) {
        // Null text is ignored and leaves any pending clear untouched. Warning text is shown as
        // given, without translation.
        if (text == null) {
            return;
        }
        statusLabel.setText(text);
        if (time > 0) {
            messageClearTimer.setDelay(time);
        }
    }

}
