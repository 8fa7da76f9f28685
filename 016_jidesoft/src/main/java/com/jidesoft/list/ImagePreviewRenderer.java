/*
 * Renders cells of an ImagePreviewList with one reused preview panel. Each call copies the list's
 * highlight and grid colours and its details setting onto the panel, takes a title, icon, size and
 * description from the cell value, and returns the panel itself. A PreviewImageIcon supplies those
 * fields directly. A plain ImageIcon has them derived from its description and its pixel size.
 */
package com.jidesoft.list;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ImagePreviewRenderer extends ImagePreviewPanel implements ListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {

        // Only an ImagePreviewList supplies the colours and details setting read below, so for any
        // other list the renderer returns null.
        if (!(list instanceof ImagePreviewList)) {
            return null;
        }

        ImagePreviewList imagePreviewList = (ImagePreviewList) list;

        setHighlightBackground(imagePreviewList.getHighlightBackground());
        setGridBackground(imagePreviewList.getGridBackground());
        setGridForeground(imagePreviewList.getGridForeground());

        int showDetails = imagePreviewList.getShowDetails();

        if (value instanceof ImagePreviewList.PreviewImageIcon) {
            ImagePreviewList.PreviewImageIcon icon = (ImagePreviewList.PreviewImageIcon) value;
            return configurePanel(
                    icon.getTitle(),
                    icon.getImageIcon(),
                    icon.getSize(),
                    icon.getDescription(),
                    showDetails,
                    isSelected,
                    cellHasFocus);
        }

        // A value that is neither a PreviewImageIcon nor an ImageIcon also yields null.
        if (!(value instanceof ImageIcon)) {
            return null;
        }

        // the description holds the title on its first line and the description after it
        ImageIcon icon = (ImageIcon) value;
        String description = icon.getDescription();
        // Example: "Sunset\nTaken at dusk" gives the title "Sunset" and the description "Taken at
        // dusk"; with no newline the title is "" and the whole description, possibly null, is
        // kept.
        int index0 = description != null ? description.indexOf("\n") : -1;

        return configurePanel(
                index0 != -1 ? description.substring(0, index0) : "",
                icon,
                new Dimension(icon.getIconWidth(), icon.getIconHeight()),
                index0 != -1 ? description.substring(index0 + 1) : description,
                showDetails,
                isSelected,
                cellHasFocus);
    }

    /**
     * The same panel is returned for every cell, so all seven properties are set on each call and
     * nothing carries over from the previously rendered cell.
     */
    private ImagePreviewPanel configurePanel(String title, ImageIcon imageIcon, Dimension detailIndictor, String imageDescription, int showDetails, boolean isSelected, boolean cellHasFocus) {
        setImageTitle(title);
        setImageDescription(imageDescription);
        setIcon(imageIcon);
        setImageSize(detailIndictor);

        setShowDetails(showDetails);
        setSelected(isSelected);
        setFocused(cellHasFocus);
        return this;
    }
}
