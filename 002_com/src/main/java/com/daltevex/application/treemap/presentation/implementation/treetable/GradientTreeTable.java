/*
 * Tree table whose row striping is rebuilt every time the look and feel is applied, so the two
 * stripe colors follow the current background.
 */
package com.daltevex.application.treemap.presentation.implementation.treetable;

import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.AlternatingTableRowColors;
import com.daltevex.ui.ColorMath;

import java.awt.Color;
import java.security.AccessControlException;

/**
 * Tree table with alternating row colors derived from its background.
 */
public class GradientTreeTable extends TreeTable {

    @Override
    public void updateUI() {
        try {
            super.updateUI();

            // A background brighter than gray gets a darker second stripe and a dark one gets a
            // lighter stripe, so the stripes stay visible on either.
            if (ColorMath.getLuminance(getBackground()) > ColorMath.getLuminance(Color.gray)) {
                setTableStyleProvider(new AlternatingTableRowColors(new Color[] { getBackground(), ColorMath.darken(getBackground(), 0.93) }));

            }
            else {
                setTableStyleProvider(new AlternatingTableRowColors(new Color[] { getBackground(), ColorMath.lighten(getBackground(), 0.93) }));
            }
        }
        catch (AccessControlException e) {
            // UI update failures are printed and swallowed, so they never reach the caller.
            e.printStackTrace();
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

}
