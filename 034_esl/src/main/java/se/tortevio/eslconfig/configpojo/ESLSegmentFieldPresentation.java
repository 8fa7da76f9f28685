package se.tortevio.eslconfig.configpojo;

import se.tortevio.pricerlabel.driver.SegmentFieldName;
import se.tortevio.pricerlabel.driver.SegmentFieldNameImpl;
import se.tortevio.serverapi.enums.RuleAggregation;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

/** Shows a value in a field of a segment label's device file. */
public class ESLSegmentFieldPresentation extends ESLFieldPresentation implements DataSourceAccess {
    private String hardValue;
    private EslMultiItemProperty multiProp;
    private SegmentFieldNameImpl driverFieldName;
    private boolean flashing;

    protected ESLSegmentFieldPresentation() {
    }

    public ESLSegmentFieldPresentation(String hardValue, EslMultiItemProperty multiProp, SegmentFieldName driverFieldName,
            boolean flashing, RuleAggregation ruleAggregationItemData, RuleAggregation ruleAggregationConvResult) {
        super(ruleAggregationItemData, ruleAggregationConvResult);
        this.hardValue = hardValue;
        this.multiProp = multiProp;
        this.driverFieldName = driverFieldName == null ? null : new SegmentFieldNameImpl(driverFieldName.getName());
        this.flashing = flashing;
    }

    @Override public String getHardValue() { return hardValue; }
    @Override public void setHardValue(String hardValue) { this.hardValue = hardValue; }
    @Override public EslMultiItemProperty getMultiProp() { return multiProp; }
    @Override public void setMultiProp(EslMultiItemProperty multiProp) { this.multiProp = multiProp; }
    public SegmentFieldName getDriverFieldName() { return driverFieldName; }
    public void setDriverFieldName(SegmentFieldName name) { this.driverFieldName = name == null ? null : new SegmentFieldNameImpl(name.getName()); }
    public boolean isFlashing() { return flashing; }
    public void setFlashing(boolean flashing) { this.flashing = flashing; }
}
