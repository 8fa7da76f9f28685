package com.velleria.client.gui.swing.listeners.common;

import com.velleria.client.gui.swing.components.browser.internal.base.iasSwingInternalBrowserObject;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Passes the focus changes of a component on to the browser object linked to it.
 */
public class iasControlFocusListenerLinked implements FocusListener
{
    private final iasSwingInternalBrowserObject m_iLinked;

    public iasControlFocusListenerLinked(iasSwingInternalBrowserObject p_iLinked)
    {
        m_iLinked = p_iLinked;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        m_iLinked.onFocusGained();
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        m_iLinked.onFocusLost();
    }
}
