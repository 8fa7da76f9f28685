package se.tortevio.esl.confclient.commons;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/** A panel with an image drawn behind its components (top left). */
public class ImagePanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private final transient Image image;

    public ImagePanel(Image image) {
        this.image = image;
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image != null) {
            g.drawImage(image, 0, 0, this);
        }
    }
}
