package se.tortevio.esl.confclient.drawingeditor.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import se.tortevio.esl.confclient.drawingeditor.components.DrawComponent;
import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentBarcode;
import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentImage;
import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentLed;
import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentLine;
import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentRectangle;
import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentTextBox;
import se.tortevio.esl.confclient.drawingeditor.tools.DrawTool;
import se.tortevio.esl.image.shapes.DrawShape;
import se.tortevio.esl.image.shapes.DrawShapeBarcode;
import se.tortevio.esl.image.shapes.DrawShapeImage;
import se.tortevio.esl.image.shapes.DrawShapeLine;
import se.tortevio.esl.image.shapes.DrawShapeRectangle;
import se.tortevio.esl.image.shapes.DrawShapeTextBox;
import se.tortevio.esl.image.shapes.Drawing;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldData;
import se.tortevio.eslconfig.configpojo.EslLedFieldPresentation;

/**
 * The canvas of the drawing editor: the label screen at the drawing's scale with its shapes in
 * stacking order, the selection, and the active tool, which gets the mouse and key events.
 */
public class DrawEditorComponent extends JComponent {
    private static final long serialVersionUID = 1L;

    /** Told of selection, deletion and shape changes. */
    public interface Listener {
        void drawComponentsSelected(List<DrawComponent<?>> components);

        void drawComponentsDeleted(List<DrawComponent<?>> components);

        void drawShapeUpdated(DrawShape shape, boolean undoable);
    }

    private final Drawing drawing;
    private final DrawEditorPanel panel;
    private final List<DrawComponent<?>> components = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private DrawTool tool;

    public DrawEditorComponent(Drawing drawing, Listener listener, DrawEditorPanel panel) {
        this.drawing = drawing;
        this.panel = panel;
        if (listener != null) {
            listeners.add(listener);
        }
        setFocusable(true);
        MouseListener ml = new MouseListener() {
            @Override public void mouseClicked(MouseEvent e) { if (tool != null) tool.mouseClicked(e); repaint(); }
            @Override public void mousePressed(MouseEvent e) { requestFocusInWindow(); if (tool != null) tool.mousePressed(e); repaint(); }
            @Override public void mouseReleased(MouseEvent e) { if (tool != null) tool.mouseReleased(e); repaint(); }
            @Override public void mouseEntered(MouseEvent e) { if (tool != null) tool.mouseEntered(e); }
            @Override public void mouseExited(MouseEvent e) { if (tool != null) tool.mouseExited(e); }
        };
        MouseMotionListener mml = new MouseMotionListener() {
            @Override public void mouseDragged(MouseEvent e) { if (tool != null) tool.mouseDragged(e); repaint(); }
            @Override public void mouseMoved(MouseEvent e) { if (tool != null) tool.mouseMoved(e); }
        };
        KeyListener kl = new KeyListener() {
            @Override public void keyTyped(KeyEvent e) { if (tool != null) tool.keyTyped(e); }
            @Override public void keyPressed(KeyEvent e) { if (tool != null) tool.keyPressed(e); repaint(); }
            @Override public void keyReleased(KeyEvent e) { if (tool != null) tool.keyReleased(e); }
        };
        addMouseListener(ml);
        addMouseMotionListener(mml);
        addKeyListener(kl);
        resize();
    }

    public void addSelectionListener(Listener listener) {
        listeners.add(listener);
    }

    public Drawing getDrawing() {
        return drawing;
    }

    /** Sizes the canvas to the drawing at its scale. */
    public void resize() {
        Dimension d = drawing.getSize() == null ? new Dimension(100, 100) : drawing.getSize();
        Dimension s = new Dimension((int) Math.ceil(d.width * drawing.getScale()), (int) Math.ceil(d.height * drawing.getScale()));
        setPreferredSize(s);
        setSize(s);
        revalidate();
    }

    public void setScale(double scale) {
        drawing.setScale(scale);
        resize();
        repaint();
    }

    /** Makes the active tool; the previous one is told it is no longer active. */
    public void setTool(DrawTool tool) {
        if (this.tool != null && this.tool != tool) {
            this.tool.inactivate();
        }
        this.tool = tool;
        repaint();
    }

    /** The components in stacking order (bottom first). */
    public List<DrawComponent<?>> getDrawComponents() {
        List<DrawComponent<?>> sorted = new ArrayList<>(components);
        sorted.sort(Comparator.comparingInt(this::zOrder));
        return sorted;
    }

    private int zOrder(DrawComponent<?> c) {
        ESLField f = panel == null ? null : panel.getField(c);
        return f == null ? 0 : f.getServerSideZorder();
    }

    /** Adds a component for the shape and returns it; the data (may be null) is the field's text. */
    public DrawComponent<?> addDrawShape(DrawShape shape, Object data) {
        DrawComponent.ShapeListener sl = (s, undoable) -> {
            for (Listener l : new ArrayList<>(listeners)) {
                l.drawShapeUpdated(s, undoable);
            }
            repaint();
        };
        DrawComponent<?> c;
        if (shape instanceof DrawShapeTextBox) {
            c = new DrawComponentTextBox((DrawShapeTextBox) shape, drawing, sl);
        } else if (shape instanceof DrawShapeBarcode) {
            c = new DrawComponentBarcode((DrawShapeBarcode) shape, drawing, sl);
        } else if (shape instanceof DrawShapeImage) {
            c = new DrawComponentImage((DrawShapeImage) shape, drawing, sl);
        } else if (shape instanceof DrawShapeRectangle) {
            c = new DrawComponentRectangle((DrawShapeRectangle) shape, drawing, sl);
        } else if (shape instanceof DrawShapeLine) {
            c = new DrawComponentLine((DrawShapeLine) shape, drawing, sl);
        } else if (shape instanceof EslLedFieldPresentation) {
            c = new DrawComponentLed((EslLedFieldPresentation) shape, drawing, sl);
        } else {
            throw new IllegalArgumentException("Unknown shape " + shape);
        }
        if (data instanceof ESLFieldData.EslFieldPresentationInfo) {
            c.setData((ESLFieldData.EslFieldPresentationInfo) data);
        }
        components.add(c);
        repaint();
        return c;
    }

    private List<DrawComponent<?>> selected() {
        List<DrawComponent<?>> sel = new ArrayList<>();
        for (DrawComponent<?> c : components) {
            if (c.isSelected()) {
                sel.add(c);
            }
        }
        return sel;
    }

    private void fireSelected() {
        List<DrawComponent<?>> sel = selected();
        for (Listener l : new ArrayList<>(listeners)) {
            l.drawComponentsSelected(sel);
        }
        repaint();
    }

    /** Removes the selected components and tells the listeners. */
    public void deleteSelected() {
        List<DrawComponent<?>> sel = selected();
        if (sel.isEmpty()) {
            return;
        }
        components.removeAll(sel);
        for (Listener l : new ArrayList<>(listeners)) {
            l.drawComponentsDeleted(sel);
        }
        repaint();
    }

    public void selectAll(boolean select) {
        for (DrawComponent<?> c : components) {
            c.setSelected(select);
        }
        fireSelected();
    }

    /** Selects the components of the shapes (added to the selection). */
    public void selectShapes(List<? extends DrawShape> shapes) {
        for (DrawComponent<?> c : components) {
            for (DrawShape s : shapes) {
                if (c.getDrawShape() == s) {
                    c.setSelected(true);
                }
            }
        }
        fireSelected();
    }

    /** The topmost component at the point, or null. */
    private DrawComponent<?> topAt(Point p) {
        List<DrawComponent<?>> list = getDrawComponents();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).isHit(p)) {
                return list.get(i);
            }
        }
        return null;
    }

    /** Only the topmost component at the point is selected (none when nothing is there). */
    public void newPointSelection(Point p) {
        DrawComponent<?> top = topAt(p);
        for (DrawComponent<?> c : components) {
            c.setSelected(c == top);
        }
        fireSelected();
    }

    /** Toggles the topmost component at the point. */
    public void invertPointSelection(Point p) {
        DrawComponent<?> top = topAt(p);
        if (top != null) {
            top.setSelected(!top.isSelected());
        }
        fireSelected();
    }

    /** Selects the components lying completely in the rectangle. */
    public void newRectangleSelection(Rectangle r) {
        for (DrawComponent<?> c : components) {
            c.setSelected(r.contains(c.getBounds()));
        }
        fireSelected();
    }

    public void invertRectangleSelection(Rectangle r) {
        for (DrawComponent<?> c : components) {
            if (r.contains(c.getBounds())) {
                c.setSelected(!c.isSelected());
            }
        }
        fireSelected();
    }

    private DrawComponent<?> componentOf(DrawShape shape) {
        for (DrawComponent<?> c : components) {
            if (c.getDrawShape() == shape) {
                return c;
            }
        }
        return null;
    }

    public JPanel getShapePropertyPanel(DrawShape shape) {
        DrawComponent<?> c = componentOf(shape);
        return c == null ? null : c.getShapePropertyPanel();
    }

    public JPanel getAdvancedPropertiesPanel(DrawShape shape) {
        DrawComponent<?> c = componentOf(shape);
        return c == null ? null : c.getAdvancedPropertiesPanel();
    }

    /** Paints the screen (white, or the field data's inversion) and the shapes, then the tool. */
    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        for (DrawComponent<?> c : getDrawComponents()) {
            c.paint(g);
        }
        if (tool != null) {
            tool.paintTool(g);
        }
        g.dispose();
    }
}
