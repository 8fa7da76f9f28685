package com.velleria.client.gui.swing.components.browser.internal.base;

import com.velleria.client.gui.swing.components.browser.container.iasSwingHtmlBrowserContainer;

import java.awt.Component;

/**
 * A browser engine object inside a browser container: created when the container is added to a
 * window (parentAddNotified), it shows the content, runs scripts and reports events.
 */
public abstract class iasSwingInternalBrowserObject
{
    private final iasSwingHtmlBrowserContainer m_iOwner;

    public iasSwingInternalBrowserObject(iasSwingHtmlBrowserContainer p_iContainer)
    {
        m_iOwner = p_iContainer;
    }

    public abstract String getContent();

    public abstract boolean setContent(String p_strContent);

    public abstract void executeJS(String p_strScript);

    public abstract Object executeJSReturn(String p_strScript);

    public abstract Component getComponent();

    public abstract Object getNativeComponent();

    public abstract boolean isNativeReady();

    public abstract void parentAddNotified(iasSwingHtmlBrowserContainer p_iParent);

    public abstract void parentRemoveNotified(iasSwingHtmlBrowserContainer p_iParent);

    public abstract void makeVisible(boolean p_bDisplayed);

    public abstract void callBackOccured(Object... p_iArgs);

    protected abstract void initializeInternalObjects();

    protected abstract void disposeInternalObjects();

    protected abstract void initializeListeners();

    protected abstract void disposeListeners();

    /** Shows the page at the address; objects that cannot navigate return false. */
    public boolean navigateTo(String p_strDestination)
    {
        return false;
    }

    /** Releases the listeners, then the engine objects. */
    public void prepareDispose()
    {
        disposeListeners();
        disposeInternalObjects();
    }

    /** Hands the current content to the container. */
    public void checkForContentUpdate()
    {
        m_iOwner.recentContent(getContent());
    }

    public void onFocusGained()
    {
    }

    public void onFocusLost()
    {
    }
}
