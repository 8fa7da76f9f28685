/*
 * Collects one of three translated choices from a combo box and free text from a text pane. While
 * the third choice is selected, the text pane turns orange and the NEXT event fired depends on
 * whether text has been entered, re-checked on every key release; the other choices restore a
 * white background and fire event 3301 for NEXT. savePrintData copies the chosen label and the
 * text into printData as P4.1 and P4.3.
 */
package de.garnetec.keytool.modules.breach.checkWizard;

import com.jidesoft.dialog.PageEvent;

import de.garnetec.keytool.modules.breach.checking.interfaces.BreachCheckingIf;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

public class KITASSerialPage extends CheckWizardPage implements ActionListener, KeyListener {

	private static final long serialVersionUID3 = -8880425959835281514L;
	private JComboBox serialCombo = new JComboBox();
	private JTextPane serialText = new JTextPane();
	/**
	 * RGB 236,124,31 is the orange used to mark the text pane while the third choice is selected;
	 * normalColor is white.
	 */
	private Color warningColor = new Color(236,124,31);
	private Color normalColor  = new Color(255,255,255);
	
	/**
	 * @param title
	 * @param description
	 */
	public KITASSerialPage(String title, String description, BreachCheckingIf breachCheckingIf, Hashtable printData) {
		super( title, description, breachCheckingIf, printData);
	}
			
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

		JPanel pnlSerial = new JPanel();
		pnlSerial.setLayout(new GridBagLayout());
		
		// actionPerformed and keyReleased recognise the third choice by comparing against its
		// translated text, not by index.
		serialCombo.addItem(translate("CheckWizard.Page4.Label2"));
		serialCombo.addItem(translate("CheckWizard.Page4.Label3"));
		serialCombo.addItem(translate("CheckWizard.Page4.Label4"));
		// The default is set before the listener is added, so this initial selection does not run
		// actionPerformed.
		serialCombo.setSelectedItem(translate("CheckWizard.Page4.Label3"));
		serialCombo.addActionListener(this);
		
		JScrollPane sp     = new JScrollPane();
		sp.setBorder(new TitledBorder(translate("CheckWizard.Page4.Label1"))); 
        serialText.addKeyListener(this);
        sp.setViewportView(serialText);
          
        pnlSerial.add(serialCombo, new GridBagConstraints(
		        0, 0,
		        1, 1,
		        0.5, 0,
		        GridBagConstraints.NORTHWEST,
		        GridBagConstraints.BOTH,
		        new Insets(2, 4, 2, 4), 0, 0));

        pnlSerial.add(sp, new GridBagConstraints(
		        0, 1,
		        2, 1,
		        1, 1,
		        GridBagConstraints.NORTHWEST,
		        GridBagConstraints.BOTH,
		        new Insets(2, 4, 2, 4), 0, 0));

        addComponent(pnlSerial, true);

	}
	
	@Override
	protected void savePrintData( PageEvent e ) {

		// P4.1 holds the displayed, translated label text rather than an index, so the printout
		// shows the same wording as the combo box.
		String selected = serialCombo.getSelectedItem().toString();
		printData.put("P4.1", selected);
		printData.put("P4.3", serialText.getText());
	} // Ende savePrintData()
	
	@Override
	public void actionPerformed(ActionEvent event) {

		serialCombo = (JComboBox)event.getSource();
		// Example: switching to the third choice with an empty text pane sets the orange
		// background and fires 3302 for NEXT; switching to either other choice sets white and
		// fires 3301.
		if (serialCombo.getSelectedItem().equals(translate("CheckWizard.Page4.Label4")))
		{
			serialText.setBackground(warningColor);
			if (serialText.getText().length() == 0)
			{
				fireButtonEvent(3302, "NEXT");
			}
		} else {
			serialText.setBackground(normalColor);
			fireButtonEvent(3301, "NEXT");			
		}
	} // Ende actionPerformed()

	
	@Override
	public void keyPressed(KeyEvent event) {
		
	} // Ende keyPressed()
	
	@Override
	public void keyReleased(KeyEvent event) {

		// Only acts while the third choice is selected; each key release re-checks the text
		// length, so deleting the last character fires 3302 and typing one fires 3301.
		if (serialCombo.getSelectedItem().equals(translate("CheckWizard.Page4.Label4")))
		{
			if (serialText.getText().length() > 0)
			{
				fireButtonEvent(3301, "NEXT");			
			} else {
				fireButtonEvent(3302, "NEXT");
			}
		}

	} // Ende keyReleased()

	@Override
	public void keyTyped(KeyEvent event)  {
	}
	
} // Ende class
