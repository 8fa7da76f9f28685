/*
 * Builds the visual check page and records it in the shared print table. It has four rows with a B
 * checkbox, and only rows 1 and 2 also have a combo and a D checkbox. A free-text notes area sits
 * below the rows. initContentPane fills both combos with a blank entry and three translated
 * choices, then passes each full row to VisualCheckPageControll.linkControls before laying out the
 * grid. savePrintData writes "X" or a single space for each checkbox, plus the combo texts and the
 * notes text, under keys starting with P3.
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
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

public class VisualCheckPage extends CheckWizardPage {

    private static final long serialVersionUID = -7716452145667357578L;

    /**
     * Rows 3 and 4 have only a B checkbox, and B3 and B4 are never passed to linkControls.
     */
    private JCheckBox checkBoxB1 = new JCheckBox();
    private JCheckBox checkBoxB2 = new JCheckBox();
    private JCheckBox checkBoxB3 = new JCheckBox();
    private JCheckBox checkBoxB4 = new JCheckBox();

    /**
     * Unlike on the sealing page, D1 and D2 are not preset to checked here.
     */
    private JCheckBox checkBoxD1 = new JCheckBox();
    private JCheckBox checkBoxD2 = new JCheckBox();

    private JComboBox comboC1 = new JComboBox();
    private JComboBox comboC2 = new JComboBox();

    /**
     * Its text is saved under P3.5. It is shown inside a scroll pane, so long notes scroll instead
     * of enlarging the page.
     */
    private JTextPane notesPane = new JTextPane();

    public VisualCheckPage(String title, String description, BreachCheckingIf breachChecking, Hashtable printData) {
        super(title, description, breachChecking, printData);
    }

    /**
     * Sends the same code sequence as the sealing page: one code each for BACK, NEXT, FINISH and
     * CANCEL, then a second one for NEXT.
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
        super.initContentPane();

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        JLabel lbA = new JLabel(translate("CheckWizard.Page3.LabelA"));
        JLabel lbB = new JLabel(translate("CheckWizard.Page3.LabelB"));
        JLabel lbC = new JLabel(translate("CheckWizard.Page3.LabelC"));
        JLabel lbD = new JLabel(translate("CheckWizard.Page3.LabelD"));

        JLabel lb1 = new JLabel(translate("CheckWizard.Page3.Label1"));
        JLabel lb2 = new JLabel(translate("CheckWizard.Page3.Label2"));
        JLabel lb3 = new JLabel(translate("CheckWizard.Page3.Label3"));
        JLabel lb4 = new JLabel(translate("CheckWizard.Page3.Label4"));

        // Index 0 is an empty string and is saved as empty text. Both combos get the same entries
        // in the same order.
        String items[] = {new String(""), new String(translate("CheckWizard.Page3.CheckBox1")), new String(translate("CheckWizard.Page3.CheckBox2")), new String(translate("CheckWizard.Page3.CheckBox3"))};

        fillComboBox(comboC1, items);
        fillComboBox(comboC2, items);

        // Linking happens before the combos are set to index 0. Whatever linkControls registers is
        // therefore already attached when that first selection is made, unlike on the sealing
        // page.
        VisualCheckPageControll.linkControls(checkBoxB1, comboC1, checkBoxD1);
        VisualCheckPageControll.linkControls(checkBoxB2, comboC2, checkBoxD2);

        comboC1.setSelectedIndex(0);
        comboC2.setSelectedIndex(0);

        // Editing is turned off only after linking and the initial selection.
        comboC2.setEditable(false);
        comboC1.setEditable(false);

        JScrollPane sp = new JScrollPane();
        // The scroll pane's titled border serves as the heading for the notes area.
        sp.setBorder(new TitledBorder(translate("CheckWizard.Page3.Label5")));
        sp.setViewportView(notesPane);

        // Every header and row cell uses weighty 0, so these rows keep their preferred height and
        // the notes area below takes the vertical space. As on the sealing page, column 2 has
        // weightx 0.9 and takes most of the spare width.
        panel.add(lbA, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                              GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(2, 4, 2, 4), 0, 0));
        panel.add(lbB, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                                              GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(2, 4, 2, 4), 0, 0));
        panel.add(lbC, new GridBagConstraints(2, 0, 1, 1, 0.9, 0,
                                              GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(2, 4, 2, 4), 0, 0));
        panel.add(lbD, new GridBagConstraints(3, 0, 1, 1, 0, 0,
                                              GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(2, 4, 2, 4), 0, 0));

        // Row labels fill column 0 for rows 1 to 4.
        panel.add(lb1, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                                              GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(2, 4, 2, 4), 0, 0));
        panel.add(lb2, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                                              GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(2, 4, 2, 4), 0, 0));
        panel.add(lb3, new GridBagConstraints(0, 3, 1, 1, 0, 0,
                                              GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(2, 4, 2, 4), 0, 0));
        panel.add(lb4, new GridBagConstraints(0, 4, 1, 1, 0, 0,
                                              GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(2, 4, 2, 4), 0, 0));

        // All four B checkboxes go in column 1. Only rows 1 and 2 have a combo and a D checkbox
        // beside them.
        panel.add(checkBoxB1, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                                                     GridBagConstraints.CENTER, GridBagConstraints.CENTER,
                                                     new Insets(2, 4, 2, 4), 0, 0));
        panel.add(checkBoxB2, new GridBagConstraints(1, 2, 1, 1, 0, 0,
                                                     GridBagConstraints.CENTER, GridBagConstraints.CENTER,
                                                     new Insets(2, 4, 2, 4), 0, 0));
        panel.add(checkBoxB3, new GridBagConstraints(1, 3, 1, 1, 0, 0,
                                                     GridBagConstraints.CENTER, GridBagConstraints.CENTER,
                                                     new Insets(2, 4, 2, 4), 0, 0));
        panel.add(checkBoxB4, new GridBagConstraints(1, 4, 1, 1, 0, 0,
                                                     GridBagConstraints.CENTER, GridBagConstraints.CENTER,
                                                     new Insets(2, 4, 2, 4), 0, 0));

        // The combos are stretched across column 2 on rows 1 and 2 only.
        panel.add(comboC1, new GridBagConstraints(2, 1, 1, 1, 0.9, 0,
                                                  GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(2, 4, 2, 4), 0, 0));
        panel.add(comboC2, new GridBagConstraints(2, 2, 1, 1, 0.9, 0,
                                                  GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(2, 4, 2, 4), 0, 0));

        // The D checkboxes sit in column 3 on rows 1 and 2.
        panel.add(checkBoxD1, new GridBagConstraints(3, 1, 1, 1, 0, 0,
                                                     GridBagConstraints.CENTER, GridBagConstraints.CENTER,
                                                     new Insets(2, 4, 2, 4), 0, 0));
        panel.add(checkBoxD2, new GridBagConstraints(3, 2, 1, 1, 0, 0,
                                                     GridBagConstraints.CENTER, GridBagConstraints.CENTER,
                                                     new Insets(2, 4, 2, 4), 0, 0));

        // The notes scroll pane spans all four columns on row 5. With both weights at 1 and fill
        // BOTH, it takes the panel's spare width and height.
        panel.add(sp, new GridBagConstraints(0, 5, 4, 1, 1, 1,
                                             GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                             new Insets(2, 4, 2, 4), 0, 0));

        addComponent(panel, true);
    }

    /**
     * Appends the entries in array order, so combo index i shows note[i]. An empty array would
     * leave the combo empty, and the later setSelectedIndex(0) call would throw
     * IllegalArgumentException.
     */
    private void fillComboBox(JComboBox combo, String note[]) {
        for ( int i = 0; i < note.length; i++ )
            combo.addItem(note[i]);
    }

    @Override
    protected void savePrintData(PageEvent e) {
        // Rows 1 and 2 yield B, C and D keys, while rows 3 and 4 yield only a B key. A C value is
        // the selected entry's text, which is empty for index 0.
        printData.put("P3.1B",  checkBoxB1.isSelected() == true ? "X" : " ");
        printData.put("P3.1C", comboC1.getSelectedItem().toString());
        printData.put("P3.1D", checkBoxD1.isSelected() == true ? "X" : " ");
        printData.put("P3.2B", checkBoxB2.isSelected() == true ? "X" : " ");
        printData.put("P3.2C", comboC2.getSelectedItem().toString());
        printData.put("P3.2D", checkBoxD2.isSelected() == true ? "X" : " ");
        printData.put("P3.3B", checkBoxB3.isSelected() == true ? "X" : " ");
        printData.put("P3.4B", checkBoxB4.isSelected() == true ? "X" : " ");
        // The notes pane's text is stored under P3.5, and an empty notes area is stored as an
        // empty string.
        printData.put("P3.5", notesPane.getText());
    }

}
