package com.jidesoft.plaf.xerto;

import com.jidesoft.plaf.basic.BasicSidePaneUI;
import com.jidesoft.swing.SidePaneItem;
import com.jidesoft.utils.ColorUtils;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * UI class for SidePane.
 */
public class XertoSidePaneUI extends BasicSidePaneUI {
    private final static String useSuperColorsKey;

    // the UIManager key is stored XOR-encoded and decoded here
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 64;
                    break;
                case 4:
                    key = 115;
                    break;
                case 5:
                    key = 19;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (59 ^ key));
            i++;
        } while (i < chars.length);
        useSuperColorsKey = new String(chars).intern();
    }

    /**
     * Creates a UI delegate for the specified component.
     *
     * @param c the component for which a UI delegate is being created
     * @return the specified component's UI delegate
     */
    public static ComponentUI createUI(JComponent c) {
        return new XertoSidePaneUI();
    }

    /**
     * Uses super's color scheme when the UIManager flag is set, otherwise the item's own colors.
     *
     * @param item the side pane item
     * @return the color array. It contains only 2 colors and [0] is color and [1] is highlight color.
     */
    @Override
    protected Color[] getItemColors(SidePaneItem item) {
        int[] isWindows = XertoWindowsUtils.getFlags();
        if (Boolean.valueOf(UIManager.getBoolean(useSuperColorsKey))) {
            return super.getItemColors(item);
        }
        else {
            Color color = item.getBackground();
            if (isWindows != null && color != null) {
                color = item.getBackground();
            }
            else {
                if (isItemSelected(item)) {
                    color = XertoUtils.getSelectedTabBackgroundColor();

                    if (isWindows == null)
                        color = XertoUtils.getSelectedTabBackgroundColor();
                }
                else {
                    color = XertoUtils.getSelectedTabBackgroundColor();
                }
            }
            Color newColor = ColorUtils.getDerivedColor(color, 0.7f);
            return new Color[]{color, newColor};
        }
    }

    /**
     * @return true.
     */
    @Override
    protected boolean isSelectionColorReversed() {
        return true;
    }
}
