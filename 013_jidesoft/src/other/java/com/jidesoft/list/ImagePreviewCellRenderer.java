/*
 * Renders list cells for an ImagePreviewList by filling this single panel with the list's colours
 * and the cell's title, icon, size and description. It returns null for any other list, or for
 * values that are neither a PreviewImageIcon nor an ImageIcon.
 */
package com.jidesoft.list;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ImagePreviewCellRenderer extends ImagePreviewPanel implements ListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (!(list instanceof ImagePreviewList)) {
            return null;
        }
        ImagePreviewList comp = (ImagePreviewList) list;
        setHighlightBackground(comp.getHighlightBackground());
        setGridBackground(comp.getGridBackground());
        setGridForeground(comp.getGridForeground());
        int showDetails = comp.getShowDetails();
        if (value instanceof ImagePreviewList.PreviewImageIcon) {
            ImagePreviewList.PreviewImageIcon previewImageIcon = (ImagePreviewList.PreviewImageIcon) value;
            return configure(previewImageIcon.getTitle(), previewImageIcon.getImageIcon(), previewImageIcon.getSize(), previewImageIcon.getDescription(), showDetails, isSelected, cellHasFocus);
        }
        else if (value instanceof ImageIcon) {
            ImageIcon imageIcon = (ImageIcon) value;
            String description = imageIcon.getDescription();
            String title = "";
            // For a plain ImageIcon, the first line of the description becomes the title. For
            // example, "Cat\nA photo" gives title "Cat" and description "A photo". Without a
            // newline the title is empty and the whole description is kept.
            int newline = description == null ? -1 : description.indexOf("\n");
            if (newline != -1) {
                title = description.substring(0, newline);
            }
            return configure(title, imageIcon, new Dimension(imageIcon.getIconWidth(), imageIcon.getIconHeight()), newline != -1 ? description.substring(newline + 1) : description, showDetails, isSelected, cellHasFocus);
        }
        return null;
    }

    /**
     * Returns this same panel every time, so each call overwrites the state left by the previous
     * cell.
     */
    private ImagePreviewPanel configure(String title, ImageIcon icon, Dimension size, String description, int showDetails, boolean isSelected, boolean cellHasFocus) {
        setImageTitle(title);
        setImageDescription(description);
        setIcon(icon);
        setImageSize(size);
        setShowDetails(showDetails);
        setSelected(isSelected);
        setFocused(cellHasFocus);
        return this;
    }
}
