package com.daltevex.application.treemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.application.treemap.actions.ActionRegistry;
import com.daltevex.settings.LocalizedSettings;
import com.daltevex.ui.rendering.DefaultRenderingHintsModel;
import com.daltevex.ui.swing.MainFrame;
import com.daltevex.ui.swing.action.ExitAction;

import java.awt.GraphicsEnvironment;
import java.util.Locale;

import javax.swing.JMenu;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** The frame's menu bar: its menus carry the registry's actions, the current language is the chosen one. */
class TreeMapMenuBarTest {

    @Test
    void menusCarryTheRegistrysActions() {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        LocalizedSettings settings = new LocalizedSettings(TreeMapLauncher.class, TreeMapResource.class, Locale.ENGLISH);
        MainFrame frame = new MainFrame();
        try {
            ExitAction exit = new ExitAction(frame, settings, settings.getStore());
            ActionRegistry registry = new ActionRegistry(null, frame, frame, TreeMapLauncher.appInfo, exit, null, settings,
                    new DefaultRenderingHintsModel(), false);
            TreeMapMenuBar bar = new TreeMapMenuBar(false, registry, frame, settings, false, new DefaultRenderingHintsModel());

            assertEquals(5, bar.getMenuCount());
            JMenu file = bar.getMenu(0);
            assertSame(registry.getToolbarActions(), file.getItem(0).getAction());
            assertSame(registry.getPrintAction(), file.getItem(1).getAction());
            assertSame(registry.getViewActions(), file.getItem(2).getAction());
            assertSame(exit, file.getItem(file.getItemCount() - 1).getAction());

            JMenu language = bar.getMenu(1);
            assertEquals(7, language.getItemCount());
            assertTrue(language.getItem(1).isSelected());
        } finally {
            frame.dispose();
        }
    }
}
