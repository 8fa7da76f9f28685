// Stand-in for the commercial JIDE class com.jidesoft.status.ProgressStatusBarItem: a status bar
// cell that shows either a status text (with a history of earlier texts, opened by a click) or a
// progress bar with a message and a cancel button. Changes run on the event thread through the
// ProgressStatusBarItemClosure tasks of this package.
package com.jidesoft.status;

import com.jidesoft.popup.JidePopup;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressStatusBarItem extends StatusBarItem {
    /** Called when the user presses the cancel button beside the progress bar. */
    public interface CancelCallback {
        void cancelPerformed();
    }

    private static final String STATUS = "status";
    private static final String PROGRESS = "progress";

    final JLabel statusLabel = new JLabel();
    final JLabel progressLabel = new JLabel();
    final JProgressBar progressBar = new JProgressBar(0, 100);
    final Vector<String> history = new Vector<String>();
    JidePopup _popup;
    private final CardLayout cards = new CardLayout();
    private final JPanel cardPanel = new JPanel(cards);
    private final JButton cancelButton = new JButton("x");
    private CancelCallback cancelCallback;
    private String defaultStatus = "";
    private String status = "";
    private int maxNumberOfHistoryItems = 10;
    private boolean progressShown;

    public ProgressStatusBarItem() {
        this("Progress");
    }

    public ProgressStatusBarItem(String name) {
        super(name);
        JPanel progressPanel = new JPanel(new BorderLayout(2, 0));
        progressPanel.add(progressLabel, BorderLayout.WEST);
        progressPanel.add(progressBar, BorderLayout.CENTER);
        progressPanel.add(cancelButton, BorderLayout.EAST);
        cancelButton.setMargin(new java.awt.Insets(0, 2, 0, 2));
        cancelButton.setVisible(false);
        cancelButton.addActionListener(new ProgressStatusBarItemClosure(this));
        statusLabel.addMouseListener(new ProgressStatusBarItemClosure2(this));
        cardPanel.add(statusLabel, STATUS);
        cardPanel.add(progressPanel, PROGRESS);
        add(cardPanel, BorderLayout.CENTER);
        showStatus();
    }

    private static void onEventThread(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    public void showStatus() {
        progressShown = false;
        cards.show(cardPanel, STATUS);
    }

    public void showProgress() {
        progressShown = true;
        cards.show(cardPanel, PROGRESS);
    }

    public boolean isProgressShown() {
        return progressShown;
    }

    /** Shows the text in the status label and keeps it in the history. */
    void statusChanged(String s) {
        showStatus();
        status = s;
        statusLabel.setText(s);
        statusLabel.setToolTipText(s);
        if (s != null && s.length() > 0 && maxNumberOfHistoryItems != 0) {
            history.remove(s);
            history.add(0, s);
            while (maxNumberOfHistoryItems > 0 && history.size() > maxNumberOfHistoryItems) {
                history.remove(history.size() - 1);
            }
        }
    }

    public String getStatus() { return status; }
    public void setStatus(String s) { onEventThread(new ProgressStatusBarItemClosure3(this, s)); }
    public void setStatusIcon(Icon icon) { onEventThread(new ProgressStatusBarItemClosure4(this, icon)); }
    public void setProgressStatus(String message) { onEventThread(new ProgressStatusBarItemClosure5(this, message)); }
    public void setProgressIcon(Icon icon) { onEventThread(new ProgressStatusBarItemClosure6(this, icon)); }
    public void setProgress(int percent) { onEventThread(new ProgressStatusBarItemClosure7(this, percent)); }
    public int getProgress() { return progressBar.getValue(); }

    public void setIndeterminate(boolean b) {
        progressBar.setIndeterminate(b);
        if (b) {
            showProgress();
        }
    }

    public boolean isIndeterminate() { return progressBar.isIndeterminate(); }

    public String getDefaultStatus() { return defaultStatus; }
    public void setDefaultStatus(String s) { defaultStatus = s; }

    public CancelCallback getCancelCallback() { return cancelCallback; }
    public void setCancelCallback(CancelCallback callback) {
        cancelCallback = callback;
        cancelButton.setVisible(callback != null);
    }

    public int getMaxNumberOfHistoryItems() { return maxNumberOfHistoryItems; }
    public void setMaxNumberOfHistoryItems(int n) { maxNumberOfHistoryItems = n; }

    public void clearHistory() {
        history.clear();
    }

    public JProgressBar getProgressBar() { return progressBar; }
    public JLabel getStatusLabel() { return statusLabel; }
}
