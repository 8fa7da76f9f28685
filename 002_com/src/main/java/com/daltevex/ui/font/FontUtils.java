/*
 * Converts between Font objects and text in the name-style-size form that Font.decode reads, with
 * a fallback font for decoding.
 */
package com.daltevex.ui.font;

import java.awt.Font;

public class FontUtils {
    public static Font decodeFont(String str, Font defaultFont) {
        Font font = Font.decode(str);
        return (font == null) ? defaultFont : font;
    }
  
  
    public static String describeFont(Font font) {
        String name = font.getName();
        String style;
        // The style word comes from the bold and italic flags, so a 12-point bold italic Serif
        // font gives "Serif-bolditalic-12".
        if (font.isBold()) {
            style = (font.isItalic()) ? "bolditalic" : "bold";
        } else {
            style = (font.isItalic()) ? "italic" : "plain";
        }
        String size = Integer.toString(font.getSize());
        return new StringBuilder().append(name).append("-").append(style).append("-").append(size).toString();
    }
}
