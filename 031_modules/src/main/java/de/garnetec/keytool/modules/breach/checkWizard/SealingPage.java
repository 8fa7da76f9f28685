/*
 * Builds a wizard page with five sealing rows and writes their state into the shared print table.
 * Each row has a checkbox, a drop-down and a second checkbox. The drop-down offers a blank entry
 * plus three translated choices. initContentPane creates and lays out the controls. It then hands
 * each row's three controls to SealingPageControll.link, which keeps the row consistent while the
 * user clicks. savePrintData reads every control back into printData under keys P2.<row><column>.
 * A checked box is stored as "X" and an unchecked one as a single space.
 */
package de.garnetec.keytool.modules.breach.checkWizard;

import com.jidesoft.dialog.PageEvent;

import de.garnetec.keytool.modules.breach.checking.interfaces.BreachCheckingIf;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SealingPage extends CheckWizardPage {

    private static final long serialVersionUID = 6527144211240735562L;

    /**
     * The B, C and D fields form five rows of one checkbox, one combo and one checkbox each. The
     * digit is the row number and the letter the grid column: B is column 1, C is column 2 and D
     * is column 3.
     */
    private JCheckBox checkBoxB1 = new JCheckBox();
    private JCheckBox checkBoxB2 = new JCheckBox();
    private JCheckBox checkBoxB3 = new JCheckBox();
    private JCheckBox checkBoxB4 = new JCheckBox();
    private JCheckBox checkBoxB5 = new JCheckBox();
    
    private JCheckBox checkBoxD1 = new JCheckBox();
    private JCheckBox checkBoxD2 = new JCheckBox();
    private JCheckBox checkBoxD3 = new JCheckBox();
    private JCheckBox checkBoxD4 = new JCheckBox();
    private JCheckBox checkBoxD5 = new JCheckBox();
    
    private JComboBox comboC1 = new JComboBox();
    private JComboBox comboC2 = new JComboBox();
    private JComboBox comboC3 = new JComboBox();
    private JComboBox comboC4 = new JComboBox();
    private JComboBox comboC5 = new JComboBox();

    /**
     * printData is the table this page fills in savePrintData. The superclass keeps it as the
     * printData field, so every page built with the same table adds its own keys to the same map.
     */
    public SealingPage(String title, String description, BreachCheckingIf breachChecking, Hashtable printData) {
        super(title, description, breachChecking, printData);
    }

    /**
     * Sends one numeric code each for BACK, NEXT, FINISH and CANCEL, then a second code for NEXT,
     * so NEXT ends with code 3306. The codes are passed through unchanged.
     */
    public void setupWizardButtons() {
        fireButtonEvent(3301, "BACK");
        fireButtonEvent(3301, "NEXT");
        fireButtonEvent(3302, "FINISH");
        fireButtonEvent(3301, "CANCEL");
        fireButtonEvent(3306, "NEXT");
    }

    @Override
    protected void initContentPane() {
        // The superclass setup runs first. This page's own panel is added only at the end, through
        // addComponent.
        super.initContentPane();

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        JLabel lbA = new JLabel(translate("CheckWizard.Page2.LabelA"));
        JLabel lbB = new JLabel(translate("CheckWizard.Page2.LabelB"));
        JLabel lbC = new JLabel(translate("CheckWizard.Page2.LabelC"));
        JLabel lbD = new JLabel(translate("CheckWizard.Page2.LabelD"));

        JLabel lb1 = new JLabel(translate("CheckWizard.Page2.Label1"));
        JLabel lb2 = new JLabel(translate("CheckWizard.Page2.Label2"));
        JLabel lb3 = new JLabel(translate("CheckWizard.Page2.Label3"));
        JLabel lb4 = new JLabel(translate("CheckWizard.Page2.Label4"));
        JLabel lb5 = new JLabel(translate("CheckWizard.Page2.Label5"));

        // The D column starts checked in every row. A row the user never touches is therefore
        // saved with D as "X", B as a single space and C as an empty string.
        checkBoxD1.setSelected(true);
        checkBoxD2.setSelected(true);
        checkBoxD3.setSelected(true);
        checkBoxD4.setSelected(true);
        checkBoxD5.setSelected(true);

        // Index 0 is an empty string. The row controller treats index 0 as no choice, and
        // savePrintData stores it as empty text. The same array fills all five combos, so every
        // row offers identical choices in identical order.
        String items[] = { 
                new String(""), 
                new String(translate("CheckWizard.Page2.CheckBox1")), 
                new String(translate("CheckWizard.Page2.CheckBox2")), 
                new String(translate("CheckWizard.Page2.CheckBox3")) };
        // Only rows 3 and 4 get a tooltip on their row label.
        lb3.setToolTipText(translate("CheckWizard.Page2.Label3A"));
        lb4.setToolTipText(translate("CheckWizard.Page2.Label4A"));
        
        fillComboBox(comboC1, items);
        fillComboBox(comboC2, items);
        fillComboBox(comboC3, items);
        fillComboBox(comboC4, items);
        fillComboBox(comboC5, items);

        // The selection reset and the non-editable setting both happen before link is called, so
        // none of these setup changes reaches a row controller.
        comboC1.setSelectedIndex(0);
        comboC2.setSelectedIndex(0);
        comboC3.setSelectedIndex(0);
        comboC4.setSelectedIndex(0);
        comboC5.setSelectedIndex(0);

        comboC1.setEditable(false);
        comboC2.setEditable(false);
        comboC3.setEditable(false);
        comboC4.setEditable(false);
        comboC5.setEditable(false);

        // Each call ties one row's B checkbox, combo and D checkbox to a listener of its own. A
        // click in one row never changes another row.
        SealingPageControll.link(checkBoxB1, comboC1, checkBoxD1);
        SealingPageControll.link(checkBoxB2, comboC2, checkBoxD2);
        SealingPageControll.link(checkBoxB3, comboC3, checkBoxD3);
        SealingPageControll.link(checkBoxB4, comboC4, checkBoxD4);
        SealingPageControll.link(checkBoxB5, comboC5, checkBoxD5);
        
        // Row 0 holds the four column headings. Column 2 has weightx 0.9 while the other columns
        // have 0, so nearly all spare width goes to the combo column.
        panel.add(lbA, new GridBagConstraints(0, 0, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(lbB, new GridBagConstraints(1, 0, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(lbC, new GridBagConstraints(2, 0, 1, 1, 0.9, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(lbD, new GridBagConstraints(3, 0, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

        // Column 0 holds the row labels for rows 1 to 5, matching the digits of the B, C and D
        // fields.
        panel.add(lb1, new GridBagConstraints(0, 1, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(lb2, new GridBagConstraints(0, 2, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(lb3, new GridBagConstraints(0, 3, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(lb4, new GridBagConstraints(0, 4, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(lb5, new GridBagConstraints(0, 5, 1, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

        // Column 1 holds the B checkboxes for rows 1 to 5, centred in their cells.
        panel.add(checkBoxB1, new GridBagConstraints(1, 1, 1, 1, 0, 1,
                GridBagConstraints.CENTER, GridBagConstraints.CENTER, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(checkBoxB2, new GridBagConstraints(1, 2, 1, 1, 0, 1,
                GridBagConstraints.CENTER, GridBagConstraints.CENTER, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(checkBoxB3, new GridBagConstraints(1, 3, 1, 1, 0, 1,
                GridBagConstraints.CENTER, GridBagConstraints.CENTER, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(checkBoxB4, new GridBagConstraints(1, 4, 1, 1, 0, 1,
                GridBagConstraints.CENTER, GridBagConstraints.CENTER, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(checkBoxB5, new GridBagConstraints(1, 5, 1, 1, 0, 1,
                GridBagConstraints.CENTER, GridBagConstraints.CENTER, new Insets(2, 4, 2, 4), 0, 0));

        // The combos stretch horizontally, and their 0.9 weight makes them take the extra width.
        panel.add(comboC1, new GridBagConstraints(2, 1, 1, 1, 0.9, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(comboC2, new GridBagConstraints(2, 2, 1, 1, 0.9, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(comboC3, new GridBagConstraints(2, 3, 1, 1, 0.9, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(comboC4, new GridBagConstraints(2, 4, 1, 1, 0.9, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(comboC5, new GridBagConstraints(2, 5, 1, 1, 0.9, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

        // Column 3 holds the D checkboxes, which start checked.
        panel.add(checkBoxD1, new GridBagConstraints(3, 1, 1, 1, 0, 1,
                GridBagConstraints.CENTER, GridBagConstraints.CENTER, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(checkBoxD2, new GridBagConstraints(3, 2, 1, 1, 0, 1,
                GridBagConstraints.CENTER, GridBagConstraints.CENTER, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(checkBoxD3, new GridBagConstraints(3, 3, 1, 1, 0, 1,
                GridBagConstraints.CENTER, GridBagConstraints.CENTER, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(checkBoxD4, new GridBagConstraints(3, 4, 1, 1, 0, 1,
                GridBagConstraints.CENTER, GridBagConstraints.CENTER, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(checkBoxD5, new GridBagConstraints(3, 5, 1, 1, 0, 1,
                GridBagConstraints.CENTER, GridBagConstraints.CENTER, new Insets(2, 4, 2, 4), 0, 0));

        addComponent(panel);
    }

    /**
     * Appends the entries in array order, so combo index i shows note[i]. With an empty array the
     * combo stays empty, and the later setSelectedIndex(0) call would then throw
     * IllegalArgumentException.
     */
    private void fillComboBox(JComboBox combo, String note[]) {
        for (int i = 0; i < note.length; i++) {
            combo.addItem(note[i]);
        }
    }

    @Override
    protected void savePrintData(PageEvent e) {
        // Each row yields three keys: B and D as "X" or a single space, and C as the selected
        // entry's text. The C text is empty when the blank entry is chosen. Hashtable.put replaces
        // any earlier value, so saving again overwrites the previous results.
        printData.put("P2.1B",  checkBoxB1.isSelected() == true ? "X" : " ");
        printData.put("P2.1C", comboC1.getSelectedItem().toString());
        printData.put("P2.1D", checkBoxD1.isSelected() == true ? "X" : " ");
        printData.put("P2.2B", checkBoxB2.isSelected() == true ? "X" : " ");
        printData.put("P2.2C", comboC2.getSelectedItem().toString());
        printData.put("P2.2D", checkBoxD2.isSelected() == true ? "X" : " ");
        printData.put("P2.3B", checkBoxB3.isSelected() == true ? "X" : " ");
        printData.put("P2.3C", comboC3.getSelectedItem().toString());
        printData.put("P2.3D", checkBoxD3.isSelected() == true ? "X" : " ");
        printData.put("P2.4B", checkBoxB4.isSelected() == true ? "X" : " ");
        printData.put("P2.4C", comboC4.getSelectedItem().toString());
        printData.put("P2.4D", checkBoxD4.isSelected() == true ? "X" : " ");
        printData.put("P2.5B", checkBoxB5.isSelected() == true ? "X" : " ");
        printData.put("P2.5C", comboC5.getSelectedItem().toString());
        printData.put("P2.5D", checkBoxD5.isSelected() == true ? "X" : " ");
    }

}
