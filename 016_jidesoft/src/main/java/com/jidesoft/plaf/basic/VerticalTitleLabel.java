/*
 * Title label for a collapsible pane. When BasicLookAndFeelExtension filters are present, it uses
 * a VerticalLabelUI built with true for sliding direction 7 and with false for 3, copying the
 * pane's rotate-icon setting. Other directions keep the given UI.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.plaf.xerto.VerticalLabelUI;

import javax.swing.JLabel;
import javax.swing.plaf.LabelUI;

class VerticalTitleLabel extends JLabel {
	final BasicCollapsiblePaneTitlePane titlePane;

	VerticalTitleLabel(BasicCollapsiblePaneTitlePane titlePane) {
		super();
		this.titlePane = titlePane;
	}


	@Override
	public void setUI(LabelUI ui)
	{
		AbstractFilter[] filters = BasicLookAndFeelExtension.getFilters();
		int slidingDirection = titlePane.collapsiblePane.getSlidingDirection();
		int verticalDirection = 7;
		if (filters != null)
		{
			if (slidingDirection == 7)
			{
				VerticalLabelUI verticalUI = new VerticalLabelUI(true);
				verticalUI.setRotateIcon(titlePane.collapsiblePane.isRotateIcon());
				super.setUI(verticalUI);
				return;
			}
			slidingDirection = titlePane.collapsiblePane.getSlidingDirection();
			// With filters present, direction 7 has already returned, so the shared check below
			// now matches 3.
			verticalDirection = 3;
		}
		if (slidingDirection == verticalDirection)
		{
			VerticalLabelUI verticalUI = new VerticalLabelUI(false);
			verticalUI.setRotateIcon(titlePane.collapsiblePane.isRotateIcon());
			super.setUI(verticalUI);
			if (filters != null)
				return;
		}
		super.setUI(ui);
	}
}
