package se.tortevio.eslconfig.factories;

import se.tortevio.esl.image.shapes.DrawShape;
import se.tortevio.eslconfig.utils.ESLConfigCopyUtils;
import se.tortevio.serverapi.ec.ECEslFieldPresGfxEntry;
import se.tortevio.serverapi.enums.RuleAggregation;

/** Makes drawing shapes from their API form. */
public final class ShapeFactory {
    private ShapeFactory() {
    }

    /** A new shape like the entry's, with the aggregations and without rules or conversions. */
    public static DrawShape create(ECEslFieldPresGfxEntry entry, RuleAggregation ruleAggregationItemData,
            RuleAggregation ruleAggregationConvResult) {
        DrawShape shape = ESLConfigCopyUtils.createDeepCopy(entry.getShape());
        while (!shape.getAllRulesItemDataImmutable().isEmpty()) {
            shape.removeRuleItemData(0);
        }
        while (!shape.getAllRulesConvResultImmutable().isEmpty()) {
            shape.removeRuleConvResult(0);
        }
        while (!shape.getAllConversionsImmutable().isEmpty()) {
            shape.removeConversion(0);
        }
        shape.setRuleAggregationItemData(ruleAggregationItemData);
        shape.setRuleAggregationConvResult(ruleAggregationConvResult);
        shape.setDrawing(entry.getShape().getDrawing());
        return shape;
    }
}
