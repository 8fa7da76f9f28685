/*
 * Local-resource handler for the JxBrowser view that returns sources unchanged and treats every
 * path that is neither external nor base64 image data as present, judging only by those two checks
 * without any file lookup.
 */
package com.velleria.client.gui.swing.components.browser.natives.jx.resourcehandler.local;

import com.velleria.client.gui.swing.components.browser.common.resourcehandler.local.iasSwingAbstractLocalResourceHandler;

public class iasSwingJXLocalResourceHandler extends iasSwingAbstractLocalResourceHandler
{
    @Override
    public String handleLocalResouce(String p_strSource, OPERATION_TYPE p_iType)
    {
        return p_strSource;
    }

    public boolean checkLocalResourceExists(String p_strPath)
    {
        if(isExternalResource(p_strPath)){
            return false;
        }

        if(isBase64ImageData( p_strPath )){
            return false;
        }

        return true;
    }
}
