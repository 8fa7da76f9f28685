/*
 * Base for the wizard pages: it stores the shared checking result and print data map, translates
 * the title and description keys, and registers the page as listener for its own page events.
 * pageEventFired routes three event ids to hooks that do nothing here, so a subclass overrides
 * only the ones it needs, as BreachOverviewPage and KITASSerialPage do with savePrintData.
 */
package de.garnetec.keytool.modules.breach.checkWizard;

import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;
import com.jidesoft.wizard.DefaultWizardPage;

import de.garnetec.keytool.modules.breach.checking.interfaces.BreachCheckingIf;
import de.garnetec.keytool.modules.breach.resources.TranslationBreach;

import java.util.Hashtable;
import java.util.logging.Logger;

/**
 * Oberklasse fuer die Wizard-Dialogseiten
 */
public class CheckWizardPage extends DefaultWizardPage implements PageListener {
	
	/**
	 * Uses the runtime class name, so each subclass gets its own logger name.
	 */
	public final String className = this.getClass().getName();
	public final Logger logger = Logger.getLogger(className);
	
	
	private static final long SERIAL_VERSION = -2944391844857282544L;

	/**
	 * Das Ergebnis der Plombenpruefung
	 */
	protected BreachCheckingIf breachChecking;
	
	/**
	 * Die Druckdaten
	 */
	protected Hashtable printData;
	
	/**
	 * 
	 * @param title
	 * @param description
	 * @param breachCheckingIf
	 * @param printData
	 */
	public CheckWizardPage( 
			String title, 
			String description,
			BreachCheckingIf breachCheckingIf, 
			Hashtable printData
	) {
		super(title, description);

		this.printData = printData;
		this.breachChecking = breachCheckingIf;

		setTitle( translate(title));
		setDescription( translate(description));

		// Die Seite lauscht auf ihre eigenen Seitenereignisse
		addPageListener(this);
	}
	
    public int getLeftPaneItems() { return 4; }
	/**
	 * (non-Javadoc)
	 * @see com.jidesoft.dialog.PageListener#pageEventFired(com.jidesoft.dialog.PageEvent)
	 */
	public void pageEventFired(PageEvent e) {
		// Any event id other than these three is ignored, so subclasses see page events only
		// through the three hooks.
		switch (e.getID()) {
		  case 3199:
			  onPageEntered(e);
			  break;
		  case 3200:
			  savePrintData(e);
			  break;
		  case 3201:
			  onPageLeft(e);
			  break;
		  default:
		      break;
		}
	}
    
    protected void onPageEntered( PageEvent e ){}

    protected void savePrintData( PageEvent e ) {}

    protected void onPageLeft( PageEvent e ) {}
    
    /**
     * 
     * @param key
     * @return der uebersetzte Text
     */
    protected String translate(String key)
    {
    	String text = key;
    	text = TranslationBreach.translate( key);
    	
    	return text;
    }
}
