package com.jidesoft.combobox;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ListChooserPanelTest {
    @Test
    void theSelectedNumberIsHighlightedInTheList() {
        ListChooserPanel panel = new ListChooserPanel(new Object[]{1000, 2000}, Number.class);
        panel.setSelectedObject(2000);
        assertEquals(1, ListChooserPanel.getList(panel).getSelectedIndex(), "the selected value is highlighted in the list");
    }
}
