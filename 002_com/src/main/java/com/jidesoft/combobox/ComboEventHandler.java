package com.jidesoft.combobox;

/**
 * Updates the selection model of the date combo box when a date selection event occurs.
 */
class ComboEventHandler implements DateSelectionListener {
    final DateComboBox owner;

    ComboEventHandler(DateComboBox g) {
        owner = g;
    }

    /**
     * Called whenever the date selection changes.
     *
     * @param event the selection event
     */
    public void selectionChanged(DateSelectionEvent event) {
        // Only a DateSpanModel source is kept as the selection model; any other source sets it to
        // null.
        if (event.getSource() instanceof DateSpanModel) {
            owner.setSelectionModel((DateSpanModel) event.getSource());
            if (ComboPopupPanel.invalidState)
                owner.setSelectionModel(null);
        }
        else {
            owner.setSelectionModel(null);
        }
    }
}
