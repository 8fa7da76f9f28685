/*
 * Shows the circuit filter property sheet in a modal dialog, sized and centred on the parent's
 * frame. The sheet's OK state is copied into okPressed when the dialog is disposed, so callers
 * read okPressed() after closing it.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.circuits.CircuitFilter;
import sellatix.util.gui.UDialog;

import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The circuit filter dialog
 * 
 * Various tabbed panes may be added
 */
public class CircuitFilterDialog extends UDialog
{
	protected CircuitFilterPropertySheet propertySheet;
	/**
	 * Stays false until dispose copies the sheet's result.
	 */
	protected boolean okPressed = false;

	public CircuitFilterDialog(CircuitsPane parent, CircuitFilter circuitFilter)
	{
		super(JOptionPane.getFrameForComponent(parent), "Circuit Filter", true);
		propertySheet = new CircuitFilterPropertySheet(parent, this, circuitFilter);
		getContentPane().add(propertySheet);
		setSize(new Dimension(627, 410));
		setLocationRelativeTo(JOptionPane.getFrameForComponent(parent));
	}
	
	protected void initContentPane(JPanel contentPane, Object objectModel)
	{
		// nothing to init here
	}
	
	public boolean okPressed()
	{
		return okPressed;
	}
	
	public void dispose()
	{
		if(propertySheet != null)
		{
			// The copy is taken before the sheet is disposed and released, so the answer outlives
			// the sheet.
			okPressed = propertySheet.okPressed();
			propertySheet.dispose();
		}
		 propertySheet = null;
		super.dispose();
	}
}
