/*
 * Paints a small 9 by 8 pixel arrow icon in a fixed gray color, with its direction chosen by the
 * style given to the constructor. The header passed in is kept in a field, but painting never
 * reads it. paintIcon draws a row of short vertical segments that form the arrowhead, then a
 * vertical stem through the center column.
 */
package com.jidesoft.pivot;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;

public class ArrowIcon implements Serializable, Icon {
    private int style;
    final PivotHeader owner;

    public ArrowIcon(PivotHeader header, int style) {
        owner = header;
        this.style = 1;
        this.style = style;
    }

    public int getIconWidth() {
        return 9;
    }

    public int getIconHeight() {
        return 8;
    }

    public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
        int flag = PivotNode.flag;
        g.setColor(new Color(172, 168, 153));
        // style 1 paints an upward arrow, style 5 a downward one; other styles paint nothing
        switch (style) {
            case 1: {
                int i = 0;
                for (;;) {
                    if (i >= 7) {
                        break;
                    }
                    // Each pass draws a 2-pixel segment in column i at depth |3 - i|, so columns 0
                    // and 6 sit 3 pixels down and column 3 touches the top edge, giving an
                    // upward-pointing head.
                    g.drawLine(x + i, y + Math.abs(3 - i), x + i, y + Math.abs(3 - i) + 1);
                    i++;
                    if (flag != 0) {
                        break;
                    }
                    if (flag == 0) {
                        continue;
                    }
                    break;
                }
                // The stem runs down column 3, the apex column, for the full icon height.
                g.drawLine(x + 3, y, x + 3, y + getIconHeight());
                break;
            }
            case 5: {
                int i = 0;
                for (;;) {
                    if (i >= 7) {
                        break;
                    }
                    // Mirrors the upward case by measuring depth up from y + 8, so column 3 is the
                    // lowest point of the head.
                    g.drawLine(x + i, y + 8 - Math.abs(3 - i), x + i, y + 8 - Math.abs(3 - i) + 1);
                    i++;
                    if (flag != 0) {
                        break;
                    }
                    if (flag == 0) {
                        continue;
                    }
                    break;
                }
                g.drawLine(x + 3, y, x + 3, y + getIconHeight());
            }
        }
    }
}
