package com.daltevex.lookandfeel;

import java.awt.event.ActionEvent;

/**
 * The program's own look: the given base look-and-feel action, applied with this action's components,
 * resources and decoration setting.
 */
public class CustomLookAndFeel extends LookAndFeelAction {

    private final LookAndFeelAction base;

    public CustomLookAndFeel(LookAndFeelAction base) {
        super("custom", "Custom");
        this.base = base;
    }

    @Override
    public boolean isAvailable() {
        return base.isAvailable();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        base.setComponents(components);
        base.setResourceLoader(resourceLoader);
        base.setUseDecorations(isUseDecorations());
        base.actionPerformed(new ActionEvent(this, 0, null));
    }
}
