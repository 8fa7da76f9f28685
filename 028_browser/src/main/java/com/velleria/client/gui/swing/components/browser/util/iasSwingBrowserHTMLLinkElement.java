package com.velleria.client.gui.swing.components.browser.util;

/**
 * A link found in HTML: its address (the href value) and the whole attribute.
 */
public class iasSwingBrowserHTMLLinkElement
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
