package com.velleria.client.gui.swing.components.browser.listener;

import com.velleria.client.gui.swing.components.browser.iasSwingHtmlLinkEvent;

/**
 * Receives the events of a browser control: link and location changes, and calls from page
 * JavaScript (window.JavaObject.callBack).
 */
public abstract class iasSwingBrowserAbstractEventListener
{
    public abstract void linkEventOccured(iasSwingHtmlLinkEvent p_iEvent);

    public abstract void javaCallBackOccured(String p_strArgument);
}
