/*
 * Builds the breach check wizard dialog: one printData map is created and handed to six pages in
 * fixed order (vehicle overview, sealing, visual check, KITAS serial, breach overview, workshop),
 * and each page writes its entries into that same map. The finish action receives the dialog
 * itself, so it can read the collected data and the download data through the accessors below.
 */
package de.garnetec.keytool.modules.breach.checkWizard;

import com.jidesoft.dialog.PageList;
import com.jidesoft.wizard.WizardDialog;
import com.jidesoft.wizard.WizardStyle;

import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.modules.breach.BreachCtrl;
import de.garnetec.keytool.modules.breach.checking.interfaces.BreachCheckingIf;
import de.garnetec.keytool.modules.breach.resources.TranslationBreach;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;

import java.awt.Dimension;
import java.util.Hashtable;

/**
 * Die Wizard-Dialogbox...
 * 
 */
public class CheckWizard extends WizardDialog {

	private static final long SERIAL_VERSION = 7769997831558220684L;

	/**
	 * Uebersetzung
	 */
	protected TranslationInterface translation = GlobalTranslation.getInstance();

	/**
	 * Die Daten fuer die Druckansicht
	 */
	private Hashtable printData;
	
	/**
	 * Die Fahrzeugdaten
	 */
	private DownloadDataIf downloadData;

	/**
	 * Das Ergebnis der Plombenpruefung
	 */
	private BreachCheckingIf breachChecking;
	
	/**
	 * Konstruktor
	 */
	public CheckWizard( 
			BreachCheckingIf breachCheckingIf, 
			DownloadDataIf downloadDataIf,
			BreachCtrl breachCtrl) {

		printData = new Hashtable();
		breachChecking = breachCheckingIf;
		downloadData = downloadDataIf;
		
		WizardStyle.setStyle(2);
		

		// Die Einzelseiten des Wizards
		PageList pageList = new PageList();
		// Titles and descriptions are passed as translation keys; CheckWizardPage translates them
		// in its constructor.
		pageList.append(new VehicleOverviewPage("CheckWizard.Page1.Title", 
												"CheckWizard.Page1.Description",
												breachCheckingIf,
												printData
				));
				
		pageList.append(new SealingPage("CheckWizard.Page2.Title", 
										"CheckWizard.Page2.Description",
										breachCheckingIf,
										printData
		));

		pageList.append(new VisualCheckPage("CheckWizard.Page3.Title",
											"CheckWizard.Page3.Description",
											breachCheckingIf,
											printData
		));

		
		pageList.append(new KITASSerialPage("CheckWizard.Page4.Title",
											"CheckWizard.Page4.Description",
											breachCheckingIf,
											printData
		));

		pageList.append(new BreachOverviewPage("CheckWizard.Page5.Title",
											"CheckWizard.Page5.Description",
											breachCheckingIf,
											printData,
											breachCtrl
		));
		
		pageList.append(new WorkshopPage("CheckWizard.Page6.Title",
											"CheckWizard.Page6.Description",
											breachCheckingIf,
											printData,
											downloadDataIf
		));
		
		setPageList(pageList);
		setPreferredSize(new Dimension(800, 450));

		// Die Finish-Aktion ist in unserem Fall das Drucken bzw. Bildschirmausgeben
		setFinishAction(new WizardPrintExitAction(TranslationBreach.translate("CheckWizard.PrintButton"), this, downloadDataIf));
		// A failure while packing is only printed to the error stream; construction continues and
		// the dialog is still handed back to the caller.
		try {
			pack();
		} catch ( Exception e) {
			e.printStackTrace();
		}
	} // Ende Constructor

	/**
	 * Zugriffsmethode
	 * @return Eine Kopie der im WizardDialog genutzten Hashtable
	 */
	public Hashtable getPrintData()
	{
		// Returns a new Hashtable with the same entries, so callers can add or remove keys without
		// changing the wizard's map; the values themselves are shared, not copied.
		Hashtable ret = new Hashtable();
		ret.putAll( printData);
		return ret;
	}
		
	public DownloadDataIf getDownloadData() {
		return downloadData;
	}

	public BreachCheckingIf getBreachChecking() {
		return breachChecking;
	}
} // Ende class
