package com.jidesoft.list;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * ImagePreview list cell renderer.
 */
class ImagePreviewCellRenderer extends ImagePreviewPanel implements ListCellRenderer {

    /**
     * Reuses the internal cell renderer.
     */
    private static final boolean REUSE = true;

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Only an ImagePreviewList with PreviewImageIcon or ImageIcon values gets a component;
        // anything else returns null.
        if (list instanceof ImagePreviewList) {
            ImagePreviewList imagePreviewList = (ImagePreviewList) list;

            // The list's colours are copied on every call because this single panel renders every
            // cell.
            setHighlightBackground(imagePreviewList.getHighlightBackground());
            setGridBackground(imagePreviewList.getGridBackground());
            setGridForeground(imagePreviewList.getGridForeground());

            int showDetails = imagePreviewList.getShowDetails();
            if (value instanceof ImagePreviewList.PreviewImageIcon) {
                ImagePreviewList.PreviewImageIcon imageValue = (ImagePreviewList.PreviewImageIcon) value;
                String title = imageValue.getTitle();
                ImageIcon imageIcon = imageValue.getImageIcon();
                Dimension size = imageValue.getSize();
                String description = imageValue.getDescription();

                return configureImagePreviewPanel(title, imageIcon, size, description, showDetails, isSelected, cellHasFocus);
            } else if (value instanceof ImageIcon) {
                ImageIcon imageValue = (ImageIcon) value;

                String description = imageValue.getDescription() != null ? imageValue.getDescription() : "";
                // Text before the first newline becomes the title and the rest becomes the
                // description. Example: "Cat\nA photo" gives title "Cat" and description "A
                // photo". Without a newline, the title is empty and the whole text stays as the
                // description.
                int newLineIndex = description.indexOf("\n");
                String title = newLineIndex != -1 ? description.substring(0, newLineIndex) : "";
                Integer width = imageValue.getIconWidth();
                Integer height = imageValue.getIconHeight();
                description = newLineIndex != -1 ? description.substring(newLineIndex + 1, description.length()) : description;

                return configureImagePreviewPanel(title, imageValue, new Dimension(width, height), description, showDetails, isSelected, cellHasFocus);
            }
        }

        return null;
    }

    /**
     * Configures the preview panel.
     *
     * @param title        The image title.
     * @param imageIcon    The image icon.
     * @param size         The image size.
     * @param description  The image description.
     * @param showDetails  The show details policy.
     * @param isSelected   If this cell is selected.
     * @param cellHasFocus If this cell has focus.
     * @return The configured preview panel.
     */
    private ImagePreviewPanel configureImagePreviewPanel(String title, ImageIcon imageIcon, Dimension size, String description, int showDetails, boolean isSelected, boolean cellHasFocus) {
        // Every property is set on each call so nothing from the previously rendered cell carries
        // over.
        setImageTitle(title);
        setImageDescription(description);
        setIcon(imageIcon);
        setImageSize(size);
        setShowDetails(showDetails);
        setSelected(isSelected);
        setFocused(cellHasFocus);

        return this;
    }
}
