/*
 * Check-box list for the tab options dialog that never asks for a viewport narrower than 200
 * pixels.
 */
package com.jidesoft.k;

import com.jidesoft.swing.CheckBoxList;

import java.awt.Dimension;

import javax.swing.ListModel;

class OptionsList extends CheckBoxList {
    final TabOptionsDialog dialog;

    OptionsList(TabOptionsDialog tOD, ListModel model) {
        super(model);
        dialog = tOD;
    }

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            Dimension result = super.getPreferredScrollableViewportSize();
            if ((!OutlookTabbedPane.guard)) {
                // E.g. a computed width of 150 is raised to 200, while 250 is kept as it is.
                if (result.width < 200) {
                    result.width = 200;
                }
            }
            return result;
        }
    }
