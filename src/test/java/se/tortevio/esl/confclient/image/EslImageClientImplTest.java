package se.tortevio.esl.confclient.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import se.tortevio.api.server.SampleData;
import se.tortevio.basesupport.pojo.iteminfo.Item;
import se.tortevio.basesupport.pojo.prc.ItemPropertyId;
import se.tortevio.esl.image.shapes.BarcodeAlignment;
import se.tortevio.esl.image.shapes.BarcodeType;
import se.tortevio.esl.image.shapes.DrawShapeBarcode;
import se.tortevio.esl.image.shapes.DrawShapeTextBox;
import se.tortevio.esl.image.shapes.HorizontalAnchor;
import se.tortevio.esl.image.shapes.VerticalAnchor;
import se.tortevio.esl.image.util.BarcodeEncoder;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.factories.ConversionFactoryImpl;
import se.tortevio.eslconfig.factories.ESLConfig;
import se.tortevio.eslconfig.factories.GlobalParameterFactory;
import se.tortevio.eslconfig.factories.RulesFactoryImpl;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.ec.EslMultiItemProperty;
import se.tortevio.serverapi.enums.FieldPresentationType;
import se.tortevio.serverapi.enums.RuleAggregation;

class EslImageClientImplTest {
    private static final GlobalParameterFactory NO_PARAMETERS = new GlobalParameterFactory() {
        @Override
        public Map<String, String> getGlobalParameterMap() {
            return Map.of();
        }

        @Override
        public List<String> getGlobalParameterNames() {
            return List.of();
        }
    };

    private final DeviceCapabilities seg = SampleData.segmentType();
    private final DeviceCapabilities dm = SampleData.dmType();
    private final ESLConfig conf = SampleData.config(seg, dm);
    private final EslImageClientImpl client = new EslImageClientImpl(null, NO_PARAMETERS);

    private static boolean dark(BufferedImage img, int x, int y) {
        Color c = new Color(img.getRGB(x, y));
        return c.getRed() < 100 && c.getGreen() < 100 && c.getBlue() < 100;
    }

    private static int darkPixels(BufferedImage img, Rectangle r) {
        int n = 0;
        for (int x = r.x; x < r.x + r.width; x++) {
            for (int y = r.y; y < r.y + r.height; y++) {
                n += dark(img, x, y) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void segmentLabelLightsTheSegmentsOfThePrice() throws Exception {
        ESLModel model = conf.getProduct(SampleData.SEGMENT_TYPE).getAllModels().get(0);
        Item coffee = SampleData.items().get(0); // price 349
        BufferedImage img = client.getSegmentPreview(seg, model, null, "Default", coffee, new RulesFactoryImpl(),
                new ConversionFactoryImpl(), NO_PARAMETERS, 0);
        assertEquals(350, img.getWidth());
        double s = 350.0 / 140;
        // digit 1 is '3' (1111001): segment a lit, segment e not
        assertTrue(dark(img, (int) ((10 + 15) * s), (int) ((15 + 2) * s)));
        assertFalse(dark(img, (int) ((10 + 2) * s), (int) ((15 + 36) * s)));
        // digit 3 is '9' (1111011): segment f lit, segment e not
        assertTrue(dark(img, (int) ((90 + 2) * s), (int) ((15 + 14) * s)));
        assertFalse(dark(img, (int) ((90 + 2) * s), (int) ((15 + 36) * s)));
    }

    @Test
    void dotMatrixLabelDrawsTextAndBarcodeOfTheItem() {
        ESLModel model = conf.getProduct(SampleData.DM_TYPE).getAllModels().get(0);
        ESLView view = model.getPriceView("Default", true);
        DrawShapeTextBox name = new DrawShapeTextBox(new Rectangle(0, 0, 200, 30), RuleAggregation.All, RuleAggregation.All,
                dm.getDefaultDriver().getColorPalette());
        name.setProperties(HorizontalAnchor.LEFT, VerticalAnchor.TOP, "SansSerif", 20, true, false, false, false, true, 0, false,
                false, false, Color.BLACK, Color.WHITE);
        name.setMultiProp(new EslMultiItemProperty(new ItemPropertyId("NAME", null)));
        ESLField nameField = new ESLField(new ConfigId(20), FieldPresentationType.Gfx, 0);
        nameField.addPresentation(name);
        view.addField(nameField);
        DrawShapeBarcode code = new DrawShapeBarcode(BarcodeType.EAN13, new Rectangle(0, 40, 200, 50), RuleAggregation.All,
                RuleAggregation.All, dm.getDefaultDriver().getColorPalette());
        code.setBarcodeProperties(BarcodeType.EAN13, false, BarcodeAlignment.CENTER, 0, true, false, Color.BLACK, Color.WHITE, 0);
        code.setMultiProp(new EslMultiItemProperty(new ItemPropertyId("SIC_NUMBER", null)));
        ESLField codeField = new ESLField(new ConfigId(21), FieldPresentationType.Gfx, 0);
        codeField.addPresentation(code);
        view.addField(codeField);

        BufferedImage img = client.getDrawingImage(dm, model, view, SampleData.items().get(0));
        assertEquals(200, img.getWidth());
        assertEquals(96, img.getHeight());
        assertTrue(darkPixels(img, new Rectangle(0, 0, 200, 30)) > 50);
        int bars = darkPixels(img, new Rectangle(0, 40, 200, 50));
        assertTrue(bars > 1000 && bars < 200 * 50 * 3 / 4, "bars " + bars);
        assertEquals(0, darkPixels(img, new Rectangle(0, 91, 200, 5)));

        // without an item nothing is drawn
        assertEquals(0, darkPixels(client.getDrawingImage(dm, model, view, null), new Rectangle(0, 0, 200, 96)));
    }

    @Test
    void barcodeEncodingChecksDigitsAndLength() {
        assertEquals(1, BarcodeEncoder.eanCheckDigit("400638133393"));
        assertEquals(95, BarcodeEncoder.encode(BarcodeType.EAN13, "4006381333931", false, 0).length);
        assertNull(BarcodeEncoder.encode(BarcodeType.EAN13, "4006381333932", false, 0));
        assertNull(BarcodeEncoder.encode(BarcodeType.EAN8, "12AB567", false, 0));
        assertEquals(67, BarcodeEncoder.encode(BarcodeType.EAN8, "5512345", false, 0).length);
        // Code 128: start, 3 symbols, checksum (11 modules each) and stop (13)
        assertEquals(11 * 5 + 13, BarcodeEncoder.encode(BarcodeType.Code128, "ABC", false, 0).length);
    }
}
