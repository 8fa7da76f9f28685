package com.ralnoto.pa3.frm.resources;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The application font: loaded from a TrueType resource, used by the UI and the plug-ins.
 */
public class Pa3Font
{
    private static Font m_SystemFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

    /**
     * @return the font of the resource at the given size, or null when it cannot be loaded
     */
    public static Font load(String aPath, float aSize)
    {
        try (InputStream in = Pa3Font.class.getResourceAsStream(aPath)) {
            if (in == null) {
                return null;
            }
            return Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(aSize);
        } catch (IOException | FontFormatException aException) {
            return null;
        }
    }

    public static Font getSystemFont()
    {
        return m_SystemFont;
    }

    public static void setSystemFont(Font aFont)
    {
        m_SystemFont = aFont;
    }
}
