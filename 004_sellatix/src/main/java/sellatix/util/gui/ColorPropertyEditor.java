/*
 * Edits a color property through a small swatch button that opens a modal color chooser, and
 * stores the choice as a string made by ColorUtil.
 */
package sellatix.util.gui;

import sellatix.util.ColorUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.colorchooser.AbstractColorChooserPanel;

public class ColorPropertyEditor extends AbstractPropertyEditor implements ActionListener
{
	JButton      colorButton;
	Color        selectedColor;
	JColorChooser chooser;

	// ---------------------------------------------------------------------
	public ColorPropertyEditor(String label, Color initialColor)
	{
		selectedColor = Color.blue;

		colorButton = new JButton("");

		chooser = new JColorChooser();
		colorButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AbstractColorChooserPanel[] subPanels = new AbstractColorChooserPanel[1];
				subPanels[0] = chooser.getChooserPanels()[0];
				// Trims the chooser to its first panel on each click; after the first click that
				// panel is the only one, so later trims keep it.
				chooser.setChooserPanels(subPanels);

				chooser.setColor(selectedColor);
				// The editor listens for both OK and cancel. The dialog is modal, so show returns
				// only after it closes, and the lines below see whatever value actionPerformed
				// left.
				JColorChooser.createDialog(getTopLevelAncestor(), "Pick a Color", true, chooser, ColorPropertyEditor.this, ColorPropertyEditor.this).show();

				if (selectedColor != null)
				{
					colorButton.setBackground(selectedColor);
					setDirty(true);
				}
			}
		});

		colorButton.setPreferredSize(new Dimension(20, 20));
		colorButton.setBorder(BorderFactory.createLineBorder(Color.black));
		colorButton.setBackground(initialColor);

		if (label.length() > 0)
			add(new JLabel(label));

		add(colorButton);
	}

	// ---------------------------------------------------------------------
	public void actionPerformed(ActionEvent e)
	{
		String cmd = ((JButton)e.getSource()).getText();

		// Only the button labelled OK copies the chooser's color; any other source, such as
		// cancel, leaves selectedColor as it was.
		if (cmd.equals("OK"))
		{
			selectedColor = chooser.getColor();
		}
	}

	// ---------------------------------------------------------------------
	public Object getValue()
	{
		return ColorUtil.getRGBString(selectedColor);
	}

	// ---------------------------------------------------------------------
	public void setValue(Object v)
	{
		selectedColor = ColorUtil.getColor((String)v, Color.blue);
		// Updates the swatch too, so it matches what getValue returns. Unlike a pick in the
		// dialog, this does not mark the editor dirty.
		colorButton.setBackground(selectedColor);
	}

	// ---------------------------------------------------------------------
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		colorButton.setEnabled(enabled);
	}
}
