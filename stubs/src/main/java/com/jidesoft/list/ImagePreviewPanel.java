// Stand-in for the commercial JIDE Grids class com.jidesoft.list.ImagePreviewPanel: one cell of an
// ImagePreviewList, the image above its title, size and description (which of the three show is
// set by the list's showDetails flags), coloured for the selected and focused states.
package com.jidesoft.list;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class ImagePreviewPanel extends JPanel {
    private final JLabel imageLabel = new JLabel();
    private final JLabel titleLabel = new ImagePreviewPanelLabel1(this, "");
    private final JLabel sizeLabel = new ImagePreviewPanelLabel2(this, "");
    private final ImagePreviewPanelMultilineLabel descriptionLabel = new ImagePreviewPanelMultilineLabel(this, "");
    private Color highlightBackground = UIManager.getColor("List.selectionBackground");
    private Color gridBackground = UIManager.getColor("List.background");
    private Color gridForeground = UIManager.getColor("List.foreground");
    private boolean selected;
    private boolean focused;

    public ImagePreviewPanel() {
        super(new BorderLayout());
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel details = new JPanel();
        details.setOpaque(false);
        details.setLayout(new BoxLayout(details, BoxLayout.Y_AXIS));
        details.add(titleLabel);
        details.add(sizeLabel);
        details.add(descriptionLabel);
        add(imageLabel, BorderLayout.CENTER);
        add(details, BorderLayout.SOUTH);
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    public void setImageTitle(String title) {
        titleLabel.setText(title);
    }

    public void setImageDescription(String description) {
        descriptionLabel.setText(description);
    }

    public void setIcon(ImageIcon icon) {
        imageLabel.setIcon(icon);
    }

    public void setImageSize(Dimension size) {
        sizeLabel.setText(size == null ? "" : size.width + " x " + size.height);
    }

    /** Which details show under the image: an or-ed set of the ImagePreviewList.SHOW_* flags. */
    public void setShowDetails(int showDetails) {
        titleLabel.setVisible((showDetails & ImagePreviewList.SHOW_TITLE) != 0);
        sizeLabel.setVisible((showDetails & ImagePreviewList.SHOW_SIZE) != 0);
        descriptionLabel.setVisible((showDetails & ImagePreviewList.SHOW_DESCRIPTION) != 0);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        updateColors();
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
        setBorder(focused ? BorderFactory.createLineBorder(highlightBackground, 2)
                : BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    public void setHighlightBackground(Color color) {
        highlightBackground = color;
        updateColors();
    }

    public void setGridBackground(Color color) {
        gridBackground = color;
        updateColors();
    }

    public void setGridForeground(Color color) {
        gridForeground = color;
        titleLabel.setForeground(color);
        sizeLabel.setForeground(color);
        descriptionLabel.setForeground(color);
    }

    private void updateColors() {
        setBackground(selected ? highlightBackground : gridBackground);
    }
}
