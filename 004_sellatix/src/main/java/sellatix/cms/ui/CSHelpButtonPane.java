package sellatix.cms.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * This class is a panel which provides left and right rows for placing
 * components, plus a Help button which is always on the far right.
 * It uses a BorderLayout internally, along with a couple of
 * FlowLayout panels which it maintains, for the sake of easy access.
 */
public class
CSHelpButtonPane extends JPanel
{
	/** This is the set of things on the left hand side. */
	JPanel
		leftPane= new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 3));
	
	/** This is the set of things on the right hand side. */
	JPanel
		rightPane= new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 3));
	
	/** Construct with the given help id. */
	public
	CSHelpButtonPane(CSHelpID cshid)
	{
		setLayout(new BorderLayout());
		
		// With a null ID the right pane is never added, so components passed to addRight are not
		// shown.
		if (cshid != null)
		{
			// Create the help button, and add it to the right pane.
			rightPane.add(new CSHelpButton(cshid));
			
			// Put the right pane with its components into the layout.
			add(rightPane,BorderLayout.EAST);
		}
		
		// Put in the left pane, which will initially be empty.
		add(leftPane, BorderLayout.CENTER);
	}
	
	/** Add on the right. */
	public void
	addRight(Component component)
	{
		// Add them in reverse order, TO THE LEFT!
		rightPane.add(component, 0);
	}
	
	/** Add on the left. */
	public void
	addLeft(Component component)
	{
		// Add them in normal order.
		leftPane.add(component);
	}
}
