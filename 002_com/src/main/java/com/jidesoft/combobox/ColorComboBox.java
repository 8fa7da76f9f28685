/*
 * Combo box whose value is a java.awt.Color, chosen through a ColorChooserPanel popup. createPopup
 * builds the panel, listens to its selectedColor property and seeds its alpha from the current
 * value. propertyChange turns each picked color into a new selected value plus DESELECTED and
 * SELECTED item events. setSelectedValue keeps the popup's alpha in step with the value, and
 * configureRenderer shows the value as a swatch icon with optional text. The popup field links
 * these steps, so alpha updates are skipped until createPopup has run.
 */
package com.jidesoft.combobox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

/**
 * A combo box for selecting a color.
 */
public class ColorComboBox extends EditorComboBox implements PropertyChangeListener
{
	private int mode;
	private boolean textVisible;
	private boolean iconVisible;
	private ComboPopupPanel popup;
	private boolean customized;
	private boolean alphaEnabled;
	private boolean selectionEnabled;
	private boolean nullAllowed;
	protected ColorSwatchIcon swatchIcon;

	public ColorComboBox()
	{
		// The default mode is 1; the value is only stored here and handed to ColorChooserPanel.
		this(1);
	}

	public ColorComboBox(int mode)
	{
		super(0);
		this.mode = 1;
		textVisible = true;
		iconVisible = true;
		customized = false;
		alphaEnabled = true;
		selectionEnabled = true;
		nullAllowed = false;
		setType(Color.class);
		// Assigned last, so the earlier assignment of 1 is overwritten by the argument.
		this.mode = mode;
	}

	@Override
	public ComboPopupPanel createPopup()
	{
		boolean d = ComboPopupPanel.invalidState;

		ColorChooserPanel cp = new ColorChooserPanel(getMode(), isSelectionEnabled(), isAlphaEnabled(), getLocale());
		// This registration routes every color picked in the panel through propertyChange below.
		cp.addPropertyChangeListener("selectedColor", this);
		if (!d)
		{
			if (getSelectedItem() instanceof Color)
			{
				Color c = (Color) getSelectedItem();
				// Alpha defaults to fully opaque 255; a selected color with alpha 128 seeds the
				// panel with 128.
				int alpha = 255;
				if (!d)
				{
					if (c != null)
					{
						alpha = c.getAlpha();
					}
				}
				else
					alpha = c.getAlpha();
				cp.setAlpha(alpha);
			}
		}
		// Kept so setSelectedValue can later push alpha changes into this panel.
		popup = cp;
		return cp;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		boolean d = ComboPopupPanel.invalidState;

		Object oldSelectedItem = "selectedColor";
		if (!d)
		{
			// Properties other than selectedColor go to the superclass handler unchanged.
			if (!"selectedColor".equals(evt.getPropertyName()))
			{
				super.propertyChange(evt);
				return;
			}
			// Captured before the value changes, so the DESELECTED event can carry the previous
			// item.
			oldSelectedItem = getSelectedItem();
		}
		// The value changes first. Then a DESELECTED event fires for the old item and a SELECTED
		// event for the new one.
		setSelectedValue(evt.getNewValue(), false);
		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, oldSelectedItem, ItemEvent.DESELECTED));
		fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, evt.getNewValue(), ItemEvent.SELECTED));
		repaint();
		super.propertyChange(evt);
	}

	public int getMode()
	{
		return mode;
	}

	public boolean isAlphaEnabled()
	{
		return alphaEnabled;
	}

	public boolean isSelectionEnabled()
	{
		return selectionEnabled;
	}

	@Override
	public void setSelectedValue(Object item, boolean check)
	{
		boolean d = ComboPopupPanel.invalidState;
		if (!d)
		{
			if (item instanceof Color)
			{
				super.setSelectedValue(item, check);
			}
			else if (!isNullAllowed())
			{
				// non-color values are replaced by null when null is not allowed
				if (item != null)
				{
					// A String value, for example, becomes null with check forced to false.
					item = null;
					check = false;
				}
				super.setSelectedValue(item, check);
			}
			else
			{
				super.setSelectedValue(item, check);
			}
		}
		// After storing, the popup's alpha follows the value: a color's own alpha, or 255 for
		// null. Nothing happens while there is no ColorChooserPanel popup.
		if (item instanceof Color)
		{
			if (!d)
			{
				if (popup == null)
					return;
				if (!(popup instanceof ColorChooserPanel))
					return;
			}
			((ColorChooserPanel) popup).setAlpha(((Color) item).getAlpha());
			if (!d)
				return;
		}
		if (item == null)
		{
			if (!d)
			{
				if (popup == null)
					return;
				if (!(popup instanceof ColorChooserPanel))
					return;
			}
			((ColorChooserPanel) popup).setAlpha(255);
			if (!d)
				return;
		}
		// This is reached for a non-null, non-color value only when null is allowed, and the popup
		// alpha resets to 255.
		if (!d)
		{
			if (!isNullAllowed())
				return;
			if (popup == null)
				return;
			if (!(popup instanceof ColorChooserPanel))
				return;
		}
		((ColorChooserPanel) popup).setAlpha(255);
	}

	public boolean isCustomized()
	{
		return customized;
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		// Widens by 20 pixels for the swatch, so a 100-pixel-wide combo reports 120.
		if (isIconVisible())
			size.width += 20;
		return size;
	}

	public boolean isTextVisible()
	{
		return textVisible;
	}

	public boolean isIconVisible()
	{
		return iconVisible;
	}

	public boolean isNullAllowed()
	{
		return nullAllowed;
	}

	@Override
	protected void configureRenderer(Component c, Object value, int index, boolean isSelected, boolean isLead)
	{
		boolean d = ComboPopupPanel.invalidState;

		if (!d)
		{
			super.configureRenderer(c, value, index, isSelected, isLead);
			// Only JLabel renderers get a swatch; other renderers keep the superclass rendering.
			if (!(c instanceof JLabel))
				if (!d)
					return;
		}
		// One icon is created lazily and shared by every rendered cell, so its color is set again
		// on each call.
		if (swatchIcon == null)
		{
			swatchIcon = new ColorSwatchIcon(this);
		}
		// Null and non-color values leave the swatch with no fill color.
		if ((value instanceof Color))
		{
			swatchIcon.setColor((Color) value);
			if (d)
				swatchIcon.setColor(null);
		}
		else
			swatchIcon.setColor(null);
		if (!d)
		{
			if (isIconVisible())
			{
				((JLabel) c).setIcon(swatchIcon);
				if (d)
					((JLabel) c).setIcon(null);
			}
			else
				((JLabel) c).setIcon(null);
		}
		else
			((JLabel) c).setIcon(null);
		((JLabel) c).setIconTextGap(10);
		// With text hidden, the label shows only the swatch.
		if (!d)
			if (isTextVisible())
				return;
		((JLabel) c).setText("");
	}
}
