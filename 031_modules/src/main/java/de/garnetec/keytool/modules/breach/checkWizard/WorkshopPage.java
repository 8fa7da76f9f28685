/*
 * Wizard page that collects the workshop seal, two name lines, two address lines, the workshop
 * card number and the card holder for the breach report. When the content is built, the first five
 * fields are prefilled from the stored workshop properties, and the VU activity data is searched
 * for a card record of type 2; if one is found, the card fields are filled and locked. On save,
 * the five address values are written back to the workshop properties, in memory and on disk, and
 * all seven values go into the shared print data as P6.1 to P6.7.
 */
package de.garnetec.keytool.modules.breach.checkWizard;

import com.jidesoft.dialog.PageEvent;

import de.garnetec.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.VuCardIWRecordIf;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildWorkshopDataProp;
import de.garnetec.keytool.modules.breach.checking.interfaces.BreachCheckingIf;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WorkshopPage extends CheckWizardPage {


	private static final long serialVersionUID = -782341566665744071L;
	private JTextField sealText = new JTextField();
	private JTextField name1Text = new JTextField();
	private JTextField name2Text = new JTextField();
	private JTextField address1Text = new JTextField();
	private JTextField address2Text = new JTextField();

	/**
	 * The card fields are never written to the workshop properties, only to the print data, and
	 * they become read-only once a card record fills them.
	 */
	private JTextField cardNumberText = new JTextField();
	private JTextField cardHolderText = new JTextField();
	private DownloadDataIf downloadData;

	public WorkshopPage(
			String title,
			String description,
			BreachCheckingIf breachCheckingIf,
			Hashtable printData, DownloadDataIf downloadDataIf) {
		super(title, description, breachCheckingIf, printData);
		this.downloadData = downloadDataIf;
	}
	public void setupWizardButtons()
	{
		// BACK is fired twice, first with 3301 and finally with 3306.
		fireButtonEvent(3301, "BACK");
		fireButtonEvent(3302, "NEXT");
		fireButtonEvent(3301, "FINISH");
		fireButtonEvent(3301, "CANCEL");
		fireButtonEvent(3306, "BACK");
	}
	@Override
	protected void initContentPane()
	{
		super.initContentPane();
		// The text fields are created with the page, so they can be filled before they are laid
		// out.
		loadCardRecords();
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		JLabel lb1 = new JLabel(translate("CheckWizard.Page6.Label1"));
		JLabel lb2 = new JLabel(translate("CheckWizard.Page6.Label2"));
		JLabel lb3 = new JLabel(translate("CheckWizard.Page6.Label3"));
		JLabel lb4 = new JLabel(translate("CheckWizard.Page6.Label4"));
		JLabel lb5 = new JLabel(translate("CheckWizard.Page6.Label5"));

		// Labels sit in column 0 at rows 0, 1, 3, 5 and 6, while the fields fill rows 0 to 6, so
		// name2 (row 2) and address2 (row 4) have no label of their own and sit under the name and
		// address labels.
		panel.add(lb1,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
								2, 4, 2, 4), 0, 0));
		panel.add(lb2,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
								2, 4, 2, 4), 0, 0));
		panel.add(lb3,
				new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
								2, 4, 2, 4), 0, 0));
		panel.add(lb4,
				new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
								2, 4, 2, 4), 0, 0));
		panel.add(lb5,
				new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
								2, 4, 2, 4), 0, 0));

		// Fields get weightx 0.5 and labels 0.0, so any extra width goes to the text fields.
		panel.add(sealText,     new GridBagConstraints(1, 0, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(
						2, 4, 2, 4), 0, 0));
		panel.add(name1Text,    new GridBagConstraints(1, 1, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(
						2, 4, 2, 4), 0, 0));
		panel.add(name2Text,    new GridBagConstraints(1, 2, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(
						2, 4, 2, 4), 0, 0));
		panel.add(address1Text, new GridBagConstraints(1, 3, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(
						2, 4, 2, 4), 0, 0));
		panel.add(address2Text, new GridBagConstraints(1, 4, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(
						2, 4, 2, 4), 0, 0));
		panel.add(cardNumberText, new GridBagConstraints(1, 5, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(
						2, 4, 2, 4), 0, 0));
		panel.add(cardHolderText, new GridBagConstraints(1, 6, 1, 1, 0.5, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(
						2, 4, 2, 4), 0, 0));

		addComponent(panel);
	}
	private void loadCardRecords() {
		// Without a device master the method returns before the stored address is read, so every
		// field starts empty.
		if (breachChecking.isDeviceMasterMissing())
			return;

		DeviceMaster  deviceMaster = breachChecking.getDeviceMaster();
		Properties prop = downloadData.getWorkshopDataProperties();

		sealText.setText(prop.getProperty("workshop.breach.address.seal"));
		name1Text.setText(prop.getProperty("workshop.breach.address.name1"));
		name2Text.setText(prop.getProperty("workshop.breach.address.name2"));
		address1Text.setText(prop.getProperty("workshop.breach.address.address1"));
		address2Text.setText(prop.getProperty("workshop.breach.address.address2"));

		//Versuch aktuelle Workshop Karte aus dem Vu zu holen

		ActivitiesBlock activitiesBlock;
		try {
			if (deviceMaster.hasActivityBlocks()) {
				long time = deviceMaster.getOverview().getMaxDownloadablePeriod();
				// Rounds down to a multiple of 86400, one day in seconds, so the block for the
				// start of that day is fetched; e.g. 90000 becomes 86400.
				time = time - (time % (24l*3600l));
				activitiesBlock = deviceMaster.getActivitieFrom(time);
				VuCardIWRecordIf cardIWDataRecord;
				int noOfRecords = activitiesBlock.getNoOfVuCardIWRecords();
				// Walks the records from last to first, so the last stored type 2 record wins and
				// the loop stops there.
				for (int i=noOfRecords; i>0;i--){
					cardIWDataRecord = activitiesBlock.getVuCardIWRecord(i-1);
					if (cardIWDataRecord.getCardType() == 2) {
						// The holder is shown as "first names, surname".
						cardHolderText.setText(cardIWDataRecord.getCardHolderFirstNames()  + ", "+ cardIWDataRecord.getCardHolderSurName());
						cardNumberText.setText(cardIWDataRecord.getFullCardNumber());
						cardNumberText.setEditable(false);
						cardHolderText.setEditable(false);
						return;
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void savePrintData(PageEvent e) {

		// The properties are saved before the print data, so the stored address is updated even
		// though only the print data feeds the report.
		saveWorkshopProperties();
		printData.put("P6.1", sealText.getText());
		printData.put("P6.2", name1Text.getText());
		printData.put("P6.3", name2Text.getText());
		printData.put("P6.4", address1Text.getText());
		printData.put("P6.5", address2Text.getText());
		printData.put("P6.6", cardNumberText.getText());
		printData.put("P6.7", cardHolderText.getText());
	}
	private void saveWorkshopProperties() {
		// A fresh Properties holds only the five address keys; it is handed to downloadData and
		// written to the prop folder with a backslash appended.
		Properties prop = new Properties();

		prop.put("workshop.breach.address.seal", sealText.getText());
		prop.put("workshop.breach.address.name1", name1Text.getText());
		prop.put("workshop.breach.address.name2", name2Text.getText());
		prop.put("workshop.breach.address.address1", address1Text.getText());
		prop.put("workshop.breach.address.address2", address2Text.getText());

		downloadData.setWorkshopProperties(prop);
		
		try {
			RebuildWorkshopDataProp.writeKeyToolsProp(downloadData.getPropFolder()+"\\", prop);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
