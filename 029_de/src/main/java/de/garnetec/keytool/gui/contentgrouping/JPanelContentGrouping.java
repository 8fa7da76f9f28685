/*
 * Lays out JIDE collapsible panes in a grid two columns wide, filling each pane from a
 * PanelContentDataIf with hyperlink-style buttons and optional delete buttons wired to that data's
 * listeners. Panes are also kept in a table by name, which is read only by getNoOfCollapsiblePanes
 * and changed by removeCollapsiblePane.
 */
package de.garnetec.keytool.gui.contentgrouping;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.pane.event.CollapsiblePaneEvent;
import com.jidesoft.pane.event.CollapsiblePaneListener;
import com.jidesoft.swing.JideButton;

import de.garnetec.keytool.gui.IconHandling;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JPanelContentGrouping extends JPanel
{
	IconHandling iconHandling = IconHandling.getInstance();
	/**
	 * Grid cell for the next pane; column runs from 1 to 2 and row starts at 1.
	 */
	private int column = 1;
	private int row = 1;
	private Hashtable collapsiblePanes = new Hashtable();
	
	
	public JPanelContentGrouping()
	{
		setLayout(new GridBagLayout());
	}
	
	
	/**
	 * This is an ordinary void method, not a constructor; the constructor above sets the
	 * GridBagLayout.
	 */
	public void JPanelContentCrouping()
	{
		setLayout(new GridBagLayout());
	}

	
	public void addCollapsiblePane(PanelContentDataIf contentPanelData)
	{
		final JPanel parent = this;
		CollapsiblePane collapsiblePane = new CollapsiblePane();	
		collapsiblePane.getContentPane().setLayout(new GridBagLayout());
		collapsiblePane.setTitle(contentPanelData.getName());
		collapsiblePane.addCollapsiblePaneListener(new CollapsiblePaneListener()
		{
			public void paneExpanded(CollapsiblePaneEvent arg0)
			{}

			public void paneCollapsing(CollapsiblePaneEvent arg0)
			{}

			public void paneExpanding(CollapsiblePaneEvent arg0)
			{}

			// Only a finished collapse triggers updateUI on the grouping panel; the other three
			// pane events are ignored.
			public void paneCollapsed(CollapsiblePaneEvent arg0)
			{
				parent.updateUI();
			}
			
		});
		
		// Any exception from the collapse flag or setCollapsed is swallowed, leaving the pane in
		// its existing state.
		try
		{
			collapsiblePane.setCollapsed(contentPanelData.hasPanelToBeCollapsed());
		}
		catch (Exception ex)
		{}
		
		// Entry i goes to row i: its button in grid column 1 and, when delete buttons are visible,
		// a delete button in column 2 whose command is "DELETE_" plus getActionCommandDel(i), e.g.
		// "x" gives "DELETE_x", sent to the same listener as the main button.
		for (int i=0; i<contentPanelData.getNoContentData(); i++)
		{
			JButton button = createHyperlinkButton(
						contentPanelData.getButtonText(i),
						contentPanelData.getButtonIcon(i),
						contentPanelData.getActionListener(i),
						contentPanelData.getActionCommand(i));
			// This 100x40 preferred size replaces the 0x20 set in createHyperlinkButton.
			button.setPreferredSize(new Dimension(100, 40));
			
			collapsiblePane.add(button, new GridBagConstraints(1, i, 1, 1, 1.0, 0.0
						,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL
						,new Insets(2, 4, 2, 4), 0, 0));
			
			if (contentPanelData.isDeleteButtonVisible())
			{
				JButton buttonDel = createHyperlinkButton(
							"",
							iconHandling.getFunctionDelete(2, false),
							contentPanelData.getActionListener(i),
							"DELETE_" + contentPanelData.getActionCommandDel(i));
				buttonDel.setPreferredSize(new Dimension(100, 40));
				
				collapsiblePane.add(buttonDel, new GridBagConstraints(2, i, 1, 1, 0.0, 0.0
					,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL
					,new Insets(2, 4, 2, 4), 0, 0));
			}
		}
		// The filler sits in the row after the last entry, for 3 entries row 3, and with weighty
		// 1.0 takes the spare height so the buttons stay at the top.
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		 
		collapsiblePane.add(panel, new GridBagConstraints(1, contentPanelData.getNoContentData(), 1, 1, 1.0, 1.0
									,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH
									,new Insets(2, 4, 2, 4), 0, 0));
		
		this.add(collapsiblePane, new GridBagConstraints(column, row, 1, 1, 1.0, 0.0
									,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH
									,new Insets(2, 4, 9, 9), 0, 0));
		
		// two panes per row
		column += 1;
		// Trace: the first pane lands at (1,1), the second at (2,1), and the third wraps to (1,2).
		if (column > 2)
		{
			row += 1;
			column = 1;
		}
		
		// A second pane with the same name replaces the table entry while both stay added to the
		// panel; a null name throws NullPointerException.
		collapsiblePanes.put(contentPanelData.getName(), collapsiblePane);
	}

	
	public void removeCollapsiblePane(String name)
	{
		// Only the name table changes; the pane itself stays added to this panel.
		collapsiblePanes.remove(name);		
	}
	
	
	public int getNoOfCollapsiblePanes()
	{
		return collapsiblePanes.size();
	}
	

	protected JButton createHyperlinkButton(String name, String iconUrl, ActionListener actionListener, String actionCommand)
	{
		Icon icon = iconHandling.getIcon(iconUrl);
		JideButton button = new JideButton(name, icon);
		button.setButtonStyle(JideButton.HYPERLINK_STYLE);
		button.setOpaque(false);
		button.setPreferredSize(new Dimension(0, 20));
		button.setHorizontalAlignment(SwingConstants.LEADING);
		button.setRequestFocusEnabled(true);
		button.setFocusable(true);
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		button.addActionListener(actionListener);
		button.setActionCommand(actionCommand);
		return button;
	}
}
