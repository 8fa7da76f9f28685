package se.tortevio.esl.confclient.drawingeditor.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import se.tortevio.esl.confclient.base.EslIpfView;
import se.tortevio.esl.confclient.drawingeditor.components.DrawComponent;
import se.tortevio.esl.confclient.drawingeditor.tools.DrawTool;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.esl.image.shapes.DrawShape;
import se.tortevio.esl.image.shapes.Drawing;
import se.tortevio.eslconfig.configpojo.EslLedFieldPresentation;

/** The drawing editor canvas inside a frame the colour of the label's border. */
public class DrawEditorComponentWithBorders extends JPanel {
    private static final long serialVersionUID = 1L;
    private final DrawEditorComponent editor;

    public DrawEditorComponentWithBorders(Drawing drawing, DrawEditorComponent.Listener listener, StorageFactory storageFactory,
            DrawEditorPanel panel, EslIpfView ipfView) {
        super(new BorderLayout());
        editor = new DrawEditorComponent(drawing, listener, panel);
        setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 8));
        add(editor, BorderLayout.CENTER);
    }

    public DrawEditorComponent getDrawEditorComponent() {
        return editor;
    }

    public DrawComponent<?> addDrawShape(DrawShape shape, Object data) {
        return editor.addDrawShape(shape, data);
    }

    public DrawComponent<?> addDrawShape(EslLedFieldPresentation shape, Object data) {
        return editor.addDrawShape(shape, data);
    }

    public void deleteSelected() {
        editor.deleteSelected();
    }

    public List<DrawComponent<?>> getDrawComponents() {
        return editor.getDrawComponents();
    }

    public JPanel getShapePropertyPanel(DrawShape shape) {
        return editor.getShapePropertyPanel(shape);
    }

    public void resize() {
        editor.resize();
        revalidate();
    }

    public void selectAll(boolean select) {
        editor.selectAll(select);
    }

    public void selectShapes(List<? extends DrawShape> shapes) {
        editor.selectShapes(shapes);
    }

    public void setScale(double scale) {
        editor.setScale(scale);
        revalidate();
    }

    public void setTool(DrawTool tool) {
        editor.setTool(tool);
    }

    @Override
    public void repaint() {
        super.repaint();
        if (editor != null) {
            editor.repaint();
        }
    }
}
