/*
 * Rebuilds the group-by list from the combo rows, top down. It stops at a non-groupable variable
 * or a repeated name, and it stops after the row that fired, so rows below the changed one are
 * dropped. For example, with rows Region, Year and Product, changing Year passes "Region","Year"
 * to selectColumns.
 */
package com.daltevex.application.treemap.controls;

import com.daltevex.render.Variable;
import com.daltevex.jide.ListComboPanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashSet;
import java.util.Set;

class SelectionItemListener implements ItemListener {

    final AttributeListPanel panel;

    SelectionItemListener(AttributeListPanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent itemEvent) {
        // Builds a quoted, comma-separated list of the chosen columns up to the changed row
        String columns = "";
        Set added = new HashSet();

        for (int i = 0; i < panel.rows.size(); i++) {
            ListComboPanel row = (ListComboPanel) panel.rows.get(i);
            Variable variable = (Variable) row.getValue();
            if (!variable.isGroupable() || added.contains(variable.getName())) {
                break;
            } else {
                added.add(variable.getName());
                columns += "\"" + variable.getName() + "\"";
                if (itemEvent.getSource() == row) {
                    break;
                }
                if (i < panel.rows.size() - 1) {
                    columns += ",";
                }
            }
        }

        panel.selectColumns(columns);
    }
}
