/*
 * Static helpers for Swing panels: enabling or disabling inputs through nested panels, setting
 * titled borders, clearing text fields and building hyperlink-style buttons. setEnabledRecursive
 * and setInputsEnabled pass a fixed list of input types to setEnabledForTypes. That method walks a
 * container's children, unwraps scroll panes to their view and recurses into child panels. The
 * recursion goes back through setEnabledRecursive, so nested panels use the default type list and
 * leave labels with icons alone, whatever the caller passed at the top level.
 */
package com.ixroren.wallcooler.console.widgets;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.NullJideButton;
import com.jidesoft.swing.PartialGradientLineBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * Component utilities for enabling/disabling container components
 */
public class ComponentUtils {
	public ComponentUtils() {
	}

	/**
	 * Labels that show an icon are left unchanged here.
	 */
	public static void setEnabledRecursive(JComponent container, boolean enabled) {
		setInputsEnabled(container, enabled, false);
	}

	public static void setTitle2(JPanel panel, String title2) {
		Border border = panel.getBorder();
		// Only a TitledBorder's text is changed; any other border, or none, leaves the panel
		// untouched.
		if (border instanceof TitledBorder) {

			((TitledBorder) border).setTitle(title2);
			panel.repaint();
		}
	}

	public static void setTitledBorder(JPanel panel, String title, Color fontColor) {
		// A null title keeps the current TitledBorder's text; with no titled border present, the
		// new border gets a null title.
		if (title == null) {
			Border originalBorder = panel.getBorder();
			if (originalBorder instanceof TitledBorder) {
				TitledBorder tb = (TitledBorder) originalBorder;
				title = tb.getTitle();
			}
		}

		// side flag 1: gradient line on the top side only
		PartialGradientLineBorder border = new PartialGradientLineBorder(new Color[] {new Color(0, 0, 128), UIManager.getColor("control")}, 2, 1);
		// The title font is a bold copy of the panel's own font at the same size.
		Border titled = new JideTitledBorder(border, title, TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, new Font(panel.getFont().getName(), Font.BOLD, panel.getFont().getSize()), fontColor);
		panel.setBorder(titled);
	}

	public static void setInputsEnabled(JComponent container, boolean enabled, boolean checkImageLabels) {
		// JLabel is listed so that text labels gray out with the inputs; checkImageLabels decides
		// whether labels showing an icon follow too.
		Class[] components = new Class[] {JTextComponent.class, JComboBox.class, AbstractButton.class, JList.class, JTable.class, JLabel.class};
		setEnabledForTypes(container, components, enabled, checkImageLabels);
	}

	public static void clearTextFields(JPanel panel) {
		Component[] c = panel.getComponents();
		for (int i = 0; i < c.length; i++) {
			// Only direct children are cleared; text fields inside nested panels keep their text.
			if (c[i] instanceof JTextComponent)
				((JTextComponent) c[i]).setText("");
		}
	}

	public static void setEnabledForTypes(JComponent container, Class[] types, boolean enabled,
	        boolean childIsLabelWithImage) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			Component component = components[i];
			if (component instanceof JScrollPane) {
				// A scroll pane is replaced by its viewport's view, so a wrapped table or list is
				// enabled directly, and a wrapped JPanel is recursed into.
				component = ((JScrollPane) component).getViewport().getView();
			}
			if (!(component instanceof JPanel)) {
				boolean found = false;
				for (int j = 0; j < types.length; j++) {
					if (types[j].isInstance(component)) {
						found = true;
						break;
					}
				}
				if (found && (component instanceof JLabel) && ((JLabel) component).getIcon() != null) {
					// found a label with an image
					found = childIsLabelWithImage;
				}
				if (found) {
					component.setEnabled(enabled);
				}
			} else {
				// found child panel - set inputs using recursive function
				setEnabledRecursive((JPanel) component, enabled);
			}
		}
	}

	public static NullJideButton createLinkButton(final Icon icon, final String label, final String url) {
		final NullJideButton jb = new NullJideButton();
		jb.setText(label);
		jb.setIcon(icon);
		jb.setButtonStyle(JideButton.HYPERLINK_STYLE);
		jb.setForeground(Color.blue);
		// A click passes url to HelpManager.browse2 through CommandActionListener.
		jb.addActionListener(new CommandActionListener(url));
		jb.setHorizontalAlignment(SwingConstants.LEFT);
		return jb;
	}
}
