/*
 * Edits a yes/no property with one labelled checkbox, exchanging it as the string "1" or "0" and
 * marking the editor dirty only when the user clicks.
 */
package sellatix.util.gui;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

public class BooleanPropertyEditor extends AbstractPropertyEditor
{
	private JCheckBox checkbox = new JCheckBox();
	private boolean fromSetValue = false;

	public BooleanPropertyEditor(String title)
	{
		init(title);
	}

	private void init(String title)
	{
		checkbox.setText(title);

		setLayout(new BorderLayout());
		add(checkbox, BorderLayout.CENTER);

		checkbox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (!fromSetValue)
				{
					setDirty(true);
				}

				fromSetValue = false;
			}
		});
	}

	public Object getValue()
	{
		if (checkbox.isSelected())
			return "1";
		else
			return "0";
	}

	/**
	 * Returns the current value as a boolean
	 */
	public boolean getBooleanValue()
	{
		return checkbox.isSelected();
	}

	/**
	 * Sets the current value from a boolean value
	 */
	public void setValue(boolean value)
	{
		// The flag is set before and cleared after because setSelected with the current value
		// fires no item event, so the listener's own reset would not run.
		fromSetValue = true;
		checkbox.setSelected(value);
		fromSetValue = false;
	}

	public void setValue(Object s)
	{
		String as = (String)s;

		if (as != null)
		{
			fromSetValue = true;

			// Only the exact string "1" checks the box. Any other non-null string clears it, and
			// null leaves it as it is.
			if (as.equals("1"))
			{
				checkbox.setSelected(true);
			}
			else
			{
				checkbox.setSelected(false);
			}

			fromSetValue = false;
		}
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		checkbox.setEnabled(enabled);
	}
}
