package se.tortevio.eslconfig.configpojo;

import se.tortevio.serverapi.enums.RuleAggregation;

/** A presentation of a dot-matrix (graphics) field: a drawing shape. */
public abstract class ESLGfxFieldPresentation extends ESLFieldPresentation {
    private transient se.tortevio.esl.image.shapes.Drawing drawing;

    @org.codehaus.jackson.annotate.JsonIgnore
    public se.tortevio.esl.image.shapes.Drawing getDrawing() { return drawing; }

    public void setDrawing(se.tortevio.esl.image.shapes.Drawing drawing) { this.drawing = drawing; }

    protected ESLGfxFieldPresentation() {
    }

    protected ESLGfxFieldPresentation(RuleAggregation ruleAggregationItemData, RuleAggregation ruleAggregationConvResult) {
        super(ruleAggregationItemData, ruleAggregationConvResult);
    }
}
