package com.velleria.client.gui.swing.components.browser.internal.base;

import com.velleria.client.gui.swing.components.browser.container.iasSwingHtmlBrowserContainer;
import com.velleria.client.gui.swing.components.browser.editor.iasSwingBrowserEditorHandler;

/**
 * Base of the HTML editors: the editor page is loaded from a local file; EditorLoaded turns true
 * when the page reports ready, scripts wait in RunOnceScript until then.
 */
public abstract class iasSwingInternalBrowserObjectEditor extends iasSwingInternalBrowserObject
{
    protected iasSwingHtmlBrowserContainer m_iContainer;
    public String RunOnceScript;
    public boolean EditorLoaded = false;

    public iasSwingInternalBrowserObjectEditor(iasSwingHtmlBrowserContainer p_iContainer)
    {
        super(p_iContainer);
        m_iContainer = p_iContainer;
    }

    /** The local file of the editor page for the container's purpose. */
    protected String getEditorPath()
    {
        return iasSwingBrowserEditorHandler.getEditorPath(m_iContainer.PurposeType);
    }

    @Override
    protected void disposeInternalObjects()
    {
        EditorLoaded = false;
        RunOnceScript = null;
    }
}
