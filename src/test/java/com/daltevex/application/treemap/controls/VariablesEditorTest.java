package com.daltevex.application.treemap.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.application.treemap.TreeMapLauncher;
import com.daltevex.application.treemap.TreeMapPanel;
import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.application.treemap.actions.ActionRegistry;
import com.daltevex.application.treemap.controls.variable.AddAction;
import com.daltevex.application.treemap.controls.variable.EditAction;
import com.daltevex.application.treemap.controls.variable.RemoveAction;
import com.daltevex.application.treemap.controls.variable.VariableDialog;
import com.daltevex.data.source.TabDelimitedLoader;
import com.daltevex.render.AbstractHull;
import com.daltevex.render.TreeRenderer;
import com.daltevex.render.Variable;
import com.daltevex.settings.LocalizedSettings;
import com.daltevex.ui.rendering.DefaultRenderingHintsModel;
import com.daltevex.ui.swing.MainFrame;
import com.daltevex.ui.swing.action.ExitAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The control panel's Variables tab: a variable computed from the others is added, used, edited and removed. */
class VariablesEditorTest {

    @TempDir
    Path dir;

    private MainFrame frame;
    private TreeRenderer model;
    private TreeMapControlPanel controls;

    @BeforeEach
    void openTreeMap() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        Path path = dir.resolve("sales.txt");
        Files.write(path, ("Region\tName\tSales\tProfit\nString\tString\tDouble\tDouble\n"
                + "East\tA\t30\t5\nEast\tB\t10\t-2\nWest\tC\t40\t8\nWest\tD\t20\t1\n").getBytes(StandardCharsets.ISO_8859_1));
        TabDelimitedLoader source = new TabDelimitedLoader(path.toFile());
        model = new TreeRenderer(source, source.createTableModel(null), null);
        model.setSize(new Dimension(400, 300));
        SwingUtilities.invokeAndWait(() -> {
            LocalizedSettings settings = new LocalizedSettings(TreeMapLauncher.class, TreeMapResource.class, Locale.ENGLISH);
            frame = new MainFrame();
            ExitAction exit = new ExitAction(frame, settings, settings.getStore());
            DefaultRenderingHintsModel hints = new DefaultRenderingHintsModel();
            ActionRegistry registry = new ActionRegistry(null, frame, frame, TreeMapLauncher.appInfo, exit, null, settings, hints, false);
            TreeMapPanel panel = new TreeMapPanel(frame, registry, model, settings, hints);
            frame.getContentPane().add(panel);
            frame.setSize(900, 700);
            frame.setVisible(true);
            controls = (TreeMapControlPanel) panel.getLeftComponent();
        });
    }

    @AfterEach
    void close() throws Exception {
        if (frame != null) {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void computedVariableIsAddedUsedEditedAndRemoved() throws Exception {
        AtomicReference<JTable> table = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> table.set(find(controls, JTable.class).stream()
                .filter(t -> t.getColumnCount() == 4 && "Aggregation".equals(t.getColumnName(3))).findFirst().get()));

        // Add...: a wrong expression keeps OK off, a right one adds the variable
        VariableDialog dialog = open(AddAction.class);
        SwingUtilities.invokeAndWait(() -> {
            List<JTextField> fields = find(dialog, JTextField.class);
            fields.get(0).setText("Weight");
            fields.get(1).setText("[Sales] * 2 + [Missing]");
            assertFalse(button(dialog, "OK").isEnabled());
            fields.get(1).setText("[Sales] * 2 + Profit");
            assertTrue(button(dialog, "OK").isEnabled());
            button(dialog, "OK").doClick();
        });
        waitUntilClosed(dialog);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(5, table.get().getRowCount());
            assertEquals("Weight", table.get().getValueAt(4, 0));
            assertEquals("Double", table.get().getValueAt(4, 1));
        });
        assertEquals(65.0, model.getTableModel().getValueAt(0, 4));

        // it is offered as the size, and the tree map is sized by it
        Variable weight = model.getVariable(4);
        CountDownLatch laidOut = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(indexOf(model.getSizeModel(), weight) > 0);
            model.addListener(event -> laidOut.countDown());
            controls.sizeCombo.setValue(weight);
        });
        assertSame(weight, model.getSettings().getSizeVariable().getSelectedItem());
        assertTrue(laidOut.await(10, TimeUnit.SECONDS));
        assertEquals(65 + 18 + 88 + 41, ((AbstractHull) model.getRoot()).getValue(), 1e-9);

        // Edit...: the selected variable's dialog shows it and changes its expression
        SwingUtilities.invokeAndWait(() -> table.get().setRowSelectionInterval(4, 4));
        VariableDialog edit = open(EditAction.class);
        SwingUtilities.invokeAndWait(() -> {
            List<JTextField> fields = find(edit, JTextField.class);
            assertEquals("Weight", fields.get(0).getText());
            assertEquals("[Sales] * 2 + Profit", fields.get(1).getText());
            fields.get(1).setText("[Sales] + [Profit]");
            button(edit, "OK").doClick();
        });
        waitUntilClosed(edit);
        assertEquals(35.0, model.getTableModel().getValueAt(0, 4));

        // Remove: the variable leaves the table and the size choices
        SwingUtilities.invokeAndWait(() -> {
            table.get().setRowSelectionInterval(4, 4);
            JButton remove = find(controls, JButton.class).stream().filter(b -> b.getAction() instanceof RemoveAction).findFirst().get();
            assertTrue(remove.isEnabled());
            remove.doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(4, model.getTableModel().getColumnCount());
            assertEquals(4, table.get().getRowCount());
            assertEquals(-1, indexOf(model.getSizeModel(), weight));
        });
    }

    /** Clicks the button of that action; its modal dialog is handed back once shown. */
    private VariableDialog open(Class<?> action) throws Exception {
        SwingUtilities.invokeLater(() -> find(controls, JButton.class).stream()
                .filter(b -> action.isInstance(b.getAction())).findFirst().get().doClick());
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                if (window instanceof VariableDialog && window.isShowing()) {
                    return (VariableDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no variable dialog");
    }

    private static void waitUntilClosed(VariableDialog dialog) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(dialog.isShowing());
    }

    private static JButton button(Container root, String text) {
        JButton button = find(root, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElse(null);
        assertNotNull(button);
        return button;
    }

    private static int indexOf(javax.swing.ComboBoxModel combo, Object item) {
        for (int i = 0; i < combo.getSize(); i++) {
            if (combo.getElementAt(i) == item) {
                return i;
            }
        }
        return -1;
    }

    private static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }
}
