package com.daltevex.ui.swing.action;

import java.awt.event.ActionEvent;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

import com.daltevex.settings.Settings;
import com.daltevex.settings.store.Store;

/**
 * Action to set the application to a particular locale.
 */
public class LanguageAction extends ToggleAction {
    private String isoCode;
    private Locale locale;
    private Settings localeSetter;

    /**
     * @param isoCode  International Organization for Standardization code, e.g. "en", "de", "fr".
     * @param resources {@code Settings} to use for setting the new {@code Locale}.
     */
    public LanguageAction(String isoCode, Locale locale, Settings resources, Store settings) {
        this.isoCode = isoCode;
        this.locale = locale;
        this.localeSetter = resources;
        updateName(settings);
        if (settings != null) {
            settings.addListener(new LanguageActionListener(this, settings));
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        localeSetter.setLocale(locale);
    }

    final void updateName(Store settings) {
        // Name in the current default locale, capitalized.
        String name1 = StringUtils.capitalize(locale.getDisplayName());
        // Name in the action's own locale, capitalized.
        String name2 = StringUtils.capitalize(locale.getDisplayName(locale));

        String displayName;
        // When both agree only one is shown, otherwise "native / current".
        if (name1.equals(name2)) {
            displayName = name1;
        } else {
            displayName = name2 + " / " + name1;
        }
        putValue(NAME, displayName);
        putValue(SHORT_DESCRIPTION, displayName);
    }

    public String getIsoCode() {
        // Based on the locale, not on the isoCode given to the constructor.
        return locale.getLanguage();
    }

    @Override
    public String toString() {
        return getClass().getName() + "[isoCode=" + getIsoCode() + "]";
    }
}
