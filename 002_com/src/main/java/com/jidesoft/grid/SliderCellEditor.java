/*
 * Edits a table cell as multi-line text in a text area wrapped in a scroll pane. The constructor
 * builds both, and getTableCellEditorComponent colours the area from the table, loads the value
 * through setValue, sizes the table row to the scroll pane and returns the scroll pane. The edited
 * text comes back through getCellEditorValue as a String.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellEditor;

import com.jidesoft.swing.AutoResizingTextArea;
import com.jidesoft.swing.CellValues;

public class SliderCellEditor extends BaseCellEditor implements TableCellEditor {

    public static CellEditorInfo MULTILINE_TYPE = new CellEditorInfo("Multiline");

    protected JTextArea textArea;

    protected JScrollPane scrollPane;

    public SliderCellEditor() {
        super();
        // The text area has to exist before createScrollPane runs, because the scroll pane wraps
        // it.
        textArea = createTextArea();
        scrollPane = createScrollPane(textArea);
    }

    protected JScrollPane createScrollPane(JComponent component) {
        return new JScrollPane(component);
    }

    protected void configureTextArea() {
        textArea.setOpaque(false);
        textArea.setBorder(emptyBorder);
        textArea.setLineWrap(false);
    }

    protected JTextArea createTextArea() {
        return new AutoResizingTextArea();
    }

    public Object getCellEditorValue() {
        return textArea.getText();
    }

    /**
     * Set value for the cell editor.
     *
     * @param value value
     */
    public void setValue(Object value) {
        if (value != null) {
            textArea.setText(value.toString());
        }
        else {
            textArea.setText("");
        }

        // The row count has a floor of 3; for example "a\nb\nc\nd\n" trims to four lines, giving
        // max(3, 4) = 4, while "x" gives 3.
        int minRow = 3;
        int row = minRow;
        if (value != null) {
            row = Math.max(minRow, ((value + "").trim()).split("\n").length);
        }
        // An AutoResizingTextArea may grow from 3 rows up to the counted lines; a plain JTextArea
        // is fixed at 3 rows.
        if (textArea instanceof AutoResizingTextArea) {
            ((AutoResizingTextArea) textArea).setMinRows(minRow);
            ((AutoResizingTextArea) textArea).setMaxRows(row);
        }
        else {
            textArea.setRows(minRow);
        }
    }

    public Component getTableCellEditorComponent(final JTable table,
                                                 Object value, boolean isSelected, int row, int column) {

        if (table != null) {
            CellValues.applyColorsAndFont(textArea, table.getBackground(), table.getForeground(), table.getFont());
        }

        // The value is loaded before the row height is set, so the scroll pane's preferred height
        // reflects the new text.
        setValue(value);

        if (table != null) {
            configureTextArea();

            // The edited row's height is reset to the scroll pane's preferred height each time the
            // editor is fetched for a non-null table.
            table.setRowHeight(row, scrollPane.getPreferredSize().height);
        }
        // mode 0 leaves the text area as it is; otherwise only mode 3 makes it editable
        if(getTextArea()!=null){
            if(getMode()!=0)
                getTextArea().setEditable(getMode()==3);
        }
        return scrollPane;
    }

    public JTextArea getTextArea() {
        return textArea;
    }

    @Override
    public boolean isRowSelectable(int mode) {
        // Mode 1, and any mode other than 0, 2 or 3, returns false.
        switch (mode) {
            case 0:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }
}
