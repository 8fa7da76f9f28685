package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import javax.swing.table.TableModel;

import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mpx.MPXWriter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Open an MS Project exchange (MPX) file: one row per leaf task, with the path of its parents. */
class MsProjectExchangeSourceTest {

    @TempDir
    Path dir;

    @Test
    void leafTasksBecomeRows() throws Exception {
        ProjectFile project = new ProjectFile();
        project.addDefaultBaseCalendar();
        Task phase = project.addTask();
        phase.setName("Build");
        Task walls = phase.addTask();
        walls.setName("Walls");
        walls.setDuration(Duration.getInstance(5, TimeUnit.DAYS));
        Task roof = phase.addTask();
        roof.setName("Roof");
        roof.setDuration(Duration.getInstance(3, TimeUnit.DAYS));
        Path path = dir.resolve("house.mpx");
        new MPXWriter().write(project, path.toString());

        TableModel table = new MsProjectExchangeSource(path.toFile()).createTableModel(null);

        assertEquals(2, table.getRowCount());
        assertArrayEquals(new String[]{"Build", "Roof"}, (String[]) table.getValueAt(1, 0));
        assertEquals("Roof", table.getValueAt(1, 1));
    }

    @Test
    void taskWithoutSlackShowsZeroSlack() throws Exception {
        ProjectFile project = new ProjectFile();
        project.addDefaultBaseCalendar();
        Task walls = project.addTask();
        walls.setName("Walls");
        walls.setDuration(Duration.getInstance(5, TimeUnit.DAYS));
        Path path = dir.resolve("walls.mpx");
        new MPXWriter().write(project, path.toString());

        TableModel table = new MsProjectExchangeSource(path.toFile()).createTableModel(null);

        assertEquals(0.0, table.getValueAt(0, 3));
        assertEquals(0.0, table.getValueAt(0, 4));
    }
}
