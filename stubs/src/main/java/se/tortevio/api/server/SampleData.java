/*
 * Sample content for the ESL server stand-in: a segment label type (three 7-segment digits and an
 * LED) and a dot-matrix type, one product with a model for each, a few items and a global parameter.
 */
package se.tortevio.api.server;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import se.tortevio.basesupport.pojo.general.GlobalParameter;
import se.tortevio.basesupport.pojo.iteminfo.Item;
import se.tortevio.basesupport.pojo.iteminfo.ItemId;
import se.tortevio.basesupport.pojo.prc.ItemProperty;
import se.tortevio.basesupport.pojo.prc.ItemPropertyId;
import se.tortevio.commons.enums.EslDisplayType;
import se.tortevio.configuration.Led;
import se.tortevio.configuration.OverlayArea;
import se.tortevio.configuration.Segment;
import se.tortevio.configuration.SegmentImageDriver;
import se.tortevio.configuration.SegmentPoint;
import se.tortevio.configuration.TargetColor;
import se.tortevio.esl.driver.DeviceFieldCapabilities;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.esl.type.EslDriverType;
import se.tortevio.esl.type.FieldType;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLProduct;
import se.tortevio.eslconfig.configpojo.ESLSegmentFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLType;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.factories.ESLConfig;
import se.tortevio.pricerlabel.driver.DeviceField;
import se.tortevio.pricerlabel.driver.DeviceFile;
import se.tortevio.pricerlabel.driver.SegmentFieldNameImpl;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.ec.EslMultiItemProperty;
import se.tortevio.serverapi.ec.IPFEntry;
import se.tortevio.serverapi.enums.ESLOrientation;
import se.tortevio.serverapi.enums.RuleAggregation;
import se.tortevio.serverapi.enums.ViewType;

public final class SampleData {
    public static final int SEGMENT_TYPE = 1201;
    public static final int DM_TYPE = 1620;
    /** Segments a..g of a digit: x, y, width, height in a 30 x 50 cell. */
    private static final int[][] SEG = { { 5, 0, 20, 4 }, { 26, 5, 4, 18 }, { 26, 27, 4, 18 }, { 5, 46, 20, 4 },
            { 0, 27, 4, 18 }, { 0, 5, 4, 18 }, { 5, 23, 20, 4 } };
    private static final String[] DIGITS = { "1111110", "0110000", "1101101", "1111001", "0110011", "1011011",
            "1011111", "1110000", "1111111", "1111011" };

    private SampleData() {
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A segment label of three digits (field "mainprice", font "7seg") and an LED. */
    public static DeviceCapabilities segmentType() {
        BufferedImage img = new BufferedImage(140, 80, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 140, 80);
        List<Segment> segments = new ArrayList<>();
        int[][] timeOrder = new int[3][7];
        g.setColor(new Color(0xDDDDDD));
        for (int d = 0; d < 3; d++) {
            for (int s = 0; s < 7; s++) {
                int x = 10 + d * 40 + SEG[s][0], y = 15 + SEG[s][1];
                g.fillRect(x, y, SEG[s][2], SEG[s][3]);
                int number = d * 7 + s + 1;
                timeOrder[d][s] = number;
                segments.add(new Segment(number, 0, Arrays.asList(new SegmentPoint(x + SEG[s][2] / 2, y + SEG[s][3] / 2))));
            }
        }
        g.setColor(new Color(0x999999));
        g.fillOval(128, 4, 8, 8);
        g.dispose();
        Map<Integer, String> font = new HashMap<>();
        for (int i = 0; i < 10; i++) {
            font.put(('0' + i), DIGITS[i]);
        }
        font.put((int) '-', "0000001");
        Map<String, Map<Integer, String>> fonts = new HashMap<>();
        fonts.put("7seg", font);
        DeviceFile file = new DeviceFile("segment-3digit", new ArrayList<>(List.of(new DeviceField("mainprice", "7seg", timeOrder))), fonts);
        SegmentImageDriver sid = new SegmentImageDriver(segments, new Led(new SegmentPoint(132, 8), "#00CC00"),
                new OverlayArea(0, 0, 140, 12), new ArrayList<>(List.of(new TargetColor(0, "#000000"))));
        EslDriverType driver = new EslDriverType("Segment 3-digit", SEGMENT_TYPE, "SEG-3D", EslDisplayType.SEGMENT);
        driver.setDeviceFileName("segment-3digit");
        driver.setNoOfPages(4);
        driver.setSegmentLabelOverlaySize(new Dimension(60, 10));
        driver.setTimes(1000, 500, 2000);
        driver.getCompatibleTypes().add(SEGMENT_TYPE);
        driver.getFeatures().add(se.tortevio.esl.type.EslFeature.FLASHING_LED);
        return new DeviceCapabilities(driver, new ArrayList<>(List.of(new DeviceFieldCapabilities("mainprice", FieldType.NUMERIC))),
                file, sid, png(img));
    }

    /** A black and white dot-matrix label of 200 x 96 pixels. */
    public static DeviceCapabilities dmType() {
        EslDriverType driver = new EslDriverType("DM 2.2", DM_TYPE, "DM-22", EslDisplayType.DM);
        driver.setDmLabelScreenResolution(new Dimension(200, 96));
        driver.setScreenDpi(110, 110);
        driver.setNoOfPages(8);
        driver.setOrientation(ESLOrientation.DEGREES_0);
        driver.getColorPalette().addAll(Arrays.asList(Color.BLACK, Color.WHITE));
        driver.setTimes(2000, 1000, 3000);
        driver.getCompatibleTypes().add(DM_TYPE);
        driver.getFeatures().add(se.tortevio.esl.type.EslFeature.PRELOAD);
        return new DeviceCapabilities(driver, new ArrayList<>(), null, null, null);
    }

    public static ESLConfig config(DeviceCapabilities seg, DeviceCapabilities dm) {
        ESLConfig conf = new ESLConfig();
        conf.getIpfs().add(new IPFEntry("Default", true));
        ESLProduct segProduct = new ESLProduct(new ConfigId(1), "Segment 3-digit");
        segProduct.addEslType(new ESLType(new ConfigId(2), SEGMENT_TYPE, segProduct, seg.getDefaultDriver()));
        ESLModel segModel = new ESLModel(new ConfigId(3), "Segment 3-digit", 500, 500, 1500, ESLOrientation.DEGREES_0, 0, 0, 0, true);
        ESLView priceView = new ESLView(new ConfigId(4), "Default", ViewType.PRICE, false);
        priceView.setConfigRegister(0);
        ESLField price = new ESLField(new ConfigId(5), se.tortevio.serverapi.enums.FieldPresentationType.Segment, 0);
        price.addPresentation(new ESLSegmentFieldPresentation(null, new EslMultiItemProperty(new ItemPropertyId("PRICE", null)),
                new SegmentFieldNameImpl("mainprice"), false, RuleAggregation.All, RuleAggregation.All));
        priceView.addField(price);
        segModel.addView("Default", priceView);
        segProduct.addEslModel(segModel);
        conf.getProducts().add(segProduct);

        ESLProduct dmProduct = new ESLProduct(new ConfigId(11), "DM 2.2");
        dmProduct.addEslType(new ESLType(new ConfigId(12), DM_TYPE, dmProduct, dm.getDefaultDriver()));
        ESLModel dmModel = new ESLModel(new ConfigId(13), "DM 2.2", 0, 0, 1500, ESLOrientation.DEGREES_0, 0, 0, 0, true);
        ESLView dmView = new ESLView(new ConfigId(14), "Default", ViewType.PRICE, false);
        dmView.setConfigRegister(0);
        dmModel.addView("Default", dmView);
        dmProduct.addEslModel(dmModel);
        conf.getProducts().add(dmProduct);
        return conf;
    }

    public static List<Item> items() {
        List<Item> items = new ArrayList<>();
        String[][] data = { { "1001", "Coffee 500g", "349", "7310000000010" }, { "1002", "Tea 100g", "129", "7310000000027" },
                { "1003", "Milk 1l", "15", "7310000000034" } };
        for (String[] d : data) {
            Item i = new Item(new ItemId(d[0]), d[1]);
            i.getProperties().put("PRICE", d[2]);
            i.getSicList().add(d[3]);
            items.add(i);
        }
        return items;
    }

    /** Puts the sample content into the server. */
    public static void fill(EslConfigServer server) {
        DeviceCapabilities seg = segmentType();
        DeviceCapabilities dm = dmType();
        server.getDeviceCapabilities().add(seg);
        server.getDeviceCapabilities().add(dm);
        server.setConfig(config(seg, dm));
        server.getItems().addAll(items());
        for (String p : new String[] { "ITEMID", "NAME", "PRICE", "SIC_NUMBER" }) {
            server.getItemProperties().add(new ItemProperty(new ItemPropertyId(p, null)));
        }
        server.getGlobalParameters().add(new GlobalParameter("CURRENCY", "SEK"));
    }
}
