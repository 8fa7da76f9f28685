/*
 * Edits a table cell with one hW component that the constructor creates and every call reuses.
 * getTableCellEditorComponent styles it from the table, loads the cell value through setValue and
 * sets its two sub-components according to n(). It then shows and returns the component, and
 * getCellEditorValue reads the result back with slider.c().
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

@SuppressWarnings("serial")
public class PercentCellEditor extends bH implements TableCellEditor {

    /**
     * The "Slider" editor context.
     */
    public final static cr sliderType = new cr("Slider");
    private hW slider;

    public PercentCellEditor() {
        slider = new hW();
    }

    public Object getCellEditorValue() {
        return slider.c();
    }

    /**
     * An Integer goes straight to slider.a and null becomes 0. A String is parsed, so "42" gives
     * 42, while an unparsable string such as "abc", or any other type such as a Double, leaves the
     * previous value in place.
     */
    public void setValue(Object value) {
        if (value instanceof Integer) {
            slider.a(((Integer) value).intValue());
        }
        if (value == null) {
            slider.a(0);
        }
        else if (value instanceof String) {
            try {
                slider.a(Integer.parseInt((String) value));
            }
            catch (NumberFormatException e) {
                // do nothing
            }
        }
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (table != null) {
            com.jidesoft.swing.aJ.a(slider, table.getBackground(), table.getForeground(), table.getFont());
        }
        setValue(value);
        if (slider != null) {
            // adjust the slider's controls to the editor mode
            switch (n()) {
                case 1:
                    if (slider.b() != null) {
                        slider.b().setEnabled(true);
                    }
                    if (slider.d() != null) {
                        slider.d().setEditable(false);
                    }
                    break;
                case 2:
                    if (slider.b() != null) {
                        slider.b().setEnabled(false);
                    }
                    if (slider.d() != null) {
                        slider.d().setEditable(false);
                    }
                    break;
                case 3:
                    if (slider.b() != null) {
                        slider.b().setEnabled(true);
                    }
                    if (slider.d() != null) {
                        slider.d().setEditable(true);
                    }
                    break;
                default:
                    break;
            }
        }
        slider.setVisible(true);
        return slider;
    }

    @Override
    public boolean stopCellEditing() {
        // The slider is hidden once the base class has ended the edit.
        boolean stopped = super.stopCellEditing();
        // A refused stop leaves the component visible, so the edit goes on.
        if (stopped) {
            slider.setVisible(false);
        }
        return stopped;
    }

    /**
     * Answers true for every row index.
     */
    @Override
    public boolean b_(int row) {
        return true;
    }
}
