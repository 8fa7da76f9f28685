package se.tortevio.eslconfig.configpojo;

import java.awt.Graphics2D;

import se.tortevio.esl.image.shapes.DrawShape;
import se.tortevio.esl.image.shapes.Drawing;
import se.tortevio.esl.image.shapes.ESLShapeType;
import se.tortevio.serverapi.enums.RuleAggregation;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

/**
 * Makes the label's LED flash when its value is set (not empty, not "false"). It is edited with the
 * drawing's shapes but has no place on the screen.
 */
public class EslLedFieldPresentation extends DrawShape implements DataSourceAccess {
    private String hardValue;
    private EslMultiItemProperty multiProp;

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

    @Override
    public ESLShapeType getShapeType() {
        return ESLShapeType.Led;
    }

    @Override
    public void translate(int dx, int dy) {
    }

    @Override
    public void paint(Graphics2D g, String text, Drawing drawing) {
    }
}
