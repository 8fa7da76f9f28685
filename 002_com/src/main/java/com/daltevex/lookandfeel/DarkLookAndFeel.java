/*
 * Chooses the Daltevex dark look and feel at run time by delegating to OceanLookAndFeel, with
 * DarkKunstoffLookAndFeel as the fallback.
 */
package com.daltevex.lookandfeel;

import java.awt.event.ActionEvent;

/**
 * Applies the Daltevex Ocean L&F, falling back to Dark Kunststoff when it cannot be loaded.
 */
public class DarkLookAndFeel extends LookAndFeelAction {

    public DarkLookAndFeel() {
        super("daltevex-dark", "Daltevex Dark");
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each run builds a fresh delegate from this action's resourceLoader and components and
        // copies the decoration flag to it. Ocean catches only Exception, so a
        // NoClassDefFoundError escapes it and triggers the Kunststoff fallback.
        try {
            final LookAndFeelAction action = new OceanLookAndFeel(resourceLoader, components);
            action.setUseDecorations(isUseDecorations());
            action.actionPerformed(new ActionEvent(this, 0, null));
        } catch (NoClassDefFoundError ex) {
            final LookAndFeelAction action = new DarkKunstoffLookAndFeel(resourceLoader, components);
            action.setUseDecorations(isUseDecorations());
            action.actionPerformed(new ActionEvent(this, 0, null));
        }
    }

    }
