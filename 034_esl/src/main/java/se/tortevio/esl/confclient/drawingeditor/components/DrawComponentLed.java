package se.tortevio.esl.confclient.drawingeditor.components;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

import se.tortevio.esl.confclient.drawingeditor.tools.ResizeMarker;
import se.tortevio.esl.image.shapes.Drawing;
import se.tortevio.eslconfig.configpojo.EslLedFieldPresentation;

/** The LED of the label: it has no place on the screen, so it is selectable but not drawn or moved. */
public class DrawComponentLed extends DrawComponent<EslLedFieldPresentation> {
    public DrawComponentLed(EslLedFieldPresentation shape, Drawing drawing, ShapeListener listener) {
        super(shape, drawing, listener);
    }

    @Override
    public Rectangle getBounds() {
        return new Rectangle(0, 0, 0, 0);
    }

    @Override
    public boolean isHit(java.awt.Point p) {
        return false;
    }

    @Override
    protected void paintShape(Graphics2D g) {
    }

    @Override
    public void startMove() {
    }

    @Override
    public void translate(int dx, int dy, boolean undoable) {
    }

    @Override
    public List<ResizeMarker> getResizeMarkers() {
        return Collections.emptyList();
    }

    @Override
    public void startMoveResizeMarker(ResizeMarker marker) {
    }

    @Override
    public void moveResizeMarker(ResizeMarker marker, int dx, int dy) {
    }

    @Override
    public JPanel getShapePropertyPanel() {
        return null;
    }

    @Override
    public JPanel getAdvancedPropertiesPanel() {
        return null;
    }
}
