package se.tortevio.esl.dmtemplates.importtemplate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.jupiter.api.Test;

import se.tortevio.api.server.SampleData;
import se.tortevio.basesupport.pojo.labelinfo.ValidESLBarcode;
import se.tortevio.basesupport.pojo.prc.ItemPropertyId;
import se.tortevio.esl.dmtemplates.Template;
import se.tortevio.esl.dmtemplates.exporttemplate.ExportWriter;
import se.tortevio.esl.dmtemplates.factory.ImageStore;
import se.tortevio.esl.image.shapes.BarcodeAlignment;
import se.tortevio.esl.image.shapes.BarcodeType;
import se.tortevio.esl.image.shapes.DrawShapeBarcode;
import se.tortevio.esl.image.shapes.DrawShapeImage;
import se.tortevio.esl.image.shapes.DrawShapeLine;
import se.tortevio.esl.image.shapes.DrawShapeTextBox;
import se.tortevio.esl.image.shapes.HorizontalAnchor;
import se.tortevio.esl.image.shapes.LineEnding;
import se.tortevio.esl.image.shapes.VerticalAnchor;
import se.tortevio.esl.type.AbstractDeviceCapabilityReader;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.esl.type.EslDriverType;
import se.tortevio.esl.type.EslFeature;
import se.tortevio.eslconfig.configpojo.ESLConversion;
import se.tortevio.eslconfig.configpojo.ESLConversionArgument;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLRule;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.rnc.conversions.AddPrefix;
import se.tortevio.eslconfig.rnc.rules.IsNotEmpty;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.ec.EslMultiItemProperty;
import se.tortevio.serverapi.enums.FieldPresentationType;
import se.tortevio.serverapi.enums.RuleAggregation;
import se.tortevio.serverapi.enums.ViewType;

class TemplateRoundTripTest {
    private final DeviceCapabilities dm = SampleData.dmType();
    private final EslDriverType driver = dm.getDefaultDriver();
    private final Map<String, byte[]> stored = new HashMap<>();
    private final ImageStore store = new ImageStore() {
        @Override
        public byte[] getImage(String name) {
            return new byte[] { 4, 5, 6 };
        }

        @Override
        public void saveImage(byte[] image, String name) {
            stored.put(name, image);
        }
    };
    private final AbstractDeviceCapabilityReader dcr = new AbstractDeviceCapabilityReader() {
        @Override
        public DeviceCapabilities getDeviceCapabilities(int typeId) {
            return typeId == SampleData.DM_TYPE ? dm : null;
        }

        @Override
        public Collection<DeviceCapabilities> getAllDeviceCapabilitiesForClientConfiguration() {
            return List.of(dm);
        }

        @Override
        public boolean isDeviceTypeSupported(ValidESLBarcode barcode) {
            return false;
        }

        @Override
        public EslDriverType getExtendedDriver(ValidESLBarcode barcode) {
            return null;
        }

        @Override
        public boolean hasFeature(EslFeature f, ValidESLBarcode barcode) {
            return false;
        }
    };
    private final EslMultiItemProperty name = new EslMultiItemProperty(new ItemPropertyId("NAME", null));

    private ESLField field(Object shape, int z) {
        ESLField f = new ESLField(new ConfigId(z + 10), FieldPresentationType.Gfx, 0);
        f.setServerSideZorder(z);
        f.addPresentation((se.tortevio.eslconfig.configpojo.ESLFieldPresentation) shape);
        return f;
    }

    @Test
    void exportedTemplateReadsBackWithShapesRulesAndImages() throws Exception {
        ESLView view = new ESLView(new ConfigId(1), "Price", ViewType.PRICE, false);
        DrawShapeTextBox text = new DrawShapeTextBox(new Rectangle(5, 6, 120, 30), RuleAggregation.Any, RuleAggregation.All,
                driver.getColorPalette());
        text.setProperties(HorizontalAnchor.RIGHT, VerticalAnchor.BOTTOM, "Serif", 18, true, true, false, false, false, 90, true,
                true, false, Color.WHITE, Color.BLACK);
        text.setMultiProp(name);
        text.addRuleItemData(new ESLRule(IsNotEmpty.class.getName(), name, ""));
        ESLConversion prefix = new ESLConversion(AddPrefix.class.getName());
        prefix.addArgument(new ESLConversionArgument("Only ", null));
        text.addConversion(prefix);
        view.addField(field(text, 2));
        DrawShapeLine line = new DrawShapeLine(new Point(0, 50), new Point(199, 50), RuleAggregation.All, RuleAggregation.All,
                driver.getColorPalette());
        line.setProperties(3, LineEnding.ROUND, Color.BLACK);
        view.addField(field(line, 0));
        DrawShapeBarcode code = new DrawShapeBarcode(BarcodeType.EAN13, new Rectangle(0, 60, 100, 30), RuleAggregation.All,
                RuleAggregation.All, driver.getColorPalette());
        code.setBarcodeProperties(BarcodeType.EAN13, true, BarcodeAlignment.LEFT, 0, true, false, Color.BLACK, Color.WHITE, 0);
        code.setHardValue("4006381333931");
        view.addField(field(code, 1));
        DrawShapeImage image = new DrawShapeImage(new Rectangle(150, 60, 40, 30), RuleAggregation.All, RuleAggregation.All,
                driver.getColorPalette());
        image.setHardValue("logo.png");
        view.addField(field(image, 3));
        Template t = new Template(view, new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB), new Dimension(200, 96), driver);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ExportWriter(store).writeView("Shelf talker", t, out);
        Map<String, EslMultiItemProperty> props = Map.of("NAME", name);
        Template back = new ImportReader(props::get, store, dcr).readView(ViewType.INFO, new ByteArrayInputStream(out.toByteArray()));

        assertEquals(t.getUuid(), back.getUuid());
        assertEquals(new Dimension(200, 96), back.getDimension());
        assertEquals(driver, back.getDriverType());
        assertEquals(20, back.getPreview().getWidth());
        ESLView v = back.getView();
        assertEquals("Shelf talker", v.getName());
        assertEquals(ViewType.INFO, v.getType());
        assertEquals(4, v.getAllFieldsImmutable().size());
        DrawShapeTextBox t2 = (DrawShapeTextBox) v.getField(0).getPresentation(0);
        assertEquals(2, v.getField(0).getServerSideZorder());
        assertEquals(new Rectangle(5, 6, 120, 30), t2.getRect());
        assertEquals("Serif", t2.getFontName());
        assertEquals(18, t2.getFontSize());
        assertEquals(90, t2.getRotate());
        assertEquals(HorizontalAnchor.RIGHT, t2.getHorizontalAnchor());
        assertTrue(t2.isBold() && t2.isItalic() && t2.isWrap() && !t2.isFill());
        assertEquals(Color.WHITE, t2.getFgColor());
        assertEquals(RuleAggregation.Any, t2.getRuleAggregationItemData());
        assertEquals(name, t2.getMultiProp());
        assertEquals(IsNotEmpty.class.getName(), t2.getRuleItemData(0).getClazz());
        assertEquals("Only ", t2.getConversion(0).getAllArguments().get(0).getArgument());
        DrawShapeLine l2 = (DrawShapeLine) v.getField(1).getPresentation(0);
        assertEquals(new Point(199, 50), l2.getP2());
        assertEquals(LineEnding.ROUND, l2.getLineEnding());
        DrawShapeBarcode b2 = (DrawShapeBarcode) v.getField(2).getPresentation(0);
        assertEquals(BarcodeType.EAN13, b2.getType());
        assertEquals("4006381333931", b2.getHardValue());
        assertTrue(b2.isFill());
        // the image is stored under the template and the shape points at it
        DrawShapeImage i2 = (DrawShapeImage) v.getField(3).getPresentation(0);
        String path = "dmtemplate/" + t.getUuid() + "/logo.png";
        assertEquals(path, i2.getHardValue());
        assertArrayEquals(new byte[] { 4, 5, 6 }, stored.get(path));
    }

    @Test
    void importRejectsNonGzipAndPathEscapes() throws Exception {
        ImportReader reader = new ImportReader(n -> null, store, dcr);
        assertThrows(java.io.IOException.class, () -> reader.readView(ViewType.PRICE, new ByteArrayInputStream(new byte[] { 1, 2 })));

        ESLView view = new ESLView(new ConfigId(1), "P", ViewType.PRICE, false);
        DrawShapeImage image = new DrawShapeImage(new Rectangle(0, 0, 10, 10), RuleAggregation.All, RuleAggregation.All,
                driver.getColorPalette());
        image.setHardValue("..");
        view.addField(field(image, 0));
        Template t = new Template(view, new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), new Dimension(200, 96), driver);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ExportWriter(store).writeView("x", t, out);
        assertThrows(IllegalArgumentException.class,
                () -> reader.readView(ViewType.PRICE, new ByteArrayInputStream(out.toByteArray())));
    }

    @Test
    void importTakesFieldKeysInAnyOrderAndSkipsKeysWithObjectValues() throws Exception {
        ESLView view = new ESLView(new ConfigId(1), "P", ViewType.PRICE, false);
        DrawShapeLine line = new DrawShapeLine(new Point(0, 50), new Point(199, 50), RuleAggregation.All, RuleAggregation.All,
                driver.getColorPalette());
        line.setProperties(3, LineEnding.ROUND, Color.BLACK);
        view.addField(field(line, 4));
        Template t = new Template(view, new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), new Dimension(200, 96), driver);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ExportWriter(store).writeView("Shelf", t, out);

        // the same template as another writer may put it: the field's type last, and a key of an
        // object value, unknown here, before the keys that are read
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode root = (ObjectNode) mapper.readTree(new GZIPInputStream(new ByteArrayInputStream(out.toByteArray())));
        ObjectNode written = (ObjectNode) root.get("view");
        ObjectNode writtenField = (ObjectNode) written.get("fields").get(0);
        ObjectNode field = mapper.createObjectNode();
        field.putObject("origin").put("editor", "other");
        field.put("zOrder", writtenField.get("zOrder"));
        field.put("fieldPresentations", writtenField.get("fieldPresentations"));
        field.put("type", writtenField.get("type"));
        ((ArrayNode) written.get("fields")).set(0, field);
        ObjectNode v = mapper.createObjectNode();
        v.putObject("origin").put("editor", "other");
        v.putAll(written);
        root.put("view", v);
        ByteArrayOutputStream edited = new ByteArrayOutputStream();
        try (GZIPOutputStream zos = new GZIPOutputStream(edited)) {
            mapper.writeValue(zos, root);
        }

        Template back = new ImportReader(n -> null, store, dcr).readView(ViewType.PRICE, new ByteArrayInputStream(edited.toByteArray()));
        assertEquals("Shelf", back.getView().getName());
        assertEquals(1, back.getView().getAllFieldsImmutable().size());
        assertEquals(4, back.getView().getField(0).getServerSideZorder());
        assertEquals(new Point(199, 50), ((DrawShapeLine) back.getView().getField(0).getPresentation(0)).getP2());
    }
}
