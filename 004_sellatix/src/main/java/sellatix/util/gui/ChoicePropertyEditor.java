package sellatix.util.gui;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.security.InvalidParameterException;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class ChoicePropertyEditor extends AbstractPropertyEditor
{
	private boolean fromSetValue_     = false;

	/**
	 * These arrays are indexed in parallel with the choices passed in.
	 */
	private JPanel  subPanels_[];

	private JRadioButton buttons_[];

	private ButtonGroup group_;

	private String   values_[];

	/**
	 * Index of the "empty" selection (e.g. one choice might be None which might
	 * be blank text)
	 */
	private int emptySelection_    = -1;

	/**
	 * Index of the variable selection (e.g. the current choice might
	 * be a variable name or expression in a map)
	 */
	private int variableSelection_ = -1;

	/**
	 * The current selection (null or empty values are bound to
	 * the empty selection if there is one)
	 */
	private int currentSelection_  = 0;

	public ChoicePropertyEditor(String title, String[] choices, String[] values, int _emptySelection, int _variableSelection)
	        throws Exception
	{
		init(title, choices, values, _emptySelection, _variableSelection);
	}

	private void init(String title, String[] choices, String[] values, int _emptySelection,
	        int _variableSelection) throws Exception
	{
		// Choices and values must be non-empty and of equal length.
		if (choices == null || values == null || choices.length == 0 || values.length == 0 || (choices.length != values.length))
		{
			throw new Exception("Labels and values must be non-null and at least one character long.");
		}

		variableSelection_ = _variableSelection;
		emptySelection_ = _emptySelection;

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		if (title != null)
		{
			setBorder(new TitledBorder(title));
		}

		group_ = new ButtonGroup();

		subPanels_ = new JPanel[choices.length];
		buttons_ = new JRadioButton[choices.length];
		// The caller's array is kept, not copied, so setVariableValue writes into it.
		values_ = values;

		for (int i = 0; i < choices.length; i++)
		{
			if (values[i] == null)
			{
				throw new Exception("The value[" + i + "] cannot be null.");
			}
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			subPanels_[i] = panel;

			JRadioButton button = new JRadioButton(choices[i], false);
			buttons_[i] = button;
			group_.add(button);
			panel.add(button);
			add(panel);

			final int ii = i;

			button.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					// ItemListener fires on both select and deselect, so the old and new buttons
					// may each set the current index; the last event wins.
					if (((JRadioButton)e.getSource()).isEnabled())
					{
						currentSelection_ = ii;

						if (!fromSetValue_)
							setDirty(true);

						// Clearing the flag on the select event means the deselect and select
						// events of a programmatic change are both muted.
						if (e.getStateChange() == ItemEvent.SELECTED)
							fromSetValue_ = false;
					}
				}
			});
		}
	}

	public Object getValue()
	{
		return values_[currentSelection_];
	}

	/**
	 * Sets the current selection based on the mapped value. If the value
	 * cannot be mapped and there is a variableSelection, the selection
	 * will be bound to that index and the value will replace the one
	 * stored for it.
	 *
	 * @param value The value associated with one of the choices.
	 */
	public void setValue(Object value)
	{
		_setValue((String)value);
	}

	// --------------------------------------------------------------------
	public boolean setVariableValue(String value)
	{
		boolean result = false;

		// An index of -1 or beyond the array means there is no variable choice.
		if (0 <= variableSelection_ && variableSelection_ < values_.length)
		{
			// The variable slot's value is replaced, so getValue then returns the given string.
			values_[variableSelection_] = (value == null) ? "" : value;
			buttons_[variableSelection_].setSelected(true);
			currentSelection_ = variableSelection_;
			result = true;
		}

		return result;
	}

	// --------------------------------------------------------------------
	public boolean setEmptyValue()
	{
		boolean result = false;

		if (0 <= emptySelection_ && emptySelection_ < values_.length)
		{
			currentSelection_ = emptySelection_;
			buttons_[emptySelection_].setSelected(true);
			result = true;
		}

		return result;
	}

	// --------------------------------------------------------------------
	private void _setValue(String s)
	{
		fromSetValue_ = true;

		boolean result = false;

		/**
		 * Sets the (empty) value
		 */
		if (s == null || s.length() == 0)
		{
			result = setEmptyValue();
		}

		/**
		 * Selects the choice whose value matches
		 */
		if (!result)
		{
			for (int i = 0; i < values_.length; i++)
			{
				if (values_[i].equals(s))
				{
					result = true;
					currentSelection_ = i;
					buttons_[i].setSelected(true);
					break;
				}
			}

			/**
			 * Falls back to the variable value and sets it
			 */
			if (!result)
			{
				// Only when no fixed value matches is the variable choice used.
				result = setVariableValue(s);
			}

			if (!result)
			{
				// The flag stays true after this throw, so the next user change is not marked
				// dirty.
				throw new InvalidParameterException("The value " + s + " could not be mapped to any" + " existing choices. Try a static choice or"
				        + " enable variable selection.");
			}
		}

		fromSetValue_ = false;
	}

	/**
	 * Returns all values of all choices.
	 *
	 * @return the different values that this property editor can take.
	 */
	public Object[] getValues()
	{
		return values_;
	}

	public JPanel[] subPanels()
	{
		return subPanels_;
	}

	public JRadioButton[] getButtons()
	{
		return buttons_;
	}
}
