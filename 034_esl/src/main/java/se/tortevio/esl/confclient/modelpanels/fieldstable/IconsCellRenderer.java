package se.tortevio.esl.confclient.modelpanels.fieldstable;

import com.jidesoft.grid.EditorContext;
import com.jidesoft.icons.IconsFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.EslFieldData;

/**
 * 
 * Cell renderer that renders icons for the flash, display rule and conversion settings of a field.
 *
 */
class IconsCellRenderer extends DefaultTableCellRenderer {
	static final EditorContext CONTEXT = new EditorContext("IconsCellRenderer");
	
	private ImageIcon flashIcon = IconsFactory.getImageIcon(getClass(), "/images/flash_up.png");
	private ImageIcon rulesIcon = IconsFactory.getImageIcon(getClass(), "/images/rules_up.png");
	private ImageIcon conversionsIcon = IconsFactory.getImageIcon(getClass(), "/images/conversions_up.png");

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        BufferedImage bi = new BufferedImage(
        		flashIcon.getIconWidth() + rulesIcon.getIconWidth() + conversionsIcon.getIconWidth(),
        		Math.max(flashIcon.getIconHeight(), Math.max(rulesIcon.getIconHeight(), conversionsIcon.getIconHeight())),
        		BufferedImage.TYPE_INT_ARGB
        	); 
        Graphics g = bi.getGraphics();
        // The image is set as the icon before drawing; the drawing below still shows because it
        // writes into the same image.
        label.setIcon(new ImageIcon(bi));
        label.setText(null);
        // The renderer is shared between rows, so clear any tooltip left from a previous row
        setToolTipText(null);
        
        EslFieldData ef = (EslFieldData) value;
        
        if (ef != null) {
        	int scrollPage = ClientState.getSingleton().getScrollPage();
        	String tooltip = "";
        	// x advances only after an icon is drawn, so the shown icons are packed from the left
        	// with no gaps.
        	int x = 0;
        	if (ef.getEslField() != null && ef.getEslField().isFlashing()) {
        		g.drawImage(flashIcon.getImage(), x, 0, null);
        		x += flashIcon.getIconWidth();
        		tooltip += " Flash";
        	}
        	// Rules and conversions are read for the current scroll page, so the icons change with
        	// the page.
        	if (ef.getEslField() != null && !ef.getEslField().getPresentationWithScrollAdjustment(scrollPage).getAllRulesImmutable().isEmpty()) {
        		g.drawImage(rulesIcon.getImage(), x, 0, null);
        		x += rulesIcon.getIconWidth();
        		tooltip += " Display rules";
        	}
        	if (ef.getEslField() != null && !ef.getEslField().getPresentationWithScrollAdjustment(scrollPage).getAllConversionsImmutable().isEmpty()) {
            	g.drawImage(conversionsIcon.getImage(), x, 0, null);
        		tooltip += " Conversions";
        	}
        	// The tooltip lists only the enabled settings, for example "Enabled: Flash
        	// Conversions".
        	if (!tooltip.isEmpty()) {
        		setToolTipText("Enabled:" + tooltip);
        	}
        }
        
        return label;
	}
}
