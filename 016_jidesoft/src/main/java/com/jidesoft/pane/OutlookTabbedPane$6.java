/*
 * Shows the tab picked from a popup menu. The item's text is matched against tabNames and the free
 * content area is computed. Every tab component is then hidden, and the picked tab is selected,
 * sized to that area and shown.
 */
package com.jidesoft.pane;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
 * the listener used to handle events on the popup menu items.
 */
class OutlookTabbedPane$6 implements ActionListener {
    final OutlookTabbedPane tabbedPane;

    OutlookTabbedPane$6(OutlookTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
    }

    public void actionPerformed(ActionEvent e) {
        JMenuItem item = (JMenuItem) e.getSource();
        int tabIndex = -1;

        for (int i = 0; i < tabbedPane.tabNames.size(); i++) {
            if (item.getText().equals(tabbedPane.tabNames.elementAt(i))) {
                tabIndex = i;
                break;
            }
        }
        // The length of the array returned by createCounts is taken as the number of stacked
        // buttons.
        int[] indices = tabbedPane.createCounts();

        Insets insets = tabbedPane.getInsets();

        int width = tabbedPane.getWidth() - insets.left - insets.right;
        int height;
        int buttonCount = indices.length;
        int bottomButtonCount = tabbedPane.getBottomButtonCount();
        // Buttons placed in the bottom row do not take height above the content, so they are
        // subtracted. With 5 entries and 2 bottom buttons, 3 remain; a bottom count above 5 clamps
        // to 0.
        if (bottomButtonCount > 0) {
            if (buttonCount >= bottomButtonCount) {
                buttonCount -= bottomButtonCount;
            }
            else {
                buttonCount = 0;
            }
        }
        JButton button = (JButton) tabbedPane.getButtons().elementAt(0);
        // The first button is customized before it is measured, and its preferred height is then
        // used for every stacked button.
        tabbedPane.customizeButton(button);
        int buttonHeight = button.getPreferredSize().height;
        // Example: height 400 with zero insets, 3 buttons of 25, a button panel of 30 and
        // extraHeight 10 gives 400 - 75 - 30 - 10 = 285.
        height = tabbedPane.getHeight() - insets.top - insets.bottom - buttonCount * buttonHeight - tabbedPane.getButtonPanelHeight()
                - tabbedPane.extraHeight;

        // When no menu item text matches a tab name, nothing is changed.
        if (tabIndex >= 0) {
            for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                Component component = tabbedPane.getComponentAt(i);
                component.setVisible(false);
            }
            tabbedPane.setSelectedIndex(tabIndex);

            // The component is fetched through indices[tabIndex], not tabIndex itself.
            Component comp = tabbedPane.getComponentAt(indices[tabIndex]);
            comp.setBounds(insets.left, insets.top, width, height);
            comp.setVisible(true);
        }
    }
}
