package se.tortevio.eslconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import se.tortevio.basesupport.pojo.iteminfo.Item;
import se.tortevio.basesupport.pojo.iteminfo.ItemId;
import se.tortevio.basesupport.pojo.prc.ItemPropertyId;
import se.tortevio.basesupport.pojo.transmission.TransmissionPriority;
import se.tortevio.esl.confclient.EslAlertServiceIgnoreAllAlerts;
import se.tortevio.esl.confclient.EslLicenseServiceAllSupported;
import se.tortevio.esl.confclient.FlashLedKeepAliveServiceNoOpImpl;
import se.tortevio.eslconfig.configpojo.ESLConversion;
import se.tortevio.eslconfig.configpojo.ESLConversionArgument;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldData;
import se.tortevio.eslconfig.configpojo.ESLRule;
import se.tortevio.eslconfig.configpojo.ESLSegmentFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.configpojo.EslLedFieldPresentation;
import se.tortevio.eslconfig.factories.ConversionFactoryImpl;
import se.tortevio.eslconfig.factories.GlobalParameterFactory;
import se.tortevio.eslconfig.factories.RulesFactoryImpl;
import se.tortevio.eslconfig.rnc.conversions.AddGlobalParameter;
import se.tortevio.eslconfig.rnc.conversions.Decimals;
import se.tortevio.eslconfig.rnc.excpetion.FailedLabelException;
import se.tortevio.eslconfig.rnc.rules.GreaterThan;
import se.tortevio.eslconfig.rnc.rules.IsNotEmpty;
import se.tortevio.eslconfig.rnc.rules.LessThan;
import se.tortevio.pricerlabel.driver.SegmentFieldNameImpl;
import se.tortevio.pricerlabel.service.PLRequestWaitererNoOp;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.ec.EslMultiItemProperty;
import se.tortevio.serverapi.enums.FieldPresentationType;
import se.tortevio.serverapi.enums.RuleAggregation;
import se.tortevio.serverapi.enums.ViewType;

class ESLFieldGeneratorTest {
    private static final EslMultiItemProperty PRICE = new EslMultiItemProperty(new ItemPropertyId("PRICE", null));

    private final ESLFieldGenerator generator = new ESLFieldGenerator(new RulesFactoryImpl(), new ConversionFactoryImpl(),
            new GlobalParameterFactory() {
                @Override
                public Map<String, String> getGlobalParameterMap() {
                    return Map.of("CURRENCY", " SEK");
                }

                @Override
                public List<String> getGlobalParameterNames() {
                    return List.of("CURRENCY");
                }
            }, new FlashLedKeepAliveServiceNoOpImpl(), new EslLicenseServiceAllSupported(), new EslAlertServiceIgnoreAllAlerts());

    private static Item item(String price) {
        Item item = new Item(new ItemId("1001"), "Coffee");
        item.getProperties().put("PRICE", price);
        return item;
    }

    private static ESLSegmentFieldPresentation pres(String hardValue, RuleAggregation aggregation) {
        return new ESLSegmentFieldPresentation(hardValue, hardValue == null ? PRICE : null, new SegmentFieldNameImpl("mainprice"),
                false, aggregation, RuleAggregation.All);
    }

    private ESLFieldData generate(ESLView view, Item item) {
        return generator.generateESLData(null, null, view, ESLFieldGenerator.LinkOrderMapBuilder.build(item), null,
                new ESLProperties(), TransmissionPriority.NeverTransmit, false, new PLRequestWaitererNoOp(), false);
    }

    private static ESLView view(ESLField... fields) {
        ESLView view = new ESLView(new ConfigId(1), "Default", ViewType.PRICE, false);
        for (ESLField f : fields) {
            view.addField(f);
        }
        return view;
    }

    @Test
    void fieldDataFromItemWithRulesAndConversions() {
        // first presentation: price above 100, two decimals and the currency; else the second
        ESLSegmentFieldPresentation expensive = pres(null, RuleAggregation.All);
        expensive.addRuleItemData(new ESLRule(GreaterThan.class.getName(), PRICE, "100"));
        ESLConversion decimals = new ESLConversion(Decimals.class.getName());
        decimals.addArgument(new ESLConversionArgument("2", null));
        expensive.addConversion(decimals);
        ESLConversion currency = new ESLConversion(AddGlobalParameter.class.getName());
        currency.addArgument(new ESLConversionArgument("CURRENCY", null));
        expensive.addConversion(currency);
        // a graphics field shows the first presentation whose rules hold (segment fields scroll instead)
        ESLField field = new ESLField(new ConfigId(2), FieldPresentationType.Gfx, 0);
        field.addPresentation(expensive);
        field.addPresentation(pres("CHEAP", RuleAggregation.All));
        ESLView view = view(field);

        ESLFieldData fd = generate(view, item("349"));
        assertEquals("349.00 SEK", fd.getFieldData(0).get(field).getText());
        assertTrue(fd.getFieldData(0).get(field).getPresentation() == expensive);

        fd = generate(view, item("15"));
        assertEquals("CHEAP", fd.getFieldData(0).get(field).getText());
    }

    @Test
    void aggregationAllNeedsEveryRuleAnyNeedsOne() {
        ESLSegmentFieldPresentation all = pres(null, RuleAggregation.All);
        all.addRuleItemData(new ESLRule(GreaterThan.class.getName(), PRICE, "100"));
        all.addRuleItemData(new ESLRule(LessThan.class.getName(), PRICE, "200"));
        ESLField fAll = new ESLField(new ConfigId(3), FieldPresentationType.Segment, 0);
        fAll.addPresentation(all);
        ESLSegmentFieldPresentation any = pres(null, RuleAggregation.Any);
        any.addRuleItemData(new ESLRule(GreaterThan.class.getName(), PRICE, "100"));
        any.addRuleItemData(new ESLRule(LessThan.class.getName(), PRICE, "200"));
        ESLField fAny = new ESLField(new ConfigId(4), FieldPresentationType.Segment, 0);
        fAny.addPresentation(any);

        ESLFieldData fd = generate(view(fAll, fAny), item("349"));
        assertNull(fd.getFieldData(0).get(fAll));
        assertEquals("349", fd.getFieldData(0).get(fAny).getText());
    }

    @Test
    void resultRulesTestTheConvertedValue() {
        // "abc" is no number: Decimals keeps it, and the result rule "is not empty" passes; an
        // empty price fails it
        ESLSegmentFieldPresentation p = pres(null, RuleAggregation.All);
        ESLConversion decimals = new ESLConversion(Decimals.class.getName());
        decimals.addArgument(new ESLConversionArgument("1", null));
        p.addConversion(decimals);
        p.addRuleConvResult(new ESLRule(IsNotEmpty.class.getName(), null, ""));
        ESLField f = new ESLField(new ConfigId(5), FieldPresentationType.Segment, 0);
        f.addPresentation(p);
        ESLView v = view(f);
        assertEquals("2.5", generate(v, item("2.45")).getFieldData(0).get(f).getText());
        assertEquals("abc", generate(v, item("abc")).getFieldData(0).get(f).getText());
        assertNull(generate(v, item("")).getFieldData(0).get(f));
    }

    @Test
    void scrollingFieldGivesOneRegisterPerPageAndLedFlashes() {
        ESLField scroll = new ESLField(new ConfigId(6), FieldPresentationType.Segment, 0);
        scroll.addPresentation(pres("111", RuleAggregation.All));
        scroll.addPresentation(pres("222", RuleAggregation.All));
        ESLField led = new ESLField(new ConfigId(7), FieldPresentationType.LED, 0);
        led.addPresentation(new EslLedFieldPresentation("true", null, RuleAggregation.All, RuleAggregation.All));
        ESLView v = view(scroll, led);
        v.setConfigRegister(2);
        ESLFieldData fd = generate(v, null);
        assertEquals("111", fd.getFieldData(2).get(scroll).getText());
        assertEquals("222", fd.getFieldData(3).get(scroll).getText());
        assertTrue(fd.isFlashLed());
    }

    @Test
    void unknownRuleFailsTheLabelWithTheDataMadeSoFar() {
        ESLField ok = new ESLField(new ConfigId(8), FieldPresentationType.Segment, 0);
        ok.addPresentation(pres("1", RuleAggregation.All));
        ESLSegmentFieldPresentation bad = pres("2", RuleAggregation.All);
        bad.addRuleItemData(new ESLRule("no.such.Rule", null, ""));
        ESLField badField = new ESLField(new ConfigId(9), FieldPresentationType.Segment, 0);
        badField.addPresentation(bad);
        FailedLabelException e = assertThrows(FailedLabelException.class, () -> generate(view(ok, badField), null));
        assertNotNull(e.getFieldData().getFieldData(0).get(ok));
    }
}
