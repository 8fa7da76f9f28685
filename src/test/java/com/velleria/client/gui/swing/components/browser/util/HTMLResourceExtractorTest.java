package com.velleria.client.gui.swing.components.browser.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import org.junit.jupiter.api.Test;

class HTMLResourceExtractorTest {

    private final iasSwingBrowserHTMLResourceExtractor extractor = new iasSwingBrowserHTMLResourceExtractor();

    @Test
    void findsSourcesAndTheCharset() {
        List<iasSwingBrowserHTMLResourcElement> res = extractor.extractHTMLResources(
                "<img src=\"file://c:/TEMP/1.png\"><script src = \"a.js\"></script><a href=\"x\">");
        assertEquals(2, res.size());
        assertEquals("src=\"file://c:/TEMP/1.png\"", res.get(0).getLinkAddress());
        assertEquals("file://c:/TEMP/1.png", res.get(0).getLinkElement());
        assertEquals("a.js", res.get(1).getLinkElement());

        assertEquals("windows-1254",
                extractor.getCharset("<meta content=\"text/html; charset=windows-1254\" http-equiv=content-type>"));
        assertEquals("utf-8", extractor.getCharset("<meta charset=\"utf-8\">"));
        assertNull(extractor.getCharset("<html><body></body></html>"));
    }
}
