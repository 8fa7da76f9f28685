package com.jidesoft.combobox;

import java.awt.Dimension;
import java.util.Calendar;
import java.util.Date;

/**
 * Measures a time value with its hour set to 11 when the hour is below 10, so that the preferred size fits a
 * two-digit hour.
 */
class TimeCellSizer extends com.jidesoft.field.ValueField
{
	final CalendarPanel owner;

	TimeCellSizer(CalendarPanel c, String s)
	{
		super(s);
		owner = c;
	}

	@Override
	public Dimension getPreferredSize()
	{
		boolean d = ComboPopupPanel.invalidState;

		Dimension dim = super.getPreferredSize();
		// Only platforms that need the fix take the measuring path; others return the plain size.
		if (com.jidesoft.utils.Platform.isTimeWidthFixNeeded())
		{
			Object value = getValue();
			if ((value instanceof Date) || (value instanceof Calendar))
			{
				Calendar c = null;
				if (!(value instanceof Calendar))
				{
					// A Date value is copied into a new Calendar before its hour is changed.
					c = Calendar.getInstance();
					c.setTime((Date) value);
				}
				else
				{
					c = (Calendar) ((Calendar) value).clone();
				}
				int hour = c.get(Calendar.HOUR);
				if (!d)
				{
					if (hour >= 10)
						return dim;
					// HOUR is the 12-hour field (0 to 11), so 11 gives a two-digit hour and AM/PM
					// is kept.
					c.set(Calendar.HOUR, 11);
				}
				if (value instanceof Calendar)
					setValue(c);
				else
					setValue(c.getTime());
				// The original value is always put back, even if measuring throws.
				try
				{
					dim = super.getPreferredSize();
				}
				finally
				{
					setValue(value);
				}
			}
		}
		return dim;
	}
}
