/*
 * Callback that receives each SettingsEvent a settings model fires to it.
 */
package com.daltevex.aggregation;

public interface SettingsListener {
    void settingsChanged(SettingsEvent event);
}
