/*
 * A sortable table that, each time its look and feel is reinstalled, stripes alternate rows with
 * its background and a slightly shifted shade of that background.
 */
package com.daltevex.application.treemap.controls;

import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.RowStripeTableStyleProvider;
import com.daltevex.ui.ColorMath;

import java.awt.Color;
import java.security.AccessControlException;

/**
 * Table with striped rows.
 */
public class StripedTable extends SortableTable {

    @Override
    public void updateUI() {
        try {
            super.updateUI();
            // A background brighter than gray gets a darker second stripe, and a darker background
            // gets a lighter one, so the stripes stay visible either way.
            if (ColorMath.getLuminance(getBackground()) > ColorMath.getLuminance(Color.gray)) {
                setTableStyleProvider(
                        new RowStripeTableStyleProvider(new Color[]{getBackground(), ColorMath.darken(getBackground(), 0.93)})
                );
            } else {
                setTableStyleProvider(
                        new RowStripeTableStyleProvider(new Color[]{getBackground(), ColorMath.lighten(getBackground(), 0.93)})
                );
            }
        } catch (AccessControlException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

}
