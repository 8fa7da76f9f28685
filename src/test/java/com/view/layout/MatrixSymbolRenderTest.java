package com.view.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.a.a.a.g.text.ExtendedSymbol;
import com.galtevik.encode.LoopFlags;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.qrcode.QRCodeReader;
import com.syderix.image.markup.MarkupEncoder;
import com.syderix.lib.core.symbols.Barcode;
import java.awt.Color;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/**
 * Encodes 2-D symbols the way the renderer does (markup encoder, symbol, layout box) and reads
 * the drawn images back with zxing's readers.
 */
class MatrixSymbolRenderTest {

    private static BufferedImage draw(Barcode symbol, String text, int scale, int rowHeight) {
        MarkupEncoder encoder = new MarkupEncoder();
        encoder.load(text, "");
        LayoutBox layout = new LayoutBox();
        layout.setSource(symbol);
        assertEquals(0, symbol.validate(encoder));
        assertEquals(0, symbol.encode(encoder));
        layout.setLayoutFlags(false, 1, 0, false);
        assertEquals(0, layout.loadTiles(encoder));
        layout.setFillColor(Color.BLACK);
        layout.setBgColor(Color.WHITE);
        layout.applyColors();
        layout.scale = scale;
        layout.baseHeight = rowHeight;
        layout.applyInsets(false, 1, 0, false);
        layout.applyMetrics();
        layout.layout(false, 1);
        BufferedImage image = new BufferedImage(layout.width + layout.leftOffset + layout.rightOffset,
                layout.height + layout.topOffset + layout.bottomOffset, BufferedImage.TYPE_INT_RGB);
        layout.drawRotated(image.createGraphics(), 0);
        return image;
    }

    private static String read(Reader reader, BufferedImage image) throws Exception {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        return reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    void qrCodeIsDrawnAndReadsBack() throws Exception {
        String text = "QR CODE 009 https://barcode.example/item?id=42";
        LoopFlags symbol = new LoopFlags();
        symbol.gapScale = 4;
        symbol.wideBar = 2;
        BufferedImage image = draw(symbol, text, 3, 3);
        // version 4: 33 modules of 3 pixels, 10 modules of quiet zone on each side
        assertEquals(3 * (33 + 20), image.getWidth());
        assertEquals(image.getWidth(), image.getHeight());
        assertEquals(text, read(new QRCodeReader(), image));
    }

    @Test
    void qrCodeWithAPercentSignReadsBack() throws Exception {
        String text = "DISCOUNT 25% OFF";
        LoopFlags symbol = new LoopFlags();
        symbol.gapScale = 4;
        symbol.wideBar = 2;
        assertEquals(text, read(new QRCodeReader(), draw(symbol, text, 3, 3)));
    }

    @Test
    void pdf417IsDrawnAndReadsBack() throws Exception {
        String text = "PDF417 from 009, 2026-12-12: 0123456789";
        ExtendedSymbol symbol = new ExtendedSymbol();
        symbol.guardWidth = 4;
        BufferedImage image = draw(symbol, text, 2, 6);
        // start, left indicator, 4 data columns, right indicator (17 modules each), stop (18)
        assertEquals(2 * (17 * 7 + 18 + 20), image.getWidth());
        assertEquals(text, read(new PDF417Reader(), image));
    }
}
