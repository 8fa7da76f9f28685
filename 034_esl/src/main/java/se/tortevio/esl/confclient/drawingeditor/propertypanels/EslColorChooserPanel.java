package se.tortevio.esl.confclient.drawingeditor.propertypanels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/** Offers only the colours a label can show: one button per palette colour. */
public class EslColorChooserPanel extends AbstractColorChooserPanel {
    private static final long serialVersionUID = 1L;
    private final Color[] palette;

    public EslColorChooserPanel(Color[] palette) {
        this.palette = palette;
    }

    @Override
    public void updateChooser() {
    }

    @Override
    protected void buildChooser() {
        setLayout(new GridLayout(1, Math.max(1, palette.length), 4, 4));
        for (Color c : palette) {
            JButton b = new JButton();
            b.setBackground(c);
            b.setOpaque(true);
            b.setBorder(BorderFactory.createLineBorder(Color.GRAY));
            b.setPreferredSize(new Dimension(32, 32));
            b.setToolTipText(String.format("#%06X", c.getRGB() & 0xFFFFFF));
            b.addActionListener(e -> getColorSelectionModel().setSelectedColor(c));
            add(b);
        }
    }

    @Override
    public String getDisplayName() {
        return "Label colours";
    }

    @Override
    public Icon getSmallDisplayIcon() {
        return null;
    }

    @Override
    public Icon getLargeDisplayIcon() {
        return null;
    }
}
