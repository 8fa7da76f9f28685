package com.velleria.client.gui.swing.components.browser;

import com.velleria.client.gui.swing.components.browser.common.iasSwingHtmlLinkEventType;

/**
 * A link or location event of a browser control, as the browser engine reports it.
 */
public abstract class iasSwingHtmlLinkEvent
{
    private final iasSwingHtmlLinkEventType m_iType;

    public iasSwingHtmlLinkEvent(iasSwingHtmlLinkEventType p_iType)
    {
        m_iType = p_iType;
    }

    public iasSwingHtmlLinkEventType getEventType()
    {
        return m_iType;
    }

    /** Stops the navigation the event tells of. */
    public abstract void consumeEvent();

    public abstract String getLinkLocation();
}
