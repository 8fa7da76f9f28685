// Stand-in for the commercial JIDE class com.jidesoft.tipoftheday.TipOfTheDayDialogPane: the
// dialog pane of a tip-of-the-day dialog with a plain banner, an empty content and an empty
// button panel; DelegatingDialogPane hands these to the dialog.
package com.jidesoft.tipoftheday;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialogPane;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class TipOfTheDayDialogPane extends StandardDialogPane {
    public JComponent createBannerPanel() {
        return new BannerPanel(getResourceString("Tip.title"));
    }

    public JComponent createContentPanel() {
        return new JPanel();
    }

    public ButtonPanel createButtonPanel() {
        return new ButtonPanel();
    }

    public String getResourceString(String key) {
        return TipOfTheDayDialog.RESOURCES.getString(key);
    }
}
