package de.javasoft.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXMonthView;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.swing.table.CheckBoxTableCellEditor;
import de.javasoft.swing.table.ComboBoxTableCellRenderer;
import de.javasoft.swing.table.NumberTableCellRenderer;
import de.javasoft.swing.table.SliderTableCellRenderer;
import de.javasoft.swing.table.TextFieldTableCellEditor;
import de.javasoft.synthetica.addons.systemmonitor.CollectorFactory;
import de.javasoft.synthetica.addons.systemmonitor.SystemMonitorModel;

/** The Synthetica add-on components on a frame under the look-and-feel. */
class AddOnComponentsTest {

    private LookAndFeel previous;
    private JFrame frame;

    @BeforeEach
    void underTheLookAndFeel() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a frame needs a display");
        previous = UIManager.getLookAndFeel();
        SwingUtilities.invokeAndWait(() -> {
            try {
                UIManager.setLookAndFeel(new SyntheticaLookAndFeel());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            frame = new JFrame("add-ons");
        });
    }

    @AfterEach
    void restore() throws Exception {
        if (frame == null) {
            return;
        }
        SwingUtilities.invokeAndWait(() -> {
            frame.dispose();
            try {
                UIManager.setLookAndFeel(previous);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private void show(Component c) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame.getContentPane().add(c, BorderLayout.CENTER);
            frame.pack();
            frame.setVisible(true);
        });
    }

    @Test
    void dateComboBoxHoldsAndShowsTheChosenDate() throws Exception {
        Calendar cal = Calendar.getInstance();
        cal.set(2024, Calendar.MARCH, 14, 10, 30, 0);
        Date date = cal.getTime();
        DateComboBox[] box = new DateComboBox[1];
        SwingUtilities.invokeAndWait(() -> box[0] = new DateComboBox(date));
        show(box[0]);
        SwingUtilities.invokeAndWait(() -> {
            Calendar shown = Calendar.getInstance();
            shown.setTime(box[0].getDate());
            assertEquals(14, shown.get(Calendar.DAY_OF_MONTH));
            assertEquals(Calendar.MARCH, shown.get(Calendar.MONTH));
            assertTrue(box[0].getFormattedDate().contains("2024"), box[0].getFormattedDate());
            cal.set(2025, Calendar.JANUARY, 2);
            box[0].setDate(cal.getTime());
            Calendar got = Calendar.getInstance();
            got.setTime(box[0].getDate());
            assertEquals(2025, got.get(Calendar.YEAR));
            assertEquals(2, got.get(Calendar.DAY_OF_MONTH));
            assertFalse(box[0].isEmpty());
        });
    }

    @Test
    void dateComboBoxTakesTheDatePickedInItsMonthView() throws Exception {
        Calendar cal = Calendar.getInstance();
        cal.set(2024, Calendar.MARCH, 14, 10, 30, 0);
        DateComboBox[] box = new DateComboBox[1];
        SwingUtilities.invokeAndWait(() -> {
            box[0] = new DateComboBox(cal.getTime());
            box[0].setEditable(true);
        });
        show(box[0]);
        SwingUtilities.invokeAndWait(() -> {
            box[0].showPopup();
            cal.set(2024, Calendar.MARCH, 20, 0, 0, 0);
            JXMonthView view = box[0].getPopup().getMonthView();
            view.setSelectionDate(cal.getTime());
            view.commitSelection();
        });
        SwingUtilities.invokeAndWait(() -> {
            Calendar got = Calendar.getInstance();
            got.setTime(box[0].getDateTime());
            assertEquals(20, got.get(Calendar.DAY_OF_MONTH), "the picked day");
            assertEquals(10, got.get(Calendar.HOUR_OF_DAY), "an editable box keeps the typed time of day");
            assertFalse(box[0].isPopupVisible(), "picking closes the popup");
        });
    }

    @Test
    void dropDownButtonOpensItsMenuFromTheArrow() throws Exception {
        DropDownButton[] button = new DropDownButton[1];
        int[] mainClicks = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            button[0] = new DropDownButton("Open");
            button[0].getPopupMenu().add(new JMenuItem("recent"));
            button[0].addActionListener(e -> mainClicks[0]++);
        });
        show(button[0]);
        SwingUtilities.invokeAndWait(() -> {
            button[0].getMainButton().doClick();
            assertEquals(1, mainClicks[0], "the main part acts as a button");
            button[0].getArrowButton().doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            JPopupMenu menu = button[0].getPopupMenu();
            assertTrue(menu.isVisible(), "the arrow shows the menu");
            assertEquals(1, mainClicks[0], "the arrow does not fire the main action");
            menu.setVisible(false);
        });
    }

    @Test
    void toolBarMovesWhatDoesNotFitIntoItsOverflowMenu() throws Exception {
        ToolBar[] bar = new ToolBar[1];
        SwingUtilities.invokeAndWait(() -> {
            bar[0] = new ToolBar();
            for (int i = 0; i < 12; i++) {
                bar[0].add(new JButton("Button " + i));
            }
        });
        show(bar[0]);
        SwingUtilities.invokeAndWait(() -> frame.setSize(new Dimension(200, 80)));
        SwingUtilities.invokeAndWait(() -> frame.validate());
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> {
            int hidden = 0;
            for (Component c : bar[0].getComponents()) {
                if (c instanceof JButton && !c.isVisible()) {
                    hidden++;
                }
            }
            assertTrue(hidden > 0, "buttons past the edge are hidden");
            assertTrue(bar[0].getPopupButton().isVisible(), "the overflow button shows");
        });
    }

    @Test
    void systemMonitorCollectsTheJvmsValues() throws Exception {
        SystemMonitor[] monitor = new SystemMonitor[1];
        SwingUtilities.invokeAndWait(() -> {
            monitor[0] = new SystemMonitor();
            CollectorFactory factory = CollectorFactory.getFactory();
            monitor[0].addCollector("THREADS", 100, factory.createCollector("THREADS"));
            monitor[0].addCollector("HEAP_MEMORY_USAGE", 100, factory.createCollector("HEAP_MEMORY_USAGE"));
            monitor[0].addCollector("PERM_GEN_MEMORY_USAGE", 100, factory.createCollector("PERM_GEN_MEMORY_USAGE"));
        });
        show(monitor[0]);
        Thread.sleep(1000);
        SwingUtilities.invokeAndWait(() -> {
            SystemMonitorModel model = monitor[0].getModel();
            assertFalse(model.getValues("THREADS").isEmpty(), "values are collected over time");
            double threads = model.getLastValue("THREADS");
            assertTrue(threads >= 1 && threads <= model.getLastMaxValue("THREADS"), "threads " + threads);
            double heap = model.getLastValue("HEAP_MEMORY_USAGE");
            assertTrue(heap > 0 && heap <= model.getLastMaxValue("HEAP_MEMORY_USAGE"), "heap " + heap);
            double permGen = model.getLastValue("PERM_GEN_MEMORY_USAGE");
            assertTrue(permGen > 0 && permGen <= model.getLastMaxValue("PERM_GEN_MEMORY_USAGE"), "perm gen " + permGen);
            monitor[0].stop();
        });
    }

    @Test
    void numberRendererFormatsWithTheGivenDigits() throws Exception {
        JTable table = new JTable(new Object[][] { { 3.14159 } }, new Object[] { "x" });
        NumberTableCellRenderer renderer = new NumberTableCellRenderer(new DefaultTableCellRenderer(), Double.class,
                1, 2);
        Component c = renderer.getTableCellRendererComponent(table, 3.14159, false, false, 0, 0);
        assertEquals("3.14", ((JLabel) c).getText().replace(',', '.'));
        c = renderer.getTableCellRendererComponent(table, 2.0, false, false, 0, 0);
        assertEquals("2.0", ((JLabel) c).getText().replace(',', '.'));
    }

    @Test
    void detailsDialogShowsMessageAndClosesOnOk() throws Exception {
        SwingUtilities.invokeLater(() -> DetailsDialog.showDialog(frame, null, "disk full", "trace line",
                DetailsDialog.WARNING_TYPE));
        JDialog dialog = waitForDialog();
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("Warning", dialog.getTitle(), "a null title takes the type's");
            assertTrue(texts(dialog).stream().anyMatch(t -> t.contains("disk full")), "the message shows");
            AbstractButton ok = button(dialog, "OK");
            assertNotNull(ok);
            ok.doClick();
        });
        SwingUtilities.invokeAndWait(() -> assertFalse(dialog.isShowing()));
    }

    @Test
    void checkBoxEditorEditsBooleanCellsInATable() throws Exception {
        JTable table = new JTable(new Object[][] { { Boolean.FALSE } }, new Object[] { "on" });
        CheckBoxTableCellEditor editor = new CheckBoxTableCellEditor(table.getDefaultEditor(Boolean.class));
        table.getColumnModel().getColumn(0).setCellEditor(editor);
        show(new JScrollPane(table));
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(table.editCellAt(0, 0));
            ((JCheckBox) editor.getEditorComponent()).doClick();
            assertTrue(table.getCellEditor().stopCellEditing());
            assertEquals(Boolean.TRUE, table.getValueAt(0, 0), "the toggled value goes back to the model");
        });
    }

    @Test
    void detailsDialogOpensAndClosesItsDetails() throws Exception {
        SwingUtilities.invokeLater(() -> DetailsDialog.showDialog(frame, "Failure", "could not save",
                new IllegalStateException("disk full")));
        JDialog dialog = waitForDialog();
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("Failure", dialog.getTitle());
            button(dialog, "Details >>").doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(texts(dialog).stream().anyMatch(t -> t.contains("IllegalStateException: disk full")),
                    "the stack trace shows as details");
            assertNotNull(button(dialog, "<< Details"), "the button now closes the details");
            button(dialog, "OK").doClick();
        });
    }

    @Test
    void aboutDialogShowsTextAndTheSystemProperties() throws Exception {
        SwingUtilities.invokeLater(() -> AboutDialog.showDialog(frame, "About Treemap", "A viewer",
                "<html><body>Version 1</body></html>"));
        JDialog dialog = waitForDialog();
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("About Treemap", dialog.getTitle());
            JTabbedPane tabs = find(dialog, JTabbedPane.class);
            assertEquals(2, tabs.getTabCount());
            assertEquals("System", tabs.getTitleAt(1));
            JTable table = find(dialog, JTable.class);
            boolean found = false;
            for (int r = 0; r < table.getRowCount(); r++) {
                found |= "java.version".equals(table.getValueAt(r, 0));
            }
            assertTrue(found, "the system tab lists the JVM's properties");
            button(dialog, "OK").doClick();
        });
        SwingUtilities.invokeAndWait(() -> assertFalse(dialog.isShowing()));
    }

    @Test
    void aboutDialogShowsTheTabsAddedToItsTabbedPane() throws Exception {
        AboutDialog[] about = new AboutDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            about[0] = new AboutDialog(frame, true);
            about[0].getTabbedPane().addTab("Credits", new JLabel("everyone"));
        });
        SwingUtilities.invokeLater(() -> about[0].showDialog());
        JDialog dialog = waitForDialog();
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("About", dialog.getTitle(), "no title given takes the default one");
            JTabbedPane tabs = find(dialog, JTabbedPane.class);
            assertEquals(3, tabs.getTabCount());
            assertEquals("Credits", tabs.getTitleAt(2));
            button(dialog, "OK").doClick();
        });
    }

    @Test
    void detailsDialogShowsAnExceptionThatHasNoMessage() throws Exception {
        SwingUtilities.invokeLater(() -> DetailsDialog.showDialog(frame, "Failure", null,
                new IllegalStateException()));
        JDialog dialog = waitForDialog();
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(texts(dialog).contains("java.lang.IllegalStateException"), "the exception names itself");
            button(dialog, "OK").doClick();
        });
    }

    @Test
    void comboBoxRendererShowsAPlainCellValue() throws Exception {
        JTable table = new JTable(new Object[][] { { "beta" } }, new Object[] { "x" });
        ComboBoxTableCellRenderer renderer = new ComboBoxTableCellRenderer(table.getDefaultRenderer(String.class));
        Container c = (Container) renderer.getTableCellRendererComponent(table, "beta", false, false, 0, 0);
        assertEquals("beta", ((JComboBox<?>) c.getComponent(0)).getSelectedItem());
    }

    @Test
    void sliderRendererLeavesTheModelOfAnotherCellAlone() throws Exception {
        DefaultBoundedRangeModel model = new DefaultBoundedRangeModel(30, 0, 0, 100);
        JTable table = new JTable(new Object[][] { { model }, { 70 } }, new Object[] { "x" });
        SliderTableCellRenderer renderer = new SliderTableCellRenderer(table.getDefaultRenderer(Object.class));
        renderer.getTableCellRendererComponent(table, model, false, false, 0, 0);
        renderer.getTableCellRendererComponent(table, 70, false, false, 1, 0);
        assertEquals(30, model.getValue(), "the first cell's model keeps its value");
    }

    @Test
    void textFieldEditorKeepsEveryDigitOfANumber() throws Exception {
        JTable table = new JTable(new Object[][] { { 1.23456 } }, new Object[] { "x" });
        table.getColumnModel().getColumn(0).setCellEditor(new TextFieldTableCellEditor(table.getDefaultEditor(Object.class)));
        show(new JScrollPane(table));
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(table.editCellAt(0, 0));
            assertTrue(table.getCellEditor().stopCellEditing());
            assertEquals(1.23456, table.getValueAt(0, 0), "confirming unchanged keeps the value");
        });
    }

    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static JDialog waitForDialog() throws Exception {
        for (int i = 0; i < 50; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog shown");
    }

    private static List<String> texts(Container c) {
        List<String> out = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (child instanceof JTextComponent) {
                out.add(((JTextComponent) child).getText());
            } else if (child instanceof JLabel) {
                out.add(String.valueOf(((JLabel) child).getText()));
            }
            if (child instanceof Container) {
                out.addAll(texts((Container) child));
            }
        }
        return out;
    }

    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = button((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
