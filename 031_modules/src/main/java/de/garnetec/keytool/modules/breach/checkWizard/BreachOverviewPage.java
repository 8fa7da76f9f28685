/*
 * Builds the wizard's breach overview step: the breaches in the checking result are grouped into
 * one row per identifier, showing its count and translated description plus a checkbox and a
 * remark field, or a single notice when there are none. initContentPane builds the grid and at the
 * same time writes the fixed columns of each row into the shared printData under P5.A, P5.B and
 * P5.C plus the row index. savePrintData later adds the checkbox and remark columns and P5.length.
 * Both steps number rows from 0, which is the number BreachDataSource appends to field names when
 * it reads the table back, so the two must stay in step.
 */
package de.garnetec.keytool.modules.breach.checkWizard;

import com.jidesoft.dialog.PageEvent;

import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.modules.breach.BreachCtrl;
import de.garnetec.keytool.modules.breach.checking.common.BreachItem;
import de.garnetec.keytool.modules.breach.checking.interfaces.BreachCheckingIf;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Die Seite mit der Uebersicht der erhaltierten Breach-Elemente
 */
public class BreachOverviewPage extends CheckWizardPage {

	private static final long serialVersionUID2 = 6653723151158590013L;

	/**
	 * Keys der Zeilen
	 */
	ArrayList rowKeys;
	
	/**
	 * Hashtable der JCheckBoxes
	 */
	Hashtable checkBoxes;
	
	/**
	 * Hashtable der JTextFields
	 */
	Hashtable textFields;
	
	/**
	 * "Drucken" (=Bildschirmausgabe)-Button
	 */
	JButton printButton;
	
	public BreachOverviewPage(
			String title, 
			String description,
			BreachCheckingIf breachCheckingIf, 
			Hashtable printData,
			BreachCtrl breachCtrl
	) {
		super(title, description, breachCheckingIf, printData);
	
		// rowKeys keeps the row indices as strings in insertion order, and checkBoxes and
		// textFields map the same strings to each row's input widgets, so savePrintData can walk
		// the rows in order and read back their state.
		rowKeys		= new ArrayList();
		checkBoxes	= new Hashtable();
		textFields	= new Hashtable();
		
		// The button is created here but placed on the page only in initContentPane; its clicks go
		// to the BreachCtrl passed in, which can tell them apart by the PRINT_ACTIONS action
		// command.
		printButton	= new JButton( Translation.getInstance().getString("BREACH_PRINT_ACTIONS")
		);
		printButton.setActionCommand("PRINT_ACTIONS");
		printButton.addActionListener(breachCtrl);
		
	} // Ende Constructor
	
    public void setupWizardButtons() {
        fireButtonEvent(3301, "BACK"); 
        fireButtonEvent(3301, "NEXT"); 
        fireButtonEvent(3302, "FINISH"); 
        fireButtonEvent(3301, "CANCEL");
        fireButtonEvent(3306, "NEXT");
    }
	
    /**
     * Overview
     * 
     * Listet fuer Page 5 die gefundenen Verletzungen mit Anzahl und Beschreibung auf,
     * jeweils mit Ankreuzfeld und Bemerkungsfeld. Wird nichts gefunden, so wird nur
     * ein entsprechender Hinweis angezeigt.
     */
	@Override
	protected void initContentPane() {
		super.initContentPane();

		JPanel pnlEntries = new JPanel();
		pnlEntries.setLayout(new GridBagLayout());
		
		// The result maps each breach identifier to how many times it occurred; an empty map means
		// no breach was found, and only the notice is shown.
		Hashtable breachList = countBreaches();
			
		if (breachList.size() == 0)
		{
			// Alles ist in Ordnung
			JLabel label = new JLabel(translate("CheckWizard.Page5.NoManipulation"));
			// Weights of 1 in both directions let the notice cell take all the panel's space, so
			// the label sits in its centre.
			pnlEntries.add(label, new GridBagConstraints(
					0, 0,
					1, 1,
					1, 1,
					GridBagConstraints.CENTER,
					GridBagConstraints.CENTER,
					new Insets(2, 4, 2, 4), 0, 0
				       ));
			
		} else {
			
			JLabel lbA = new JLabel(translate("CheckWizard.Page5.LabelA"));
			JLabel lbB = new JLabel(translate("CheckWizard.Page5.LabelB"));
			JLabel lbC = new JLabel(translate("CheckWizard.Page5.LabelC"));
			JLabel lbD = new JLabel(translate("CheckWizard.Page5.LabelD"));
			JLabel lbE = new JLabel(translate("CheckWizard.Page5.LabelE"));
			lbD.setToolTipText(translate("CheckWizard.Page5.LabelD_Lang"));
			
			// Header row 0 holds the five column titles; only the last column has a horizontal
			// weight (0.9), so it alone grows when the dialog widens, as the remark fields in that
			// column do below.
			pnlEntries.add(lbA, new GridBagConstraints(
			        0, 0,
			        1, 1,
			        0, 0,
			        GridBagConstraints.NORTHWEST,
			        GridBagConstraints.HORIZONTAL,
			        new Insets(2, 4, 2, 4), 0, 0));
			pnlEntries.add(lbB, new GridBagConstraints(
				    1, 0,
				    1, 1,
				    0, 0,
				    GridBagConstraints.NORTHWEST,
				    GridBagConstraints.HORIZONTAL,
				    new Insets(2, 4, 2, 4), 0, 0));
			pnlEntries.add(lbC, new GridBagConstraints(
					2, 0,
					1, 1,
					0, 0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,
					new Insets(2, 4, 2, 4), 0, 0));
			pnlEntries.add(lbD, new GridBagConstraints(
					3, 0,
					1, 1,
					0, 0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,
					new Insets(2, 4, 2, 4), 0, 0));
			pnlEntries.add(lbE, new GridBagConstraints(
					4, 0,
					1, 1,
					0.9, 0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,
					new Insets(2, 4, 2, 4), 0, 0));
			
			// Hashtable enumeration order is unspecified, so rows are not sorted by identifier and
			// may appear in any order.
			Enumeration e = breachList.keys();
			
			// Grid row 0 is the header, so data rows start at 1.
			int y = 1;
			while (e.hasMoreElements())
			{
				String key = (String)e.nextElement();
				Integer count = (Integer) breachList.get(key);
				
				JLabel lbAx = new JLabel(key);
				
				JLabel lbBx = new JLabel(count.intValue() + "");
				
				// The description key is built from the identifier, e.g. identifier 0A looks up
				// CheckWizard.Page5.Description.0A, and addBreachRow repeats the same lookup for
				// the printout.
				JLabel lbCx = new JLabel(translate("CheckWizard.Page5.Description." + key));
				JCheckBox cbDx = new JCheckBox();
				JTextField tfEx = new JTextField();
				cbDx.setToolTipText(translate("CheckWizard.Page5.LabelD_Lang"));
						
				pnlEntries.add(lbAx, new GridBagConstraints(
				        0, y,
				        1, 1,
				        0, 0,
				        GridBagConstraints.NORTHWEST,
				        GridBagConstraints.HORIZONTAL,
				        new Insets(2, 4, 2, 4), 0, 0)); 
				pnlEntries.add(lbBx, new GridBagConstraints(
				        1, y,
				        1, 1,
				        0, 0,
				        GridBagConstraints.CENTER,
				        GridBagConstraints.NONE,
				        new Insets(2, 4, 2, 4), 0, 0)); 
				pnlEntries.add(lbCx, new GridBagConstraints(
				        2, y,
				        1, 1,
				        0, 0,
				        GridBagConstraints.NORTHWEST,
				        GridBagConstraints.HORIZONTAL,
				        new Insets(2, 4, 2, 4), 0, 0)); 
				pnlEntries.add(cbDx, new GridBagConstraints(
				        3, y,
				        1, 1,
				        0, 0,
				        GridBagConstraints.CENTER,
				        GridBagConstraints.NONE,
				        new Insets(2, 4, 2, 4), 0, 0)); 
				pnlEntries.add(tfEx, new GridBagConstraints(
						4, y,
				        1, 1,
				        0.9, 0,
				        GridBagConstraints.NORTHWEST,
				        GridBagConstraints.HORIZONTAL,
				        new Insets(2, 4, 2, 4), 0, 0)); 
				
				// Passes y-1 so the first data row gets print index 0, matching BreachDataSource,
				// whose row index is 0 after its first next() call.
				addBreachRow( key, lbBx.getText(), cbDx, tfEx, y-1);
				
				y++;
			}
			// An empty label below the last row, spanning all five columns with weighty 1, takes
			// up the leftover height so the rows stay packed at the top.
			pnlEntries.add(new JLabel(), new GridBagConstraints(
					0, y,
					5, 1,
					1, 1,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,
					new Insets(2, 4, 2, 4), 0, 0
				      ));
			
		}
		
		addComponent(pnlEntries, true);
		// The print button is added in both branches, so it is also shown when no breach was
		// found.
		addComponent(printButton);
		
	} // Ende initContentPane()
	
    /**
     * Legt die Druckdaten einer Zeile ab und merkt sich deren Eingabefelder
     */
    private void addBreachRow( String key, String textBx, JCheckBox cbDx, JTextField tfEx, int pos)
    {
    	// Count and description are written when the page is built, not in savePrintData, because
    	// they do not depend on user input; the count comes from the label text, so it is stored
    	// as a decimal string.
    	printData.put("P5.A" + pos, key);
    	printData.put("P5.B" + pos, textBx);
    	printData.put("P5.C" + pos, translate("CheckWizard.Page5.Description." + key));
    	
		// The index is kept as a string so it can be appended directly to the P5.D and P5.E keys
		// and also serve as the key for the widget maps.
		rowKeys.add("" + pos );
		checkBoxes.put("" + pos, cbDx);
		textFields.put("" + pos, tfEx);
    }

    /**
     * Reached through CheckWizardPage.pageEventFired for event id 3200. Writes X for a ticked
     * checkbox and a single space otherwise, so every row has a value in that printed column.
     */
    @Override
    protected void savePrintData( PageEvent e) {
        
    	for ( int i = 0; i < rowKeys.size(); i++)
    	{
    		String key = (String)rowKeys.get(i);
    		printData.put("P5.D" + key, ((JCheckBox)checkBoxes.get(key)).isSelected() ? "X" : " ");
    		printData.put("P5.E" + key, ((JTextField)textFields.get(key)).getText());
    	}
    	
    	// Stored as a decimal string because BreachDataSource.next casts this entry to String and
    	// parses it to bound the rows of the report table; with no breaches it is 0.
    	printData.put("P5.length", "" +  rowKeys.size());
    }
    
    
    /**
     * Zaehlt die Verletzungen je Kennung
     * 
     * @return
     */
    private Hashtable countBreaches()
    {
    	Hashtable breachList = new Hashtable();
    	
    	// breachChecking is the checking result handed to the superclass constructor.
    	Collection col = breachChecking.getBreaches();
    	
    	Iterator breach = col.iterator();
    	while (breach.hasNext())
    	{
    		BreachItem item = (BreachItem) breach.next();
    		
    		// Numerische Codes hexadezimal, sonst die Bezeichnung als Kennung
    		String breachId = null;
    		// Items with a positive type are identified by that type as at least two uppercase hex
    		// digits, e.g. type 10 gives 0A and 300 gives 12C; items with type 0 or below use
    		// their code string instead.
    		if (item.getType() > 0)
    		{
    			breachId = String.format( "%1$02X", item.getType());
    		} else {
    			breachId = item.getCode();
    		}
    		
    		// The first item of an identifier stores 1, and each further one replaces the entry
    		// with the old count plus one, so three items of type 10 end as 0A mapped to 3.
    		if (breachList.containsKey(breachId))
    		{
    			Integer i = (Integer)breachList.get(breachId);
    			i = i.intValue() + 1;
    			breachList.put(breachId, new Integer(i.intValue()));
    		} else {
    			breachList.put(breachId, new Integer(1));
    		}
    	}
    	
    	
    	return breachList;
    } // Ende countBreaches()
}
