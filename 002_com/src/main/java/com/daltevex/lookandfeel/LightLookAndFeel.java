package com.daltevex.lookandfeel;

import java.awt.event.ActionEvent;

/**
 * Applies the Daltevex Ocean L&F, falling back to Dark Kunststoff when it cannot be loaded.
 */
public class LightLookAndFeel extends LookAndFeelAction {

    public LightLookAndFeel() {
        super("daltevex-light", "Daltevex Light");
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // The decoration flag is not passed on, so the Ocean action runs with its default of
            // false and always applies the Mac appearance.
            new OceanLookAndFeel(resourceLoader, components).actionPerformed(new ActionEvent(this, 0, null));
        } catch (NoClassDefFoundError ex) {
            new DarkKunstoffLookAndFeel(resourceLoader, components).actionPerformed(new ActionEvent(this, 0, null));
        }
    }

    }
