package com.daltevex.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltevex.data.source.TabDelimitedLoader;
import com.daltevex.render.style.StyleRegistry;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.table.TableModel;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Export and import settings: a treemap's configuration written as XML sets up a new treemap of the data alike. */
class TreeMapSettingsXmlTest {

    @TempDir
    Path dir;

    @Test
    void exportedSettingsAreImportedIntoANewView() throws Exception {
        Path path = dir.resolve("sales.txt");
        Files.write(path, ("Region\tName\tSales\tProfit\nString\tString\tDouble\tDouble\n"
                + "East\tA\t30\t1\nWest\tC\t40\t3\n").getBytes(StandardCharsets.ISO_8859_1));
        TabDelimitedLoader source = new TabDelimitedLoader(path.toFile());
        TableModel table = source.createTableModel(null);

        TreeRenderer exported = new TreeRenderer(source, table, null);
        exported.getSettings().getGroupByVariables().toggleAll(exported.getVariable(1));
        exported.getSettings().getSizeVariable().toggle(exported.getVariable(3));
        exported.getSettings().getHeightVariable().toggle(exported.getVariable(2));
        exported.getSettings().setSelectedRendering(StyleRegistry.FLAT);
        exported.getSettings().setHeaderForegroundColor(new Color(10, 20, 30));
        exported.getSettings().setLightSourceZ(42.0);
        exported.setPattern(2, "#,##0.0");

        Element configuration = new Element("TreeMap");
        exported.saveConfiguration(configuration);
        String xml = new Document(configuration).toXML();

        Element read = new Builder().build(xml, null).getRootElement();
        TreeRenderer imported = new TreeRenderer(source, table, read);
        assertEquals(exported.getVariable(1), imported.getSettings().getGroupByVariables().iterator().next());
        assertEquals("Profit", ((Variable) imported.getSettings().getSizeVariable().getSelectedItem()).getName());
        assertEquals("Sales", ((Variable) imported.getSettings().getHeightVariable().getSelectedItem()).getName());
        assertEquals(StyleRegistry.FLAT, imported.getSettings().getSelectedRendering());
        assertEquals(new Color(10, 20, 30), imported.getSettings().getHeaderForegroundColor());
        assertEquals(42.0, imported.getSettings().getLightSourceZ());
        assertEquals("#,##0.0", imported.getPattern(2));
    }
}
