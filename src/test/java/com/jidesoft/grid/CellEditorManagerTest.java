package com.jidesoft.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.CellEditor;

import org.junit.jupiter.api.Test;

class CellEditorManagerTest {
    @Test
    void editorsAreFoundByClassAndContextFallingBackToTheDefaultContext() {
        CellEditorManager.initDefaultEditor();
        assertTrue(CellEditorManager.getEditor(Integer.class, n.CONTEXT) instanceof n);
        CellEditor plain = CellEditorManager.getEditor(Integer.class, new EditorContext("unknown"));
        assertTrue(plain instanceof j, "an unknown context falls back to the class's default editor");
        assertTrue(CellEditorManager.getEditor(Boolean.class) instanceof l);

        CellEditor mine = new r();
        CellEditorManager.registerEditor(StringBuilder.class, mine, null);
        assertSame(mine, CellEditorManager.getEditor(StringBuilder.class, EditorContext.DEFAULT_CONTEXT),
                "a null context registers under the default context");
        CellEditorManager.unregisterEditor(StringBuilder.class);
        assertEquals(javax.swing.DefaultCellEditor.class, CellEditorManager.getEditor(StringBuilder.class).getClass());
    }
}
