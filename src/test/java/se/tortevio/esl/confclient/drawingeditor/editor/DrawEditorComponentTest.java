package se.tortevio.esl.confclient.drawingeditor.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import se.tortevio.api.server.SampleData;
import se.tortevio.esl.confclient.drawingeditor.components.DrawComponent;
import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentLine;
import se.tortevio.esl.confclient.drawingeditor.tools.ResizeMarker;
import se.tortevio.esl.image.shapes.DmDrawing;
import se.tortevio.esl.image.shapes.DrawShape;
import se.tortevio.esl.image.shapes.DrawShapeLine;
import se.tortevio.esl.image.shapes.DrawShapeRectangle;
import se.tortevio.esl.image.shapes.DrawShapeTextBox;
import se.tortevio.esl.type.EslDriverType;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.enums.FieldPresentationType;
import se.tortevio.serverapi.enums.RuleAggregation;
import se.tortevio.serverapi.enums.ViewType;

class DrawEditorComponentTest {
    private final EslDriverType driver = SampleData.dmType().getDefaultDriver();
    private final DmDrawing drawing = new DmDrawing(driver.getDmLabelScreenResolution(), null, null, driver);
    private final List<String> events = new ArrayList<>();
    private final DrawEditorComponent editor = new DrawEditorComponent(drawing, new DrawEditorComponent.Listener() {
        @Override
        public void drawComponentsSelected(List<DrawComponent<?>> components) {
            events.add("selected " + components.size());
        }

        @Override
        public void drawComponentsDeleted(List<DrawComponent<?>> components) {
            events.add("deleted " + components.size());
        }

        @Override
        public void drawShapeUpdated(DrawShape shape, boolean undoable) {
            events.add("updated " + undoable);
        }
    }, null);

    @Test
    void shapesAreSelectedMovedResizedAndDeletedAtTheZoom() {
        drawing.setScale(2.0);
        editor.resize();
        assertEquals(400, editor.getPreferredSize().width);
        DrawShapeTextBox text = new DrawShapeTextBox(new Rectangle(10, 10, 50, 20), RuleAggregation.All, RuleAggregation.All,
                drawing.getPalette());
        DrawShapeLine line = new DrawShapeLine(new Point(0, 80), new Point(100, 80), RuleAggregation.All, RuleAggregation.All,
                drawing.getPalette());
        DrawComponent<?> t = editor.addDrawShape(text, null);
        DrawComponent<?> l = editor.addDrawShape(line, null);

        editor.newPointSelection(new Point(40, 40)); // screen = drawing * 2
        assertTrue(t.isSelected());
        assertFalse(l.isSelected());
        t.startMove();
        t.translate(20, 10, false);
        t.stopMove();
        assertEquals(new Rectangle(20, 15, 50, 20), text.getRect());

        // drag the bottom right marker by 20 x 20 screen pixels
        ResizeMarker se = t.getResizeMarkers().get(4);
        t.startMoveResizeMarker(se);
        t.moveResizeMarker(se, 20, 20);
        t.stopMoveResizeMarker(se);
        assertEquals(new Rectangle(20, 15, 60, 30), text.getRect());

        // the line is hit near it, its end marker moves one end only
        editor.newPointSelection(new Point(100, 162));
        assertTrue(l.isSelected() && !t.isSelected());
        ResizeMarker end = l.getResizeMarkers().get(1);
        l.moveResizeMarker(end, -100, 0);
        assertEquals(new Point(50, 80), line.getP2());
        assertEquals(new Point(0, 80), line.getP1());
        assertTrue(l instanceof DrawComponentLine);

        editor.newRectangleSelection(new Rectangle(0, 0, 400, 192));
        assertTrue(t.isSelected() && l.isSelected());
        editor.deleteSelected();
        assertTrue(editor.getDrawComponents().isEmpty());
        assertTrue(events.contains("deleted 2"));
        assertTrue(events.contains("updated true"));

        // the canvas paints at its size
        BufferedImage img = new BufferedImage(400, 192, BufferedImage.TYPE_INT_ARGB);
        editor.setSize(400, 192);
        editor.paint(img.getGraphics());
        assertEquals(0xFFFFFFFF, img.getRGB(5, 5));
    }

    @Test
    void stackingOrderOfAViewsFields() {
        ESLView view = new ESLView(new ConfigId(1), "P", ViewType.PRICE, false);
        ESLField[] f = new ESLField[3];
        for (int i = 0; i < 3; i++) {
            f[i] = new ESLField(new ConfigId(i + 2), FieldPresentationType.Gfx, 0);
            f[i].setServerSideZorder(i);
            f[i].addPresentation(new DrawShapeRectangle(new Rectangle(i, i, 5, 5), RuleAggregation.All, RuleAggregation.All,
                    drawing.getPalette()));
            view.addField(f[i]);
        }
        view.bringToFront(f[0]);
        assertEquals(2, f[0].getServerSideZorder());
        assertEquals(0, f[1].getServerSideZorder());
        view.sendBackward(f[0]);
        assertEquals(1, f[0].getServerSideZorder());
        assertEquals(2, f[2].getServerSideZorder());
        view.sendToBack(f[2]);
        assertEquals(0, f[2].getServerSideZorder());
        view.bringForward(f[1]);
        assertEquals(2, f[1].getServerSideZorder());
    }
}
