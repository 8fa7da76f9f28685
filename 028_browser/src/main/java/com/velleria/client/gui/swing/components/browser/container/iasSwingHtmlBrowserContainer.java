package com.velleria.client.gui.swing.components.browser.container;

import com.velleria.client.gui.swing.components.browser.control.iasSwingBrowserHtmlControl;
import com.velleria.client.gui.swing.components.browser.internal.base.iasSwingInternalBrowserObject;
import com.velleria.client.gui.swing.components.browser.listener.iasSwingBrowserAbstractEventListener;
import com.velleria.client.model.components.iasControl;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * Swing panel that hosts a browser object. Value and URL hold the content to show until the
 * engine exists; the browser object is created when the panel is added to a window.
 */
public class iasSwingHtmlBrowserContainer extends JPanel
{
    private static final long serialVersionUID = 1L;

    public String Value;
    public String URL;
    public iasSwingBrowserHtmlControl Browser;
    public iasSwingBrowserAbstractEventListener BrowserEventListener;
    public String PurposeType = "";
    public Hashtable<String, String> Options = new Hashtable<String, String>();

    private final iasControl m_iControl;
    private final boolean m_bEditable;
    private iasSwingInternalBrowserObject m_iBrowserObject;
    private String m_strRecentContent;

    public iasSwingHtmlBrowserContainer(iasControl p_iControl, boolean p_bEditable)
    {
        super(new BorderLayout());
        m_iControl = p_iControl;
        m_bEditable = p_bEditable;
    }

    public void setBrowserObject(iasSwingInternalBrowserObject p_iObject)
    {
        m_iBrowserObject = p_iObject;
    }

    public iasSwingInternalBrowserObject getBrowserObject()
    {
        return m_iBrowserObject;
    }

    @Override
    public void addNotify()
    {
        super.addNotify();
        if (m_iBrowserObject != null)
            m_iBrowserObject.parentAddNotified(this);
    }

    @Override
    public void removeNotify()
    {
        if (m_iBrowserObject != null)
            m_iBrowserObject.parentRemoveNotified(this);
        super.removeNotify();
    }

    /** Shows the browser object's component in the panel. */
    public void addComponent(iasSwingInternalBrowserObject p_iObject)
    {
        removeAll();
        if (p_iObject.getComponent() != null)
            add(p_iObject.getComponent(), BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    public iasControl getControl()
    {
        return m_iControl;
    }

    public String getControlName()
    {
        return m_iControl == null ? "" : m_iControl.getName();
    }

    public boolean isEditable()
    {
        return m_bEditable;
    }

    /** Takes the content the browser object last reported. */
    public void recentContent(String p_strContent)
    {
        m_strRecentContent = p_strContent;
    }

    public String getRecentContent()
    {
        return m_strRecentContent;
    }
}
