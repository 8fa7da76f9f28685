package com.velleria.client.gui.swing.components.browser.util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Collects the href="..." links of HTML.
 */
public class iasSwingBrowserHTMLLinkExtractor
{
    private final static Pattern p = Pattern.compile("href\\s*=\\s*\"(.*?)\"", Pattern.CASE_INSENSITIVE);

    public ArrayList<iasSwingBrowserHTMLLinkElement> extractHTMLLinks(String sourceHtml)
    {
        ArrayList<iasSwingBrowserHTMLLinkElement> elements = new ArrayList<iasSwingBrowserHTMLLinkElement>();
        Matcher m = p.matcher(sourceHtml);
        while (m.find())
        {
            iasSwingBrowserHTMLLinkElement link = new iasSwingBrowserHTMLLinkElement();
            link.setLinkElement(m.group(0));
            link.setLinkAddress(m.group(1));
            elements.add(link);
        }
        return elements;
    }
}
