package se.tortevio.eslconfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.tortevio.basesupport.pojo.iteminfo.Item;
import se.tortevio.basesupport.pojo.labelinfo.LinkProperties;
import se.tortevio.basesupport.pojo.transmission.TransmissionPriority;
import se.tortevio.eslconfig.configpojo.DataSourceAccess;
import se.tortevio.eslconfig.configpojo.ESLConversion;
import se.tortevio.eslconfig.configpojo.ESLConversionArgument;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldData;
import se.tortevio.eslconfig.configpojo.ESLFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLRule;
import se.tortevio.eslconfig.configpojo.ESLType;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.configpojo.EslLedFieldPresentation;
import se.tortevio.eslconfig.factories.ConversionFactory;
import se.tortevio.eslconfig.factories.GlobalParameterFactory;
import se.tortevio.eslconfig.factories.RulesFactory;
import se.tortevio.eslconfig.rnc.Conversion;
import se.tortevio.eslconfig.rnc.Rule;
import se.tortevio.eslconfig.rnc.excpetion.FailedLabelException;
import se.tortevio.eslconfig.services.EslAlertService;
import se.tortevio.eslconfig.services.EslLicenseService;
import se.tortevio.eslconfig.services.FlashLedKeepAliveService;
import se.tortevio.pricerlabel.service.PLRequestWaiterer;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

/**
 * Makes the field data of a view for the items linked to a label. Per field: a scrolling segment
 * field takes the presentation of each scroll page; any other field the first presentation whose
 * rules hold. A presentation's value is its hard value or its item property; rules on item data
 * are tested, the conversions applied, then the rules on the result tested. Scroll page p of a
 * view goes to register (config register + p).
 */
public class ESLFieldGenerator {

    /** Maps link orders to items: 0 the main item, 1.. its linked items. */
    public static final class LinkOrderMapBuilder {
        private LinkOrderMapBuilder() {
        }

        public static Map<Integer, Item> build(Item item) {
            Map<Integer, Item> map = new HashMap<>();
            if (item != null) {
                map.put(0, item);
                for (int i = 0; i < item.getLinkedItems().size(); i++) {
                    map.put(i + 1, item.getLinkedItems().get(i));
                }
            }
            return map;
        }
    }

    private final RulesFactory rulesFactory;
    private final ConversionFactory conversionFactory;
    private final GlobalParameterFactory globalParameterFactory;
    private final FlashLedKeepAliveService flashLedKeepAliveService;
    private final EslLicenseService licenseService;
    private final EslAlertService alertService;

    public ESLFieldGenerator(RulesFactory rulesFactory, ConversionFactory conversionFactory,
            GlobalParameterFactory globalParameterFactory, FlashLedKeepAliveService flashLedKeepAliveService,
            EslLicenseService licenseService, EslAlertService alertService) {
        this.rulesFactory = rulesFactory;
        this.conversionFactory = conversionFactory;
        this.globalParameterFactory = globalParameterFactory;
        this.flashLedKeepAliveService = flashLedKeepAliveService;
        this.licenseService = licenseService;
        this.alertService = alertService;
    }

    /**
     * Field data of the view. Throws FailedLabelException (with the data made so far) when the
     * model's ESL type is not licensed or a rule or conversion is unknown.
     */
    public ESLFieldData generateESLData(String labelId, ESLModel model, ESLView view, Map<Integer, Item> items,
            Map<Integer, LinkProperties> linkProperties, ESLProperties properties, TransmissionPriority priority,
            boolean forceUpdate, PLRequestWaiterer waiterer, boolean preload) {
        ESLFieldData fd = new ESLFieldData();
        fd.setInverted(view.isInverted());
        ESLType type = model == null ? null : model.getEslTypeForModel();
        if (type != null && !licenseService.isSupported(type.getDriver())) {
            throw new FailedLabelException("ESL type " + type.getEslTypeId() + " is not licensed", fd);
        }
        Map<String, String> globals = globalParameterFactory == null ? new HashMap<>()
                : globalParameterFactory.getGlobalParameterMap();
        int base = view.getConfigRegister() == null ? 0 : view.getConfigRegister();
        for (int page = 0; page < view.getNumOfScrollPages(); page++) {
            for (ESLField field : view.getAllFieldsImmutable()) {
                if (field.isPresentationsEmpty()) {
                    continue;
                }
                Item item = items == null ? null : items.get(field.getLinkOrder());
                List<ESLFieldPresentation> candidates = new ArrayList<>();
                if (field.getSegmentScroll()) {
                    candidates.add(field.getPresentationWithScrollAdjustment(page));
                } else {
                    candidates.addAll(field.getAllFieldPresentationsImmutable());
                }
                for (ESLFieldPresentation p : candidates) {
                    String text;
                    try {
                        text = evaluate(p, item, globals);
                    } catch (IllegalArgumentException e) {
                        alertService.alert(labelId, e.getMessage());
                        throw new FailedLabelException(e.getMessage(), fd);
                    }
                    if (text != null) {
                        if (p instanceof EslLedFieldPresentation && isSet(text)) {
                            fd.setFlashLed(true);
                        }
                        fd.put(base + page, field, new ESLFieldData.EslFieldPresentationInfo(text, p));
                        break;
                    }
                }
            }
        }
        flashLedKeepAliveService.keepAlive(labelId, fd.isFlashLed());
        return fd;
    }

    private static boolean isSet(String text) {
        return !text.isEmpty() && !"false".equalsIgnoreCase(text);
    }

    private static String property(Item item, EslMultiItemProperty prop) {
        return item == null || prop == null ? null : item.getItemPropertyString(prop.getItemPropertyId());
    }

    /** The shown text, or null when a rule does not hold. */
    String evaluate(ESLFieldPresentation p, Item item, Map<String, String> globals) {
        String value = "";
        if (p instanceof DataSourceAccess) {
            DataSourceAccess dsa = (DataSourceAccess) p;
            value = dsa.getHardValue() != null ? dsa.getHardValue() : property(item, dsa.getMultiProp());
        }
        if (!rulesHold(p.getAllRulesItemDataImmutable(), p.getRuleAggregationItemData(), value, item)) {
            return null;
        }
        for (ESLConversion c : p.getAllConversionsImmutable()) {
            Conversion conversion = conversionFactory.getConversion(c.getClazz());
            if (conversion == null) {
                throw new IllegalArgumentException("Unknown conversion " + c.getClazz());
            }
            List<String> args = new ArrayList<>();
            for (ESLConversionArgument a : c.getAllArguments()) {
                args.add(a.getItempropertyId() != null ? property(item, a.getItempropertyId()) : a.getArgument());
            }
            value = conversion.convert(value, args, globals);
        }
        if (!rulesHold(p.getAllRulesConvResultImmutable(), p.getRuleAggregationConvResult(), value, item)) {
            return null;
        }
        return value == null ? "" : value;
    }

    private boolean rulesHold(List<ESLRule> rules, se.tortevio.serverapi.enums.RuleAggregation aggregation, String value, Item item) {
        List<Boolean> results = new ArrayList<>();
        for (ESLRule r : rules) {
            Rule rule = rulesFactory.getRule(r.getClazz());
            if (rule == null) {
                throw new IllegalArgumentException("Unknown rule " + r.getClazz());
            }
            String tested = r.getMultiProp() != null ? property(item, r.getMultiProp()) : value;
            results.add(rule.evaluate(tested, r.getArgument()));
        }
        return aggregation.aggregate(results);
    }
}
