package com.velleria.client.gui.swing.components.browser.editor;

import com.velleria.util.iasSystem;
import com.velleria.util.log.abstraction.iasLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Places the HTML editor's page for a purpose in a local folder the browser loads it from:
 * the class-path resource "editor/&lt;purpose&gt;.html" (else "editor/editor.html") next to this
 * class goes to &lt;user home&gt;/.velleria/editor/&lt;purpose&gt;.html.
 */
public class iasSwingBrowserEditorHandler
{
    public static String getEditorPath(String p_strPurpose)
    {
        String fs = iasSystem.getFileSeperator();
        return iasSystem.getUserHome() + fs + ".velleria" + fs + "editor" + fs + purpose(p_strPurpose) + ".html";
    }

    private static String purpose(String p_strPurpose)
    {
        return p_strPurpose == null || p_strPurpose.equals("") ? "editor" : p_strPurpose;
    }

    public static void prepareEditorFiles(String p_strPurpose)
    {
        File target = new File(getEditorPath(p_strPurpose));
        InputStream in = iasSwingBrowserEditorHandler.class.getResourceAsStream("editor/" + purpose(p_strPurpose) + ".html");
        if (in == null)
            in = iasSwingBrowserEditorHandler.class.getResourceAsStream("editor/editor.html");
        if (in == null)
        {
            iasLog.getLogger(iasSwingBrowserEditorHandler.class).error("(Browser) editor page not found for " + p_strPurpose);
            return;
        }
        try (InputStream page = in)
        {
            target.getParentFile().mkdirs();
            Files.copy(page, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e)
        {
            iasLog.getLogger(iasSwingBrowserEditorHandler.class).error(e, "(Browser) editor page not written to " + target);
        }
    }
}
