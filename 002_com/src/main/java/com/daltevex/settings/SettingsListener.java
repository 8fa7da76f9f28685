/*
 * Callback invoked with a SettingsEvent when settings change.
 */
package com.daltevex.settings;

public interface SettingsListener {
    public void onChange(final SettingsEvent event);
}
