package com.velleria.client.gui.swing.components.browser.common;

public enum iasSwingHtmlLinkEventType
{
    LinkEventLocationChanging, LinkEventLocationChanged
}
