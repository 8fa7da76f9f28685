package com.jidesoft.combobox;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

/**
 * Locale changed event.
 */
class LocaleChangeListener implements PropertyChangeListener {

    final CalendarPanel localeTarget;
    final DateComboBox owner;

    LocaleChangeListener(DateComboBox g, CalendarPanel target) {
        owner = g;
        localeTarget = target;
    }

    /**
     * Notify when locale changes.
     *
     * @param e the event that changed the locale
     */
    public void propertyChange(PropertyChangeEvent e) {
        // Values that are not a Locale, including null, are ignored, so the target keeps its
        // current locale.
        if (e.getNewValue() instanceof Locale)
            localeTarget.setLocale((Locale) e.getNewValue());
    }
}
