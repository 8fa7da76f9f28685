/*
 * Immutable notice of a settings change, carrying the sender and the changed Settings.
 */
package com.daltevex.settings;

public class SettingsEvent {
    private final Object source;
    private final Settings settings;

    public SettingsEvent(final Object source, final Settings settings) {
        this.source = source;
        this.settings = settings;
    }
}
