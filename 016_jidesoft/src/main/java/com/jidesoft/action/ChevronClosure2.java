package com.jidesoft.action;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Calls the chevron's d() whenever its popup is cancelled or about to hide. Nothing is done when
 * it is about to show.
 */
class ChevronClosure2 implements PopupMenuListener
{
    final Chevron chevron;

    ChevronClosure2(Chevron chevron)
    {
        this.chevron = chevron;
    }

    /**
     * Called when the <code>PopupMenu</code> is to be cancelled.
     *
     * @param e a PopupMenuEvent
     */
    public void popupMenuCanceled(PopupMenuEvent e)
    {
        this.chevron.d();
    }

    /**
     * Called when the <code>PopupMenu</code> becomes invisible. This method can be called
     * either when another component takes the focus, the ESC key is pressed
     * or the an entry in the menu is selected and the popup is hidden.
     *
     * @param e a PopupMenuEvent
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
        // Hiding and cancelling both run the same d() call, so it may run twice for one close.
        this.chevron.d();
    }

    /**
     * Called when the <code>PopupMenu</code> becomes visible.
     *
     * @param e a PopupMenuEvent
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
    }
}
