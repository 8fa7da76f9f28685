/*
 * Lays out the links of a HelpGroup as hyperlink buttons. populate rebuilds the panel from a
 * group: with subgroups it makes one titled column per subgroup in a single-row grid, and
 * otherwise one untitled panel holding the main group's own links. fillPanel stacks each link on
 * its own row.
 */
package com.ixroren.wallcooler.console.help2;

import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.NullJideButton;
import com.jidesoft.swing.PartialGradientLineBorder;
import com.jidesoft.swing.PartialSide;
import com.ixroren.wallcooler.console.widgets.CommandActionListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class HelpContentPanel extends JPanel
{
	private JPanel[]		   groupPanels      = null;

	public HelpContentPanel()
	{
		setOpaque(false);
		setBorder(new EmptyBorder(10, 10, 10, 10));
	}

	/**
	 * A null group leaves the previous content in place.
	 */
	public void setHelpGroup(HelpGroup group)
	{
		if (group != null) populate(group);
	}

	public void populate(HelpGroup mainGroup)
	{
		// destroy previous
		if (groupPanels != null)
		{
			// Only the panels this class added are removed, so a repopulate does not touch other
			// children.
			for (JPanel p : groupPanels)
				remove(p);
		}

		Vector vect = mainGroup.getSubgroups();

		if (vect.size() > 0)
		{
			// Three subgroups, for example, give a one-row grid of three equal columns; the main
			// group's own URLs are not shown in this case.
			int numColumns = vect.size();
			setLayout(new GridLayout(1, numColumns));
			groupPanels = new JPanel[numColumns];

			for (int i = 0; i < groupPanels.length; i++)
			{
				groupPanels[i] = new JPanel();
				groupPanels[i].setOpaque(false);
				add(groupPanels[i]);
			}

			for (int i = 0; i < vect.size(); i++)
				fillPanel(groupPanels[i], (HelpGroup) vect.elementAt(i), true);
		}
		else
		{
			setLayout(new BorderLayout());
			groupPanels = new JPanel[1];
			groupPanels[0] = new JPanel();
			groupPanels[0].setOpaque(false);
			add(groupPanels[0]);
			fillPanel(groupPanels[0], mainGroup, false);
		}
	}

	private void fillPanel(JPanel panel, HelpGroup group, boolean titled)
	{
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1;
		gc.weighty = 0;
		// REMAINDER gives every link a full row of its own, and weightx 1 stretches it to the
		// panel width.
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.gridheight = 1;
		gc.insets = new java.awt.Insets(0, 0, 1, 0);
		gc.anchor = GridBagConstraints.NORTH;

		panel.setLayout(gb);

		// <--- make titled, if needed
		if (titled)
		{
			panel
					.setBorder(new JideTitledBorder(new PartialGradientLineBorder(new Color[]
					{ new Color(0, 0, 128), UIManager.getColor("control") }, 2, PartialSide.NORTH),
							group.getLabel(), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, new Font(this.getFont()
									.getName(), Font.BOLD, this.getFont().getSize())));
		}
		// > make titled, if needed

		Vector vect = group.getUrls();

		for (int i = 0; i < vect.size(); i++)
		{
			HelpUrl url = (HelpUrl) vect.elementAt(i);
			String title = url.getLabel();
			String href = url.getHref();

			// Filling stops at the first URL missing a label or href, and the group's later URLs
			// are not shown.
			if (title != null && href != null)
			{
				// make hyperlink button
				NullJideButton link = new NullJideButton();
				link.setButtonStyle(NullJideButton.HYPERLINK_STYLE);
				link.setHorizontalAlignment(SwingConstants.LEFT);
				link.setForeground(Color.blue);
				link.setText(title);
				link.addActionListener(new CommandActionListener(href));

				// make vertical fill for last link, if needed
				if (i == vect.size() - 1)
				{
					// Only the last link gets weight, so spare height goes below it and the links
					// stay packed at the top. Changing gc after earlier adds is harmless because
					// GridBagLayout copies the constraints when a component is added.
					gc.gridheight = 10;
					gc.weighty = 10;
				}

				// link added.
				panel.add(link, gc);
			}
			else
				break;
		}
	}
}
