package com.jidesoft.grid;

import java.awt.event.ActionEvent;

class AutoFilterUtils$AutoFilterRowTable$1 extends TextFieldCellEditor {
    
    private static final long serialVersionUID = 427326269521380409L;

    final AutoFilterUtils.AutoFilterRowTable table;

    AutoFilterUtils$AutoFilterRowTable$1(AutoFilterUtils.AutoFilterRowTable table, Class c) {
        super(c);
        this.table = table;
    }

    protected void customizeTextField() {
        super.customizeTextField();
        AutoFilterUtils.FilterListener filterListener = table.utils.new FilterListener();
        _textField.getDocument().addDocumentListener(filterListener);
        _textField.addActionListener(filterListener);
    }
    
    /**
     * What to do when we hit enter: we edit the next cell to the right, wrapping to the first column.
     */
    public void actionPerformed(ActionEvent e) {
        // get the current editing column
        int col = table.editingColumn;
        super.actionPerformed(e);
        // edit the next cell
        int newCol = (col + 1) % table.getColumnCount();
        table.editCellAt(0, newCol);
    }
    
}
