package com.jidesoft.action;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DockableBarManagerLayoutTest {
    @Test
    void hiddenBarsComeBackHiddenFromTheLayoutFile(@TempDir Path dir) throws IOException {
        DefaultDockableBarManager manager = new DefaultDockableBarManager(null, new JPanel());
        manager.addDockableBar(new CommandBar("Standard"));
        manager.addDockableBar(new CommandBar("Format"));
        manager.hideDockableBar("Format");
        String file = dir.resolve("bars.layout").toString();
        manager.saveLayoutDataToFile(file);

        DefaultDockableBarManager reopened = new DefaultDockableBarManager(null, new JPanel());
        reopened.addDockableBar(new CommandBar("Standard"));
        reopened.addDockableBar(new CommandBar("Format"));
        assertTrue(reopened.loadLayoutDataFromFile(file));
        assertTrue(reopened.isDockableBarHidden("Format"));
        assertFalse(reopened.isDockableBarHidden("Standard"));

        assertFalse(reopened.loadLayoutDataFromFile(new File(dir.toFile(), "missing").getPath()));
        assertFalse(reopened.isDockableBarHidden("Format"), "no file: the initial layout");
    }

    @Test
    void aRenamedBarKeepsItsPlaceAndState() {
        DefaultDockableBarManager manager = new DefaultDockableBarManager(null, new JPanel());
        CommandBar bar = new CommandBar("Old");
        manager.addDockableBar(bar);
        manager.hideDockableBar("Old");

        bar.setKey("New");
        assertNull(manager.getDockableBar("Old"));
        assertSame(bar, manager.getDockableBar("New"));
        assertTrue(manager.isDockableBarHidden("New"));
        manager.showDockableBar("New");
        assertFalse(bar.isHidden());
    }
}
