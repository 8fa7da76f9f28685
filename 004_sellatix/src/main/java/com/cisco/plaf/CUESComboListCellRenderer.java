/*
 * Renders combo box list cells with the default list renderer and then changes only the border and
 * the opacity. It reports a fixed component name, which CUESGraphicsUtils.paintText compares
 * against when it chooses shadows for cell renderers.
 */
package com.cisco.plaf;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * This is the minimal list cell renderer for combos.
 */
public class CUESComboListCellRenderer extends DefaultListCellRenderer {

	
	private static final long serialVersionUID = 6291863363048950403L;

	         /**
	          * Border for rows in the popup list (index 0 and up): 6 pixels left and right, 3
	          * pixels below, nothing above.
	          */
	         private Border rendererBorder = new EmptyBorder(0, 6, 3, 6);
             /**
              * Border used when Swing passes a negative index, which it does when it renders the
              * combo's own display area rather than a list row.
              */
             private Border rendererBorder2 = new EmptyBorder(1, 1, 2, 1);

	         
             @Override
             public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                 JComponent c = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                 if (index >= 0) {
                     c.setBorder(rendererBorder);
                 }
                 else {
                     c.setBorder(rendererBorder2);
                 }
                 // Only selected cells paint a background. Unselected cells stay transparent, so
                 // whatever is painted behind the list shows through.
                 c.setOpaque(isSelected);
                 return c;
             }

             @Override
             public String getName() {
            	            // This fixed string is the name that the cell-renderer checks in
            	            // CUESGraphicsUtils.paintText look for.
            	            return "ComboBox.listRenderer";
             }
     
 }
