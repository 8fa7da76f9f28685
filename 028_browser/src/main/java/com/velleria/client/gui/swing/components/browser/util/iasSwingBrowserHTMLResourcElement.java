package com.velleria.client.gui.swing.components.browser.util;

/**
 * A resource reference found in HTML: the whole attribute (link address) and its value (link
 * element).
 */
public class iasSwingBrowserHTMLResourcElement
{
    private String m_strLinkAddress;
    private String m_strLinkElement;

    public String getLinkAddress()
    {
        return m_strLinkAddress;
    }

    public void setLinkAddress(String p_strLinkAddress)
    {
        m_strLinkAddress = p_strLinkAddress;
    }

    public String getLinkElement()
    {
        return m_strLinkElement;
    }

    public void setLinkElement(String p_strLinkElement)
    {
        m_strLinkElement = p_strLinkElement;
    }
}
