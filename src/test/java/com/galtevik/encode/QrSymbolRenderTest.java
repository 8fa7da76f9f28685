package com.galtevik.encode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syderix.image.markup.MarkupEncoder;
import com.syderix.lib.core.symbols.BarcodeFactory;
import com.view.layout.LayoutBox;
import java.awt.Color;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/**
 * Encodes a QR Code the way the renderer does (markup encoder, symbol from the factory, layout
 * box) and reads the drawn image back with zxing's reader.
 */
class QrSymbolRenderTest {

    @Test
    void qrCodeIsDrawnAndReadsBack() throws Exception {
        String text = "QR CODE 009 https://barcode.example/item?id=42";
        MarkupEncoder encoder = new MarkupEncoder();
        encoder.load(text, "");
        LoopFlags symbol = (LoopFlags) BarcodeFactory.createBarcode(103);
        symbol.gapScale = 4;
        symbol.wideBar = 2;
        LayoutBox layout = new LayoutBox();
        layout.setSource(symbol);
        assertEquals(0, symbol.validate(encoder));
        assertEquals(0, symbol.encode(encoder));
        layout.setLayoutFlags(false, 1, 0, false);
        assertEquals(0, layout.loadTiles(encoder));
        layout.setFillColor(Color.BLACK);
        layout.setBgColor(Color.WHITE);
        layout.applyColors();
        layout.scale = 3;
        layout.baseHeight = 3;
        layout.applyInsets(false, 1, 0, false);
        layout.applyMetrics();
        layout.layout(false, 1);
        int width = layout.width + layout.leftOffset + layout.rightOffset;
        int height = layout.height + layout.topOffset + layout.bottomOffset;
        // version 4: 33 modules of 3 pixels, 10 modules of quiet zone on each side
        assertEquals(3 * (33 + 20), width);
        assertEquals(width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        layout.drawRotated(image.createGraphics(), 0);

        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        assertEquals(text, new QRCodeReader().decode(bitmap).getText());
    }
}
