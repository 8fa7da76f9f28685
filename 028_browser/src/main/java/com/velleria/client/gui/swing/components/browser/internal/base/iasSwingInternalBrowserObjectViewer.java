package com.velleria.client.gui.swing.components.browser.internal.base;

import com.velleria.client.gui.swing.components.browser.container.iasSwingHtmlBrowserContainer;
import com.velleria.client.gui.swing.components.browser.util.iasSwingBrowserHTMLResourcElement;
import com.velleria.client.gui.swing.components.browser.util.iasSwingBrowserHTMLResourceExtractor;

import java.util.Hashtable;

/**
 * Base of the HTML viewers. Container holds the pending content and URL; RunOnceScript runs once
 * when the engine is ready, RunScript each time; options are the container's options.
 */
public abstract class iasSwingInternalBrowserObjectViewer extends iasSwingInternalBrowserObject
{
    /** Option that drops references to external resources (src="http...") from set content. */
    public static final String OPT_BLOCK_EXTERNAL = "opt.external.block";

    protected iasSwingHtmlBrowserContainer Container;
    public String RunOnceScript;
    public String RunScript;
    protected Hashtable<String, String> options;

    public iasSwingInternalBrowserObjectViewer(iasSwingHtmlBrowserContainer p_iContainer)
    {
        super(p_iContainer);
        Container = p_iContainer;
        options = p_iContainer.Options;
    }

    /**
     * With OPT_BLOCK_EXTERNAL set, empties each src attribute that points to the network.
     */
    protected String handleExternalBlock(String p_strHtml)
    {
        if (!options.containsKey(OPT_BLOCK_EXTERNAL) || Container.Browser == null)
            return p_strHtml;
        for (iasSwingBrowserHTMLResourcElement iRes : new iasSwingBrowserHTMLResourceExtractor().extractHTMLResources(p_strHtml))
        {
            if (Container.Browser.getLocalResourceHandler().isExternalResource(iRes.getLinkElement()))
                p_strHtml = p_strHtml.replace(iRes.getLinkAddress(), "src=\"\"");
        }
        return p_strHtml;
    }

    public abstract void storeCookies(String url, String name);

    public abstract Object getProperty(String p_strProp);
}
