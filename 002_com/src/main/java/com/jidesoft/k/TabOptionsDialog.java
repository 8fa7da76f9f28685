/*
 * Dialog for choosing tab order and visibility: a check-box list of the pane's titles, whose
 * checked rows mirror visible tab buttons, with move up, move down and reset buttons beside it and
 * OK and Cancel below. Its working state lives in fields of the owning OutlookTabbedPane
 * (optionsList, optionsModel, orderedTitles and the move buttons), which the listeners read and
 * write. OK applies orderedTitles through reorderTabs, while Cancel only hides the dialog.
 * createContentPanel creates optionsList and orderedTitles, so it has to run before any of the
 * listeners fire.
 */
package com.jidesoft.k;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.PartialEtchedBorder;
import com.jidesoft.swing.JideTitledBorder;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class TabOptionsDialog extends StandardDialog {
    final OutlookTabbedPane tabbedPane;


    public TabOptionsDialog(OutlookTabbedPane oTabs, Frame parent, String title) {
        super(parent, title);
        tabbedPane = oTabs;
    }

    public TabOptionsDialog(OutlookTabbedPane oTabs, Dialog parent, String title) {
        super(parent, title);
        tabbedPane = oTabs;
    }

    /**
     * Builds the column of order buttons; the two move buttons are kept on the pane, the reset
     * button only here.
     */
    private ButtonPanel createOrderButtons() {
        ButtonPanel buttonPanel =
                new ButtonPanel(1);
        tabbedPane.moveUpButton = new JButton(tabbedPane.getResourceString("OutlookTabbedPane.option.moveUp"));
        // Each mnemonic is the first character of its own resource string, which therefore must
        // not be empty.
        tabbedPane.moveUpButton.setMnemonic(tabbedPane.getResourceString("OutlookTabbedPane.option.moveUp.mnemonic").charAt(0));

        tabbedPane.moveDownButton = new JButton(tabbedPane.getResourceString("OutlookTabbedPane.option.moveDown"));
        tabbedPane.moveDownButton.setMnemonic(tabbedPane.getResourceString("OutlookTabbedPane.option.moveDown.mnemonic").charAt(0));

        JButton resetButton = new JButton(tabbedPane.getResourceString("OutlookTabbedPane.option.reset"));
        resetButton.setMnemonic(tabbedPane.getResourceString("OutlookTabbedPane.option.reset.mnemonic").charAt(0));


        buttonPanel.addButton(tabbedPane.moveUpButton);
        buttonPanel.addButton(tabbedPane.moveDownButton);
        buttonPanel.addButton(resetButton);

        // Move up starts disabled to match the initial highlight on row 0 set in
        // createContentPanel, where MoveUpListener would change nothing; move down is left
        // enabled.
        tabbedPane.moveUpButton.setEnabled(false);
        tabbedPane.moveUpButton.addActionListener(new MoveUpListener(this));
        tabbedPane.moveDownButton.addActionListener(new MoveDownListener(this));
        resetButton.addActionListener(new ResetOrderListener(this));

        return buttonPanel;
    }

  @Override
  public ButtonPanel createButtonPanel() {
            ButtonPanel buttonPanel = new ButtonPanel();
            // Empty border of 0 above, 10 on the left and right and 6 below.
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 6, 10));
            // Both button labels come from the look and feel's standard option pane texts.
            OkAction okAction = new OkAction(this, UIDefaultsLookup.getString("OptionPane.okButtonText"));
            CancelAction cancelAction = new CancelAction(this, UIDefaultsLookup.getString("OptionPane.cancelButtonText"));
            JButton okButton = new JButton(okAction);
            buttonPanel.addButton(okButton, "AFFIRMATIVE");
            buttonPanel.addButton(new JButton(cancelAction),
                    "CANCEL");
            setDefaultCancelAction(cancelAction);
            setDefaultAction(okAction);
            // Making OK the root pane's default button lets Enter activate it.
            getRootPane().setDefaultButton(okButton);
            return buttonPanel;
        }

    /**
     * Clears every check mark and re-checks each row whose tab button at the same index is
     * visible, so row t must correspond to tabButtons element t.
     */
    protected void syncSelection(CheckBoxList list) {
        list.getCheckBoxListSelectionModel().clearSelection();

        for (int t = 0; t < list.getModel().getSize(); t++) {
            boolean visible = tabbedPane.tabButtons.elementAt(t).isVisible();
                        if (OutlookTabbedPane.guard) {
                            break;
                        }
                        if (visible) {
            // select tab index
            list.getCheckBoxListSelectionModel().
                addSelectionInterval(t, t);
            }
        }
    }

    /**
     * Copies the titles in vector order into a new model; each element is cast to String.
     */
    protected ListModel createListModel(Vector data) {
        DefaultListModel model = new DefaultListModel();
                for (Iterator i = data.iterator();
                     i.hasNext();
                     ) {
                    String title = (String) i.next();
                    if (OutlookTabbedPane.guard) {
                        break;
                    }
                    model.addElement(title);
                }
                return model;
    }

    /**
     * Array counterpart, used to rebuild the model from orderedTitles after a move.
     */
    protected ListModel createListModel(String[] data) {
        DefaultListModel model = new DefaultListModel();
        for (String i : data) {
            if (OutlookTabbedPane.guard) {
                break;
            }
            model.addElement(i);
        }
                return model;
    }


    /**
     * Returns null so no banner component is supplied.
     */
    @Override
    public JComponent createBannerPanel() {
        return null;
    }

    @Override
    public JComponent createContentPanel() {
        JPanel eastPanel = new JPanel();
        eastPanel.setLayout(new BorderLayout(12, 12));
        eastPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 6, 6, 6),
                new JideTitledBorder(new PartialEtchedBorder(1, 1), tabbedPane.getResourceString("OutlookTabbedPane.display"))));
        // The order buttons go on the line-end side of the list.
        eastPanel.add(createOrderButtons(), BorderLayout.AFTER_LINE_ENDS);

        // The list always starts in the pane's original title order, not in any earlier
        // orderedTitles.
        tabbedPane.optionsModel = createListModel(tabbedPane.titles);
        tabbedPane.optionsList = new OptionsList(this, tabbedPane.optionsModel);

        tabbedPane.optionsList.setVisibleRowCount(8);
        // Single selection: one highlighted row is the target of the move buttons, separate from
        // the check marks that stand for visibility.
        tabbedPane.optionsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tabbedPane.optionsList.getSelectionModel().addListSelectionListener(new OptionsSelectionListener(this));
        // Check marks are synced from the tab buttons before row 0 is highlighted.
        syncSelection(tabbedPane.optionsList);
        tabbedPane.optionsList.setSelectedIndex(0);
        eastPanel.add(new JScrollPane(tabbedPane.optionsList));
        // Whenever this runs, orderedTitles is replaced by a fresh copy of titles, so reorders
        // from an earlier build are not kept.
        tabbedPane.orderedTitles = tabbedPane.copyTitles(tabbedPane.titles);
        return eastPanel;

    }


}
