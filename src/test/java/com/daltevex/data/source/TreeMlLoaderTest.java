package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Open a TreeML file: every branch and leaf is a row with its path and its declared attributes. */
class TreeMlLoaderTest {

    @TempDir
    Path dir;

    @Test
    void branchesAndLeavesBecomeRows() throws Exception {
        Path path = dir.resolve("tree.xml");
        Files.write(path, ("<?xml version=\"1.0\"?>\n<tree>\n<declarations><attributeDecl name=\"size\" type=\"Double\"/></declarations>\n"
                + "<branch name=\"fruit\"><attribute name=\"size\" value=\"5\"/>\n"
                + "  <leaf name=\"apple\"><attribute name=\"size\" value=\"2\"/></leaf>\n"
                + "  <leaf name=\"pear\"><attribute name=\"size\" value=\"3\"/></leaf>\n"
                + "</branch>\n</tree>\n").getBytes(StandardCharsets.UTF_8));

        TableModel table = new TreeMlLoader(path.toFile()).createTableModel(null);

        assertEquals(3, table.getRowCount());
        assertEquals(3, table.getColumnCount());
        assertEquals("size", table.getColumnName(2));
        assertArrayEquals(new String[]{"fruit", "pear"}, (String[]) table.getValueAt(2, 0));
        assertEquals("pear", table.getValueAt(2, 1));
        assertEquals(3.0, table.getValueAt(2, 2));
    }
}
