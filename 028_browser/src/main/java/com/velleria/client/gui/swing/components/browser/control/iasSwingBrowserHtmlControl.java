package com.velleria.client.gui.swing.components.browser.control;

import com.velleria.client.gui.swing.components.browser.common.resourcehandler.local.iasSwingAbstractLocalResourceHandler;
import com.velleria.client.gui.swing.components.browser.container.iasSwingHtmlBrowserContainer;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The HTML browser control of a screen: holds the browser container and the handler of local
 * resources.
 */
public class iasSwingBrowserHtmlControl extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final iasSwingHtmlBrowserContainer m_iContainer;
    private final iasSwingAbstractLocalResourceHandler m_iLocalResourceHandler;

    public iasSwingBrowserHtmlControl(iasSwingHtmlBrowserContainer p_iContainer,
                                      iasSwingAbstractLocalResourceHandler p_iHandler)
    {
        super(new BorderLayout());
        m_iContainer = p_iContainer;
        m_iLocalResourceHandler = p_iHandler;
        p_iContainer.Browser = this;
        add(p_iContainer, BorderLayout.CENTER);
    }

    public iasSwingHtmlBrowserContainer getContainer()
    {
        return m_iContainer;
    }

    public iasSwingAbstractLocalResourceHandler getLocalResourceHandler()
    {
        return m_iLocalResourceHandler;
    }
}
