package se.tortevio.esl.dmtemplates.exporttemplate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.jupiter.api.Test;

import se.tortevio.api.server.SampleData;
import se.tortevio.basesupport.pojo.prc.ItemPropertyId;
import se.tortevio.esl.dmtemplates.Template;
import se.tortevio.esl.dmtemplates.factory.ImageStore;
import se.tortevio.esl.image.shapes.DrawShapeImage;
import se.tortevio.esl.image.shapes.DrawShapeTextBox;
import se.tortevio.esl.image.shapes.HorizontalAnchor;
import se.tortevio.esl.image.shapes.VerticalAnchor;
import se.tortevio.esl.type.EslDriverType;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLRule;
import se.tortevio.eslconfig.configpojo.ESLSegmentFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.rnc.rules.IsNotEmpty;
import se.tortevio.pricerlabel.driver.SegmentFieldNameImpl;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.ec.EslMultiItemProperty;
import se.tortevio.serverapi.enums.FieldPresentationType;
import se.tortevio.serverapi.enums.RuleAggregation;
import se.tortevio.serverapi.enums.ViewType;

class ExportWriterTest {
    private final EslDriverType driver = SampleData.dmType().getDefaultDriver();
    private final byte[] logo = { 1, 2, 3 };
    private final ImageStore store = new ImageStore() {
        @Override
        public byte[] getImage(String name) {
            return "img/logo.png".equals(name) ? logo : null;
        }

        @Override
        public void saveImage(byte[] image, String name) {
        }
    };

    @Test
    void writesTheViewShapesAndImagesAsGzippedJson() throws Exception {
        ESLView view = new ESLView(new ConfigId(1), "Price", ViewType.PRICE, true);
        DrawShapeTextBox text = new DrawShapeTextBox(new Rectangle(1, 2, 100, 20), RuleAggregation.All, RuleAggregation.Any,
                driver.getColorPalette());
        text.setProperties(HorizontalAnchor.CENTER, VerticalAnchor.TOP, "SansSerif", 14, true, false, false, false, true, 0, true,
                false, false, Color.BLACK, Color.WHITE);
        EslMultiItemProperty name = new EslMultiItemProperty(new ItemPropertyId("NAME", null));
        text.setMultiProp(name);
        text.addRuleItemData(new ESLRule(IsNotEmpty.class.getName(), name, ""));
        ESLField textField = new ESLField(new ConfigId(2), FieldPresentationType.Gfx, 0);
        textField.setServerSideZorder(3);
        textField.addPresentation(text);
        view.addField(textField);
        DrawShapeImage image = new DrawShapeImage(new Rectangle(0, 30, 50, 50), RuleAggregation.All, RuleAggregation.All,
                driver.getColorPalette());
        image.setHardValue("img/logo.png");
        ESLField imageField = new ESLField(new ConfigId(3), FieldPresentationType.Gfx, 0);
        imageField.addPresentation(image);
        view.addField(imageField);
        Template t = new Template(view, new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB), new Dimension(200, 96), driver);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ExportWriter(store).writeView("My template", t, out);
        JsonNode root = new ObjectMapper().readTree(new GZIPInputStream(new ByteArrayInputStream(out.toByteArray())));

        assertEquals("DM_" + SampleData.DM_TYPE, root.get("driverType").getTextValue());
        assertEquals("My template", root.get("view").get("name").getTextValue());
        assertTrue(root.get("view").get("inverted").getBooleanValue());
        JsonNode f0 = root.get("view").get("fields").get(0);
        assertEquals("Gfx", f0.get("type").getTextValue());
        assertEquals(3, f0.get("zOrder").getIntValue());
        JsonNode p = f0.get("fieldPresentations").get(0);
        assertEquals("TextBox", p.get("shapeType").getTextValue());
        assertEquals("NAME", p.get("multiProp").getTextValue());
        assertEquals(100, p.get("rect").get("width").getIntValue());
        assertEquals("Any", p.get("ruleAggregationConvResult").getTextValue());
        assertEquals(IsNotEmpty.class.getName(), p.get("allRulesItemDataImmutable").get(0).get("clazz").getTextValue());
        // the image the view names is carried in the template
        assertArrayEquals(logo, root.get("images").get("img/logo.png").getBinaryValue());
        assertTrue(t.getImages().containsKey("img/logo.png"));
    }

    @Test
    void segmentViewsCannotBeExported() {
        ESLView view = new ESLView(new ConfigId(1), "Price", ViewType.PRICE, false);
        ESLField f = new ESLField(new ConfigId(2), FieldPresentationType.Segment, 0);
        f.addPresentation(new ESLSegmentFieldPresentation("1", null, new SegmentFieldNameImpl("mainprice"), false,
                RuleAggregation.All, RuleAggregation.All));
        view.addField(f);
        Template t = new Template(view, new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), new Dimension(2, 2), driver);
        Exception e = assertThrows(java.io.IOException.class, () -> new ExportWriter(store).writeView("x", t, new ByteArrayOutputStream()));
        assertTrue(e.getMessage().contains("Segment views are not supported"));
    }
}
