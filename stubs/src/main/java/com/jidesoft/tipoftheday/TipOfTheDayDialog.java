// Stand-in for the commercial JIDE class com.jidesoft.tipoftheday.TipOfTheDayDialog: a dialog that
// shows one tip of a TipOfTheDaySource at a time, with Previous, Next and Close buttons (the
// PreviousTipAction, NextTipAction and CloseAction classes of this package) and a "show tips on
// start-up" check box. Its dialog pane is the package's DelegatingDialogPane.
package com.jidesoft.tipoftheday;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.dialog.StandardDialogPane;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TipOfTheDayDialog extends StandardDialog {
    static final ResourceBundle RESOURCES = ResourceBundle.getBundle("com.jidesoft.tipoftheday.tipoftheday");
    private static int[] controlFlags = new int[0];

    private final TipOfTheDaySource tipSource;
    private final JEditorPane tipPane = new JEditorPane("text/html", "");
    private final JCheckBox showOnStartup = new JCheckBox();

    public TipOfTheDayDialog(Frame owner, TipOfTheDaySource source) {
        super(owner, RESOURCES.getString("Tip.title"), true);
        this.tipSource = source;
        tipPane.setEditable(false);
        showOnStartup.setText(getResourceString("Tip.showOnStartup"));
        showOnStartup.setSelected(true);
    }

    /** Obfuscator switch read by DelegatingDialogPane; set, so the pane asks this dialog. */
    static int[] getControlFlags() {
        return controlFlags;
    }

    @Override
    protected StandardDialogPane createStandardDialogPane() {
        return new DelegatingDialogPane(this);
    }

    public String getResourceString(String key) {
        return RESOURCES.getString(key);
    }

    public JComponent createBannerPanel() {
        return new BannerPanel(getResourceString("Tip.didYouKnow"));
    }

    public JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
        JScrollPane scroll = new JScrollPane(tipPane);
        scroll.setPreferredSize(new java.awt.Dimension(380, 160));
        panel.add(scroll, BorderLayout.CENTER);
        panel.add(showOnStartup, BorderLayout.SOUTH);
        nextTip();
        return panel;
    }

    public ButtonPanel createButtonPanel() {
        ButtonPanel buttons = new ButtonPanel();
        buttons.addButton(new JButton(new PreviousTipAction(this, getResourceString("Tip.previous"))), ButtonPanel.OTHER_BUTTON);
        buttons.addButton(new JButton(new NextTipAction(this, getResourceString("Tip.next"))), ButtonPanel.AFFIRMATIVE_BUTTON);
        JButton close = new JButton(new CloseAction(this, getResourceString("Tip.close")));
        buttons.addButton(close, ButtonPanel.CANCEL_BUTTON);
        setDefaultCancelAction(close.getAction());
        return buttons;
    }

    public void nextTip() {
        showTip(tipSource == null ? null : tipSource.getNextTip());
    }

    public void previousTip() {
        showTip(tipSource == null ? null : tipSource.getPreviousTip());
    }

    private void showTip(String tip) {
        tipPane.setText(tip == null ? "" : tip);
        tipPane.setCaretPosition(0);
    }

    public String getCurrentTip() {
        return tipPane.getText();
    }

    public boolean isShowTooltip() {
        return showOnStartup.isSelected();
    }

    public void setShowTooltip(boolean b) {
        showOnStartup.setSelected(b);
    }

    public TipOfTheDaySource getTipOfTheDaySource() {
        return tipSource;
    }
}
