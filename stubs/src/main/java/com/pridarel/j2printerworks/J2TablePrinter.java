/*
 * Stand-in for J2PrinterWorks com.pridarel.j2printerworks.J2TablePrinter: prints a JTable with its
 * column header, breaking pages between rows.
 */
package com.pridarel.j2printerworks;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class J2TablePrinter extends J2PanelPrinter {
    private JTable table;
    private boolean automaticRecalculation = true;
    private int horizontalPageRule;

    public J2TablePrinter() {
        super();
    }

    public J2TablePrinter(JTable table) {
        setTable(table);
    }

    public void setTable(JTable table) {
        this.table = table;
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(java.awt.Color.white);
        if (table != null) {
            JTableHeader header = table.getTableHeader();
            if (header != null) {
                panel.add(header, BorderLayout.NORTH);
            }
            panel.add(table, BorderLayout.CENTER);
        }
        setComponent(panel);
    }

    public JTable getTable() {
        return table;
    }

    /** Whether the table is measured again before each print (the stand-in always measures once per layout). */
    public void setAutomaticRecalculation(boolean automaticRecalculation) {
        this.automaticRecalculation = automaticRecalculation;
    }

    public boolean isAutomaticRecalculation() {
        return automaticRecalculation;
    }

    /** 0: shrink the table to the page width (the rule the stand-in applies). */
    public void setHorizontalPageRule(int rule) {
        horizontalPageRule = rule;
    }

    public int getHorizontalPageRule() {
        return horizontalPageRule;
    }

    protected void prepare(Component c, int width) {
        if (table != null) {
            table.setSize(table.getPreferredSize());
        }
        super.prepare(c, width);
    }

    protected int breakHeight(int offset, int height) {
        if (table == null || table.getRowCount() == 0) {
            return height;
        }
        int top = table.getY();
        int end = offset + height;
        int lastBreak = -1;
        for (int row = 0; row < table.getRowCount(); row++) {
            int rowEnd = top + table.getCellRect(row, 0, true).y + table.getRowHeight(row);
            if (rowEnd <= end) {
                lastBreak = rowEnd;
            } else {
                break;
            }
        }
        return lastBreak > offset ? lastBreak - offset : height;
    }
}
