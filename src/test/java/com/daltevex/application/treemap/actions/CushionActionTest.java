package com.daltevex.application.treemap.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.data.source.TabDelimitedLoader;
import com.daltevex.render.TreeRenderer;
import com.daltevex.render.style.StyleRegistry;

import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Cushion menu toggle (F8) switches the treemap between cushion and flat rendering and follows changes made elsewhere. */
class CushionActionTest {

    @TempDir
    Path dir;

    @Test
    void togglesTheTreeMapBetweenCushionAndFlat() throws Exception {
        Path path = dir.resolve("sales.txt");
        Files.write(path, ("Region\tSales\nString\tDouble\nEast\t30\nWest\t40\n").getBytes(StandardCharsets.ISO_8859_1));
        TabDelimitedLoader source = new TabDelimitedLoader(path.toFile());
        TreeRenderer treeMap = new TreeRenderer(source, source.createTableModel(null), null);
        treeMap.getSettings().setSelectedRendering(StyleRegistry.DEFAULT);

        CushionAction action = new CushionAction(null);
        action.setContext(treeMap);
        assertTrue(action.isSelected());

        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Cushion"));
        assertEquals(StyleRegistry.FLAT, treeMap.getSettings().getSelectedRendering());
        assertFalse(action.isSelected());

        treeMap.getSettings().setSelectedRendering(StyleRegistry.DEFAULT);
        assertTrue(action.isSelected());
    }
}
