package se.tortevio.esl.image.shapes;

import java.awt.Graphics2D;

import se.tortevio.eslconfig.configpojo.ESLGfxFieldPresentation;
import se.tortevio.serverapi.enums.RuleAggregation;

/** A shape of a dot-matrix drawing; the presentation of a graphics field. */
public abstract class DrawShape extends ESLGfxFieldPresentation {

    protected DrawShape() {
    }

    protected DrawShape(RuleAggregation ruleAggregationItemData, RuleAggregation ruleAggregationConvResult) {
        super(ruleAggregationItemData, ruleAggregationConvResult);
    }

    public abstract ESLShapeType getShapeType();

    public String getName() {
        return getShapeType().name();
    }


    @Override
    public se.tortevio.serverapi.ec.ECEslFieldPresBase getRemotePresentation(se.tortevio.serverapi.ec.ConfigId fieldId, int index,
            int width, int height) {
        return new se.tortevio.serverapi.ec.ECEslFieldPresGfxEntry(fieldId, index,
                se.tortevio.eslconfig.utils.ESLConfigCopyUtils.createDeepCopy(this));
    }

    /** Moves the shape by dx, dy. */
    public abstract void translate(int dx, int dy);

    /** Paints the shape showing the text (may be empty) on the drawing. */
    public abstract void paint(Graphics2D g, String text, Drawing drawing);
}
