// Stand-in for the commercial JIDE Grids class com.jidesoft.list.ImagePreviewList: a list that shows
// its images as a wrapping grid of previews, each with its title, size and description as the
// showDetails flags say. Values are PreviewImageIcons or plain ImageIcons (whose description holds
// "title\ndescription").
package com.jidesoft.list;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.UIManager;

public class ImagePreviewList extends JList {
    public static final int SHOW_NONE = 0;
    public static final int SHOW_TITLE = 1;
    public static final int SHOW_SIZE = 2;
    public static final int SHOW_DESCRIPTION = 4;
    public static final int SHOW_ALL = SHOW_TITLE | SHOW_SIZE | SHOW_DESCRIPTION;

    private int showDetails = SHOW_ALL;
    private Color highlightBackground = UIManager.getColor("List.selectionBackground");
    private Color gridBackground = UIManager.getColor("List.background");
    private Color gridForeground = UIManager.getColor("List.foreground");

    public ImagePreviewList() {
        super();
        init();
    }

    public ImagePreviewList(ListModel model) {
        super(model);
        init();
    }

    private void init() {
        setLayoutOrientation(HORIZONTAL_WRAP);
        setVisibleRowCount(-1);
        setCellRenderer(new ImagePreviewCellRenderer());
    }

    public int getShowDetails() { return showDetails; }
    public void setShowDetails(int showDetails) { this.showDetails = showDetails; repaint(); }
    public Color getHighlightBackground() { return highlightBackground; }
    public void setHighlightBackground(Color color) { highlightBackground = color; repaint(); }
    public Color getGridBackground() { return gridBackground; }
    public void setGridBackground(Color color) { gridBackground = color; repaint(); }
    public Color getGridForeground() { return gridForeground; }
    public void setGridForeground(Color color) { gridForeground = color; repaint(); }

    /** An image of the list with its title, description and the size to show it at. */
    public static class PreviewImageIcon {
        private final ImageIcon imageIcon;
        private final String title;
        private final String description;
        private final Dimension size;

        public PreviewImageIcon(ImageIcon imageIcon, String title, String description, Dimension size) {
            this.imageIcon = imageIcon;
            this.title = title;
            this.description = description;
            this.size = size;
        }

        public ImageIcon getImageIcon() { return imageIcon; }
        public String getTitle() { return title; }
        public String getDescription() { return description; }
        public Dimension getSize() { return size; }
    }
}
