package com.view.layout;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.lib.core.symbols.Barcode;
import com.syderix.lib.core.symbols.BarcodeFactory;
import java.awt.Color;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/**
 * Encodes and draws linear symbols the way the renderer does (markup encoder, symbol from the
 * factory, layout box) at one pixel per module, and reads the modules back from the image.
 */
class LinearSymbolRenderTest {

    private static final class Drawn {
        final BufferedImage image;
        final LayoutBox layout;

        Drawn(BufferedImage image, LayoutBox layout) {
            this.image = image;
            this.layout = layout;
        }

        /** Dark (1) and light (0) pixels of the row through the bars, inside the quiet zones. */
        String modules() {
            int y = layout.topOffset + 5;
            StringBuilder sb = new StringBuilder();
            for (int x = 0; x < image.getWidth(); x++) {
                sb.append((image.getRGB(x, y) & 0xFF) < 128 ? '1' : '0');
            }
            String row = sb.toString();
            return row.substring(row.indexOf('1'), row.lastIndexOf('1') + 1);
        }
    }

    private static Drawn draw(int symbology, String text, boolean gs1, int quietZone, int bearer, boolean withText) {
        MarkupEncoder encoder = new MarkupEncoder();
        encoder.getOptions().setStructuredMode(gs1);
        encoder.load(text, "");
        Barcode symbol = BarcodeFactory.createBarcode(symbology);
        LayoutBox layout = new LayoutBox();
        layout.setSource(symbol);
        assertEquals(0, symbol.validate(encoder));
        assertEquals(0, symbol.encode(encoder));
        layout.setLayoutFlags(false, quietZone, bearer, withText);
        assertEquals(0, layout.loadTiles(encoder));
        layout.loadBorders(encoder.getSection(true), encoder.getSection(false));
        layout.setFillColor(Color.BLACK);
        layout.setBgColor(Color.WHITE);
        layout.applyColors();
        layout.scale = 1;
        layout.baseHeight = 40;
        layout.originX = 4;
        layout.originY = 4;
        layout.applyInsets(false, quietZone, bearer, withText);
        layout.applyMetrics();
        layout.layout(false, 1);
        BufferedImage image = new BufferedImage(layout.width + layout.leftOffset + layout.rightOffset,
                layout.height + layout.topOffset + layout.bottomOffset, BufferedImage.TYPE_INT_RGB);
        layout.drawRotated(image.createGraphics(), 0);
        return new Drawn(image, layout);
    }

    @Test
    void ean13IsDrawnModuleForModuleWithItsCheckDigitInTheText() {
        Drawn drawn = draw(10, "400638133393", false, -1, 0, true);
        String expected = "101" + "0001101" + "0100111" + "0101111" + "0111101" + "0001001" + "0110011"
                + "01010" + "1000010" + "1000010" + "1000010" + "1110100" + "1000010" + "1100110" + "101";
        assertEquals(expected, drawn.modules());
        BarcodeResult[] texts = drawn.layout.getSource().buildSymbols(
                new int[] {'4', '0', '0', '6', '3', '8', '1', '3', '3', '3', '9', '3'}, true);
        assertEquals(3, texts.length);
        assertEquals("006381", texts[0].text);
        assertEquals("333931", texts[1].text);
        assertEquals("4", texts[2].text);
        assertEquals(BarcodeResult.LEFT, texts[2].position);
        // without the text, the six guard bars alone reach below the data bars
        Drawn bars = draw(10, "400638133393", false, -1, 0, false);
        int bottomRow = bars.layout.topOffset + 39;
        int dark = 0;
        for (int x = 0; x < bars.image.getWidth(); x++) {
            if ((bars.image.getRGB(x, bottomRow) & 0xFF) < 128) dark++;
        }
        assertEquals(6, dark);
        // quiet zones of ten modules on both sides stay light
        int y = drawn.layout.topOffset + 5;
        for (int x = 0; x < 10; x++) {
            assertEquals(0xFFFFFF, drawn.image.getRGB(x, y) & 0xFFFFFF);
        }
    }

    @Test
    void gs1128StartsInCodeSetCWithFnc1AndIsDrawn() {
        Drawn drawn = draw(26, "(01)12345678901231", true, -1, 0, true);
        String startC = "11010011100";
        String fnc1 = "11110101110";
        String stop = "1100011101011";
        String modules = drawn.modules();
        assertTrue(modules.startsWith(startC + fnc1), modules);
        assertTrue(modules.endsWith(stop), modules);
        // start, FNC1, eight digit pairs and the check symbol of 11 modules each, stop of 13
        assertEquals(11 * 11 + 13, modules.length());
    }

    @Test
    void itf14GetsBearerBarsFromTheMarginBox() {
        Drawn drawn = draw(18, "1234567890123", false, -1, 1, true);
        BufferedImage image = drawn.image;
        // the bearer frame is dark at the outer corners, the quiet zone inside it light
        assertEquals(0, image.getRGB(drawn.layout.leftOffset, drawn.layout.topOffset) & 0xFFFFFF);
        assertEquals(0xFFFFFF, image.getRGB(drawn.layout.leftOffset + 5, drawn.layout.topOffset + 10) & 0xFFFFFF);
        int[] digits = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '1', '2', '3'};
        assertArrayEquals(new int[] {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '1', '2', '3', '1'},
                drawn.layout.getSource().toModules(digits));
    }
}
