package de.garnetec.keytool.modules.renderer;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for dates in a given date and time style; if_() gives the format it uses
 * (callers measure column widths with it).
 */
public class DateRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	private final DateFormat format;

	public DateRenderer(int dateStyle, int timeStyle, Locale locale) {
		this.format = DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale);
	}

	/** @return the format the dates are shown in */
	public DateFormat if_() {
		return format;
	}

	@Override
	protected void setValue(Object value) {
		setText(value instanceof Date ? format.format((Date) value) : (value == null ? "" : value.toString()));
	}
}
