package se.tortevio.esl.confclient.modelpanels;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import se.tortevio.esl.confclient.drawingeditor.editor.ToolSelectionPanel;

/** Chooses the zoom of the drawing editor. */
public class EditZoomPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    static final Double[] ZOOMS = { 1.0, 2.0, 3.0, 4.0, 6.0, 8.0 };

    public EditZoomPanel(ToolSelectionPanel.Listener listener, double scale) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        JComboBox<String> box = new JComboBox<>();
        for (Double z : ZOOMS) {
            box.addItem(Math.round(z * 100) + "%");
        }
        String current = Math.round(scale * 100) + "%";
        box.setSelectedItem(current);
        if (!current.equals(box.getSelectedItem())) {
            box.addItem(current);
            box.setSelectedItem(current);
        }
        box.addActionListener(e -> {
            String zoomText = (String) box.getSelectedItem();
            listener.setScale(Integer.parseInt(zoomText.substring(0, zoomText.length() - 1)) / 100.0);
        });
        box.setToolTipText("Zoom");
        add(new JLabel("Zoom:"));
        add(box);
    }
}
