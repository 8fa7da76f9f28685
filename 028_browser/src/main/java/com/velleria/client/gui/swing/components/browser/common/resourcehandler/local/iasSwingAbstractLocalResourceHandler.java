package com.velleria.client.gui.swing.components.browser.common.resourcehandler.local;

import java.util.Locale;

/**
 * Prepares the local resources (files) referenced by HTML before it is handed to a browser
 * engine.
 */
public abstract class iasSwingAbstractLocalResourceHandler
{
    public enum OPERATION_TYPE
    {
        SET_ALLVIEWER_CONTENT, SET_ALLEDITOR_CONTENT
    }

    public abstract String handleLocalResouce(String p_strSource, OPERATION_TYPE p_iType);

    /** True for addresses on the network rather than local files. */
    public boolean isExternalResource(String p_strPath)
    {
        String s = p_strPath.trim().toLowerCase(Locale.ENGLISH);
        return s.startsWith("http:") || s.startsWith("https:") || s.startsWith("ftp:") || s.startsWith("www.")
            || s.startsWith("//");
    }

    /** True for images given inline as base64 data. */
    public boolean isBase64ImageData(String p_strPath)
    {
        String s = p_strPath.trim().toLowerCase(Locale.ENGLISH);
        return s.startsWith("data:image/") && s.indexOf(";base64,") != -1;
    }
}
