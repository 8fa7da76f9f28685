/*
 * Combo box UI built on the Synthetica combo box UI that gives a DateComboBox its date popup,
 * renderer and editor. The popup and editor are reused when the combo box already holds one, so
 * they survive a UI reinstall. The renderer and editor both receive the popup through getPopup.
 * Focus loss is held back while the combo box sits directly inside a table.
 */
package de.javasoft.swing.plaf.datecombobox;

import de.javasoft.plaf.synthetica.SyntheticaComboBoxUI;
import de.javasoft.swing.DateComboBox;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

public class DateComboBoxUI extends SyntheticaComboBoxUI
	{
	/**
	 * The superclass focus listener, wrapped by createFocusListener.
	 */
	FocusListener			delegateFocusListener;

	/**
	 * Ignores its argument and returns a fresh delegate on each call.
	 */
	public static ComponentUI createUI(JComponent must_be_a_combobox)
		{
		return new DateComboBoxUI();
		}

	@Override
	protected void installDefaults()
		{
		super.installDefaults();
		comboBox.setOpaque(false);
		}

	@Override
	protected void uninstallDefaults()
		{
		super.uninstallDefaults();
		}

	protected ListCellRenderer createRenderer()
		{
		return new DateComboBoxRenderer(comboBox, getPopup());
		}

	protected ComboBoxEditor createEditor()
		{
		// Keeps an editor already set on the combo box instead of replacing it.
		if (comboBox.getEditor() == null)
			return new DateComboBoxEditor((DateComboBox) comboBox, getPopup());
		else
			return comboBox.getEditor();
		}

	/**
	 * Sets only the enabled state and font and adds the focus listener when one exists.
	 */
	protected void configureEditor()
		{
		editor.setEnabled(comboBox.isEnabled());
		editor.setFont(comboBox.getFont());
		if (focusListener != null)
			{
			editor.addFocusListener(focusListener);
			}
		}

	protected ComboPopup createPopup()
		{
		DateComboBox dcb = (DateComboBox) comboBox;
		// The popup is stored on the DateComboBox itself; a reused popup is rebound via
		// installingUI.
		if (dcb.getPopup() == null)
			{
			dcb.setPopup(new DateComboBoxPopup(dcb));
			}
		else
			{
			dcb.getPopup().installingUI();
			}
		return dcb.getPopup();
		}

	public DateComboBoxPopup getPopup()
		{
		return (DateComboBoxPopup) popup;
		}

	@Override
	protected Dimension getDisplaySize()
		{
		Dimension result = new Dimension();
		ListCellRenderer renderer = comboBox.getRenderer();
		if (renderer == null)
			return result;
		ComboBoxModel mod = comboBox.getModel();
		// Sizes the display area to the first model element rendered as the combo box's own cell
		// (index -1), not the widest element.
		return renderer.getListCellRendererComponent(listBox, mod.getElementAt(0), -1, false, false).getPreferredSize();
		}

	@Override
	protected FocusListener createFocusListener()
		{
		// Keeps the superclass listener so the wrapper can call it.
		delegateFocusListener = super.createFocusListener();
		return new FocusListener()
			{

				@Override
				public void focusLost(FocusEvent e)
					{
					if (!(comboBox.getParent() instanceof JTable))
						{ // inside a table the focus loss is not forwarded, so cell editing stays active
						delegateFocusListener.focusLost(e);
						}
					}

				@Override
				public void focusGained(FocusEvent e)
					{
					delegateFocusListener.focusGained(e);
					}
			};
		}

	}
