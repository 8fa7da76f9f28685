// Stand-in for the commercial JIDE Action Framework class com.jidesoft.action.Chevron: the menu at
// the end of a CommandBar that offers, in its popup, the bar's components that do not fit. The
// project's ChevronClosure moves them into the popup; when the popup closes, ChevronClosure2 has
// them given back to the bar.
package com.jidesoft.action;

import com.jidesoft.swing.JideMenu;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class Chevron extends JideMenu {
    public Chevron() {
        super("\u00bb");
        setFocusable(false);
        setPopupMenuCustomizer(new ChevronClosure(this));
        getPopupMenu().addPopupMenuListener(new ChevronClosure2(this));
    }

    /** The command bar the component is in; null if none. */
    static CommandBar access$000(Chevron chevron, Component component) {
        return (CommandBar) SwingUtilities.getAncestorOfClass(CommandBar.class, component);
    }

    /** Gives the components the popup showed back to the command bar, after its other items (the popup closed). */
    void d() {
        CommandBar bar = access$000(this, this);
        if (bar == null) {
            return;
        }
        for (Component c : getPopupMenu().getComponents()) {
            if (c instanceof CommandBarPane) {
                CommandBarPane pane = (CommandBarPane) c;
                for (Component item : pane.getComponents()) {
                    bar.add(item);
                }
                for (Component item : pane.getHiddenComponents()) {
                    if (item.getParent() == null) {
                        bar.add(item);
                    }
                }
                pane.removeAllHiddenComponents();
            }
        }
        getPopupMenu().removeAll();
        bar.revalidate();
        bar.repaint();
    }
}
