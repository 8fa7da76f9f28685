/*
 * Builds a wizard page with four label and text-field rows for date, VRN, VIN and owner, and
 * stores their text in the shared print table. initContentPane first calls loadOverview. When
 * breachChecking reports a device master, loadOverview fills the fields from that device's
 * overview block. The labels are then placed in column 0 and the fields in column 1. savePrintData
 * copies the four field texts, edited or not, into printData under keys P1.1 to P1.4.
 */
package de.garnetec.keytool.modules.breach.checkWizard;

import com.jidesoft.dialog.PageEvent;

import de.garnetec.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.translation.Annex1bValueTranslation;
import de.garnetec.keytool.modules.breach.checking.interfaces.BreachCheckingIf;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VehicleOverviewPage extends CheckWizardPage {

    private static final long serialVersionUID = -2114589673269586384L;

    private JTextField dateField = new JTextField();
    private JTextField vrnField = new JTextField();
    private JTextField vinField = new JTextField();
    private JTextField ownerField = new JTextField();

    public VehicleOverviewPage(String title, String description, BreachCheckingIf breachChecking, Hashtable printData) {
        super(title, description, breachChecking, printData);
    }

    /**
     * Uses the same code sequence as the other check pages, except that BACK receives 3302 instead
     * of 3301.
     */
    public void setupWizardButtons() {
        fireButtonEvent(3302, "BACK");
        fireButtonEvent(3301, "NEXT");
        fireButtonEvent(3302, "FINISH");
        fireButtonEvent(3301, "CANCEL");
        fireButtonEvent(3306, "NEXT");
    }

    @Override
    protected void initContentPane() {
        super.initContentPane();
        // The fields exist from construction, so they can be filled before the panel that shows
        // them is built.
        loadOverview();

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        JLabel lb1 = new JLabel(translate("CheckWizard.Page1.Label1"));
        JLabel lb2 = new JLabel(translate("CheckWizard.Page1.Label2"));
        JLabel lb3 = new JLabel(translate("CheckWizard.Page1.Label3"));
        JLabel lb4 = new JLabel(translate("CheckWizard.Page1.Label4"));
        
        // Labels have weightx 0.1 and fields 0.9, so spare width is split about one to nine in
        // favour of the fields.
        panel.add(lb1, new GridBagConstraints(0, 0, 1, 1, 0.1, 1,
                                              GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(2, 4, 2, 4), 0, 0));
        panel.add(lb2, new GridBagConstraints(0, 1, 1, 1, 0.1, 1,
                                              GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(2, 4, 2, 4), 0, 0));
        panel.add(lb3, new GridBagConstraints(0, 2, 1, 1, 0.1, 1,
                                              GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(2, 4, 2, 4), 0, 0));
        panel.add(lb4, new GridBagConstraints(0, 3, 1, 1, 0.1, 1,
                                              GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(2, 4, 2, 4), 0, 0));

        // Fields sit in column 1 on the same rows as their labels, in the order date, VRN, VIN,
        // owner.
        panel.add(dateField, new GridBagConstraints(1, 0, 1, 1, 0.9, 1,
                                                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                    new Insets(2, 4, 2, 4), 0, 0));
        panel.add(vrnField, new GridBagConstraints(1, 1, 1, 1, 0.9, 1,
                                                   GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                   new Insets(2, 4, 2, 4), 0, 0));
        panel.add(vinField, new GridBagConstraints(1, 2, 1, 1, 0.9, 1,
                                                   GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                   new Insets(2, 4, 2, 4), 0, 0));
        panel.add(ownerField, new GridBagConstraints(1, 3, 1, 1, 0.9, 1,
                                                     GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                     new Insets(2, 4, 2, 4), 0, 0));

        addComponent(panel);
    }

    /**
     * If the device master is missing, nothing is set. All four fields stay empty and keep
     * JTextField's default editable state, so the user can type every value.
     */
    private void loadOverview() {
        Annex1bValueTranslation annex1bValueTranslation = Annex1bValueTranslation.getInstance();
        
        if (!breachChecking.isDeviceMasterMissing()) {
            String date = new String();
            String landVRN = new String();
            String VIN = new String();
            String owner = new String();

            DeviceMaster deviceMaster = breachChecking.getDeviceMaster();
            OverviewBlock overviewBlock = deviceMaster.getOverview();

            // The overview time is multiplied by 1000L to give milliseconds. The long literal
            // makes the product a long, so a value such as 1700000000 becomes 1700000000000
            // without int overflow.
            date = GlobalData.getInstance().getDateMedium(overviewBlock.getCurrentDateTime() * 1000L);
            // Joins the short nation code and the registration with a slash, giving "<nation> /
            // <VRN>".
            landVRN = annex1bValueTranslation.getNationAlphaShort(overviewBlock.getVrnNation()) + " / " + overviewBlock.getVrn();
            VIN = overviewBlock.getVin();

            dateField.setText(date);
            vrnField.setText(landVRN);
            vinField.setText(VIN);
            // owner is never filled from the overview block, so this step always sets an empty
            // string.
            ownerField.setText(owner);

            // Fields derived from the device become read-only. Only owner stays editable, because
            // the overview supplies no value for it.
            dateField.setEditable(false);
            vrnField.setEditable(false);
            vinField.setEditable(false);
            ownerField.setEditable(true);
        }
    }

    @Override
    protected void savePrintData(PageEvent e) {
        // The texts are read at save time. This captures typed owner text, or all four typed
        // values when no device master was loaded.
        printData.put("P1.1", this.dateField.getText());
        printData.put("P1.2", this.vrnField.getText());
        printData.put("P1.3", this.vinField.getText());
        printData.put("P1.4", this.ownerField.getText());
    }

}
