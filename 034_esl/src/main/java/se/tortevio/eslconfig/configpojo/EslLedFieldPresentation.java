package se.tortevio.eslconfig.configpojo;

import se.tortevio.esl.image.shapes.Drawing;
import se.tortevio.serverapi.enums.RuleAggregation;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

/** Makes the label's LED flash when its value is set (not empty, not "false"). */
public class EslLedFieldPresentation extends ESLFieldPresentation implements DataSourceAccess {
    private String hardValue;
    private EslMultiItemProperty multiProp;
    private transient Drawing drawing;

    protected EslLedFieldPresentation() {
    }

    public EslLedFieldPresentation(String hardValue, EslMultiItemProperty multiProp, RuleAggregation ruleAggregationItemData,
            RuleAggregation ruleAggregationConvResult) {
        super(ruleAggregationItemData, ruleAggregationConvResult);
        this.hardValue = hardValue;
        this.multiProp = multiProp;
    }

    @Override public String getHardValue() { return hardValue; }
    @Override public void setHardValue(String hardValue) { this.hardValue = hardValue; }
    @Override public EslMultiItemProperty getMultiProp() { return multiProp; }
    @Override public void setMultiProp(EslMultiItemProperty multiProp) { this.multiProp = multiProp; }

    @Override
    public se.tortevio.serverapi.ec.ECEslFieldPresBase getRemotePresentation(se.tortevio.serverapi.ec.ConfigId fieldId, int index,
            int width, int height) {
        return new se.tortevio.serverapi.ec.ECEslFieldPresLedEntry(fieldId, index, hardValue, multiProp,
                getRuleAggregationItemData(), getRuleAggregationConvResult());
    }

    @org.codehaus.jackson.annotate.JsonIgnore
    public Drawing getDrawing() { return drawing; }
    public void setDrawing(Drawing drawing) { this.drawing = drawing; }
}
