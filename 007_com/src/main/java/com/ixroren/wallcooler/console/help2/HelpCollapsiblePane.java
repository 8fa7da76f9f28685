/*
 * A collapsible help section that builds its help key from the panel id of the HelpPanes directly
 * containing it plus its own suffix. It looks that key up through HelpManager, and when a URL is
 * found it installs a hyperlink-style button running HelpAction for that href as its title
 * component.
 */
package com.ixroren.wallcooler.console.help2;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.swing.NullJideButton;
import com.ixroren.wallcooler.console.actions.HelpAction;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.border.EmptyBorder;

public class HelpCollapsiblePane extends CollapsiblePane
{

	private NullJideButton titleButton = null;

	private String key = null;

	public HelpCollapsiblePane(String key, String title, Icon icon)
	{
		this.key = key;
		setTitle(title);
		setTitleIcon(icon);

		getContentPane().setLayout(new BorderLayout());
		setSteps(1);
		setFocusPainted(false);
		setCollapsible(true);
		getContentPane().setBorder(new EmptyBorder(4, 4, 4, 4));

		titleButton = new NullJideButton();
		titleButton.setText(null);
		titleButton.setButtonStyle(NullJideButton.HYPERLINK_STYLE);
		titleButton.setBorder(new EmptyBorder(0, 0, 0, 0));
		titleButton.setMargin(new Insets(0, 0, 0, 0));
	}

	/**
	 * For a parent id of rules and a suffix of edit the key is rules-edit. A null suffix yields
	 * the panel id alone, and without a HelpPanes parent the id part is null.
	 */
	public String getHelpKey()
	{
		String key = getPanelId();

		String suffix = getSuffix();

		if (suffix != null) key += "-" + suffix;

		return key;
	}

	public HelpUrl getHelpGroup()
	{
		HelpUrl url = HelpManager.getInstance().findUrl(getHelpKey());

		return url;
	}

	public String getSuffix()
	{
		return key;
	}

	public String getPanelId()
	{
		HelpPanes panes = getParentPanes();
		return (panes != null) ? panes.getPanelId() : null;
	}

	/**
	 * Only the direct parent is checked, so a HelpPanes further up the tree is not found.
	 */
	public HelpPanes getParentPanes()
	{
		Container parent = getParent();

		if (parent instanceof HelpPanes) return (HelpPanes) parent;

		return null;
	}

	/**
	 * When no URL matches, the title component is left as it was.
	 */
	public void updateTitleButton()
	{
		HelpUrl url = getHelpGroup();

		if (url != null)
		{
			titleButton.setAction((new HelpAction(url.getHref())));
			setTitleComponent(titleButton);
		}
	}
}
