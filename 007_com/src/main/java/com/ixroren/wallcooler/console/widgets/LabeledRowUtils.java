/*
 * Builds and updates a two-column GridBagLayout of label and value rows inside a component. Row n
 * lives in the children at indices 2n and 2n+1. Rows are created on their first write, and later
 * calls only change the text, icon and tooltip. resetGridLayout must run first, because
 * setLabeledValueWithFiller casts the layout to GridBagLayout.
 */
package com.ixroren.wallcooler.console.widgets;

import com.obmevel.util.AddressUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Utility functions to assist with managing rows of labeled labels
 */
public class LabeledRowUtils {
	public LabeledRowUtils() {
	}

	public static void resetGridLayout(JComponent component) {
		component.removeAll();
		component.setLayout(new GridBagLayout());
	}

	public static void setLabeledValue(JComponent component, int row, String text1, String text2, Icon icon, String tooltip) {
		setLabeledValueWithFiller(component, row, text1, text2, icon, tooltip, false);
	}

	public static void setLabeledValueWithFiller(JComponent component, int row, String text1, String text2, Icon icon, String tooltip,
			boolean addVerticalFiller) {

		if (text2 == null)
			text2 = "";
		// The value is passed through AddressUtil.truncate with a limit of 30.
		text2 = AddressUtil.truncate(text2, 30);
		GridBagLayout gbLayout = (GridBagLayout) component.getLayout();
		// Only one pair is added when a row's slots are missing, so rows must be written in order:
		// row 2 on an empty component adds one pair, and getComponent(4) then fails.
		if (component.getComponentCount() < 2 * (row + 1)) {
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;

			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.weightx = 0.0;
			JLabel comp = new JLabel();
			gbLayout.setConstraints(comp, gbc);
			component.add(comp);

			// REMAINDER ends the grid row after the value label, and weightx 1.0 gives the value
			// column all the extra width.
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.gridheight = 1;
			gbc.weightx = 1.0;
			comp = new JLabel();
			comp.setHorizontalAlignment(SwingConstants.LEFT);
			gbLayout.setConstraints(comp, gbc);
			component.add(comp);
		}

		JLabel lab;
		lab = (JLabel) component.getComponent(2 * row);
		lab.setText(text1 + ": ");
		if (tooltip != null) {
			lab.setToolTipText(tooltip);
		}

		lab = (JLabel) component.getComponent(2 * row + 1);
		lab.setText(text2);
		lab.setIcon(icon);

		// The filler takes the remaining cells with weighty 1.0, so the rows stay packed at the
		// top; it is appended after the existing pairs on each call that sets the flag.
		if (addVerticalFiller) {
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;

			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.gridheight = GridBagConstraints.REMAINDER;
			JLabel comp = new JLabel();
			gbLayout.setConstraints(comp, gbc);
			component.add(comp);
		}
	}
}
