package com.daltevex.ui.swing.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.application.treemap.TreeMapLauncher;
import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.application.treemap.actions.ReloadAction;
import com.daltevex.settings.LocalizedSettings;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.Action;

import org.junit.jupiter.api.Test;

/** The Language menu switches the program's texts; open actions take the new labels at once. */
class LanguageActionTest {

    @Test
    void switchingLanguageRelabelsTheActions() {
        Locale before = Locale.getDefault();
        try {
            LocalizedSettings settings = new LocalizedSettings(TreeMapLauncher.class, TreeMapResource.class, Locale.ENGLISH);
            ReloadAction reload = new ReloadAction(null, settings.getStore(), settings);
            LanguageAction german = new LanguageAction("Deutsch", Locale.GERMAN, settings, settings.getStore());
            assertEquals("Reload", reload.getValue(Action.NAME));
            assertTrue(((String) german.getValue(Action.NAME)).startsWith("Deutsch"));

            german.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));

            assertEquals(Locale.GERMAN, settings.getLocale());
            assertEquals("Datei", settings.getStore().get("menu.file.label"));
            assertEquals("Neu laden", reload.getValue(Action.NAME));
        } finally {
            Locale.setDefault(before);
        }
    }
}
