/*
 * Draws an ESLField cell as a strip of small icons, one for each setting enabled on the field:
 * segment scroll, display rules and conversions. A tooltip names the same settings. The icons are
 * loaded once in the constructor, and each render call paints them into a new image.
 */
package se.tortevio.esl.confclient.modelpanels.overlayfieldtable;

import com.jidesoft.grid.EditorContext;
import com.jidesoft.icons.IconsFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldPresentation;

class IconsCellRenderer extends DefaultTableCellRenderer {

    /**
     * The same context is returned by the table model for every cell and is used when the renderer
     * is registered, which ties this renderer to the overlay table.
     */
    static final EditorContext CONTEXT = new EditorContext("OverlayIconsCellRenderer");
    private ImageIcon scrollIcon;
    private ImageIcon rulesIcon;
    private ImageIcon conversionsIcon;

    IconsCellRenderer() {
        scrollIcon = IconsFactory.getImageIcon(getClass(), "/images/scroll_up.png");
        rulesIcon = IconsFactory.getImageIcon(getClass(), "/images/rules_up.png");
        conversionsIcon = IconsFactory.getImageIcon(getClass(), "/images/conversions_up.png");
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // The image is sized to hold the scroll and rules icons side by side. For example, two
        // 16x16 icons give a 32x16 image.
        BufferedImage image = new BufferedImage(scrollIcon.getIconWidth() + rulesIcon.getIconWidth(),
                Math.max(scrollIcon.getIconHeight(), rulesIcon.getIconHeight()),
                BufferedImage.TYPE_INT_ARGB);

        Graphics graphics = image.getGraphics();

        // The ImageIcon wraps this same BufferedImage, so icons drawn into it below still appear
        // on the label.
        label.setIcon(new ImageIcon(image));
        // The text is cleared so that only the icon strip is shown.
        label.setText(null);
        // The renderer is shared between rows, so clear any tooltip left from a previous cell
        setToolTipText(null);
        ESLField field = (ESLField) value;

        if (field != null) {
            String tooltip = "";
            // x is the left edge of the next icon and starts at the cell's left edge.
            int x = 0;
            if (field.getSegmentScroll()) {
                graphics.drawImage(scrollIcon.getImage(), x, 0, null);
                x += scrollIcon.getIconHeight();
                tooltip += " Scroll";
            }
            // When there is no presentation, neither the rules icon nor the conversions icon is
            // drawn.
            ESLFieldPresentation presentationWithScrollAdjustment = field.getPresentationWithScrollAdjustment(0);
            if (presentationWithScrollAdjustment != null) {
                if (!presentationWithScrollAdjustment.getAllRulesImmutable().isEmpty()) {
                    graphics.drawImage(rulesIcon.getImage(), x, 0, null);
                    x += rulesIcon.getIconHeight();
                    tooltip += " Display rules";
                }
                if (!presentationWithScrollAdjustment.getAllConversionsImmutable().isEmpty()) {
                    graphics.drawImage(conversionsIcon.getImage(), x, 0, null);
                    x += conversionsIcon.getIconHeight();
                    tooltip += " Conversions";
                }
            }

            // Each part starts with a space. For example, a field with scroll and conversions gets
            // "Enabled: Scroll Conversions".
            if (!tooltip.isEmpty()) {
                setToolTipText("Enabled:" + tooltip);
            }
        }
        return label;
    }
}
