package se.tortevio.serverapi.ec;

import se.tortevio.esl.image.shapes.DrawShape;

/** The API form of a drawing shape presentation: a copy of the shape. */
public class ECEslFieldPresGfxEntry extends ECEslFieldPresBase {
    private final DrawShape shape;

    public ECEslFieldPresGfxEntry(ConfigId fieldId, int index, DrawShape shape) {
        super(fieldId, index);
        this.shape = shape;
    }

    public DrawShape getShape() { return shape; }
}
