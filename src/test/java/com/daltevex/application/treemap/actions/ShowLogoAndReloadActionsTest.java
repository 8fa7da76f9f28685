package com.daltevex.application.treemap.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.application.treemap.TreeMapLauncher;
import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.data.source.TabDelimitedLoader;
import com.daltevex.render.TreeRenderer;
import com.daltevex.settings.LocalizedSettings;

import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Options > Show logo hides the logo of the open treemap; File > Reload reads its file again. */
class ShowLogoAndReloadActionsTest {

    @TempDir
    Path dir;

    @Test
    void showLogoTogglesTheTreeMapLogo() throws Exception {
        TreeRenderer treeMap = load(write("Region\tSales\nString\tDouble\nEast\t30\n"));
        AtomicInteger events = new AtomicInteger();
        treeMap.addListener(event -> events.incrementAndGet());

        ShowLogoAction action = new ShowLogoAction(null);
        action.setTreeMap(treeMap);
        assertTrue(action.isSelected());

        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
        assertFalse(treeMap.isLogoVisible());
        assertEquals(1, events.get());
    }

    @Test
    void reloadReadsTheFileAgain() throws Exception {
        Path file = write("Region\tSales\nString\tDouble\nEast\t30\n");
        TreeRenderer treeMap = load(file);
        ReloadAction action = new ReloadAction(null, null, new LocalizedSettings(TreeMapLauncher.class, TreeMapResource.class, Locale.getDefault()));
        action.setTreeMap(treeMap);

        Files.write(file, "Region\tSales\nString\tDouble\nEast\t30\nWest\t40\n".getBytes(StandardCharsets.ISO_8859_1));
        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
        assertEquals(2, treeMap.getTableModel().getRowCount());
    }

    private Path write(String text) throws Exception {
        Path path = dir.resolve("sales.txt");
        Files.write(path, text.getBytes(StandardCharsets.ISO_8859_1));
        return path;
    }

    private static TreeRenderer load(Path path) throws Exception {
        TabDelimitedLoader source = new TabDelimitedLoader(path.toFile());
        return new TreeRenderer(source, source.createTableModel(null), null);
    }
}
