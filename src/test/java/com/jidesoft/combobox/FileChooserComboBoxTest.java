package com.jidesoft.combobox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.event.ItemEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.junit.jupiter.api.Test;

class FileChooserComboBoxTest {
    @Test
    void selectingAFileShowsItsPathAndFiresItemEvents() {
        FileChooserComboBox box = new FileChooserComboBox();
        final List<Integer> changes = new ArrayList<Integer>();
        box.addItemListener(e -> changes.add(e.getStateChange()));
        File a = new File("/tmp/a.dcf");
        box.setSelectedItem(a);
        assertEquals(a.getAbsolutePath(), ((AbstractComboBox.DefaultTextFieldEditorComponent) box.getEditor()).getText());
        box.setSelectedItem(new File("/tmp/b.dcf"));
        assertEquals(List.of(ItemEvent.SELECTED, ItemEvent.DESELECTED, ItemEvent.SELECTED), changes);

        ((AbstractComboBox.DefaultTextFieldEditorComponent) box.getEditor()).setText("  ");
        assertNull(box.getEditor().getItem(), "a blank path is no file");

        FileNameExtensionFilter filter = new FileNameExtensionFilter("dcf", "dcf");
        box.setFileFilter(filter);
        JFileChooser chooser = new JFileChooser();
        box.customizeFileChooser(chooser);
        assertEquals(filter, chooser.getFileFilter());
    }
}
