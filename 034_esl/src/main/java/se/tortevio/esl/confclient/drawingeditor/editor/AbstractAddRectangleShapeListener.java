package se.tortevio.esl.confclient.drawingeditor.editor;

import java.awt.Rectangle;

import se.tortevio.esl.confclient.drawingeditor.tools.DrawTool;
import se.tortevio.esl.confclient.drawingeditor.tools.ToolAddRectangleShape;

/** Adds a shape in the box a rectangle tool drew, then hands the tool back to the tool panel. */
public abstract class AbstractAddRectangleShapeListener implements ToolAddRectangleShape.Listener {
    private final DrawEditorComponent editor;
    private final ToolSelectionPanel toolPanel;

    protected AbstractAddRectangleShapeListener(DrawEditorComponent editor, ToolSelectionPanel toolPanel) {
        this.editor = editor;
        this.toolPanel = toolPanel;
    }

    /** Adds the shape for the box (screen coordinates). */
    protected abstract void drawEditorApply(Rectangle boundingBox);

    @Override
    public void shapeAdded(DrawTool tool, Rectangle bounds) {
        drawEditorApply(bounds);
        editor.repaint();
    }

    @Override
    public void deactivated(DrawTool tool) {
        toolPanel.deselectTool(tool);
    }
}
