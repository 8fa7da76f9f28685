package se.tortevio.esl.confclient.modelpanels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.inject.Guice;

import se.tortevio.api.server.EslConfigServer;
import se.tortevio.api.server.SampleData;
import se.tortevio.esl.confclient.ApplicationConfiguration;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.ConfClientModule;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.view.EslConfClientPanelImpl;
import se.tortevio.esl.confclient.view.MenuBar;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLView;

class ModelEditorTest {
    private EslConfigServer server;
    private EslConfClientPanelImpl center;

    @BeforeEach
    void start() throws Exception {
        // the menu bar needs a screen (menu shortcut keys): run under xvfb-run
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        server = new EslConfigServer("config", "secret");
        SampleData.fill(server);
        int port = server.start(0);
        ClientState state = ClientState.init(Guice.createInjector(new ConfClientModule(
                new ApplicationConfiguration("localhost", String.valueOf(port), "config", "secret"))));
        SwingUtilities.invokeAndWait(() -> {
            try {
                center = state.getConfClientInjector().getInstance(EslConfClientPanelImpl.class);
                state.getConfClientInjector().getInstance(MenuBar.class).init(center);
                center.init();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @AfterEach
    void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private static List<String> tabs(EslPreviewImageTabPanel tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        return titles;
    }

    @Test
    void dotMatrixModelGetsAnInfoPageFromItsNewPageTab() throws Exception {
        EslModelConfiguration dm = center.getEslModels().stream().filter(m -> m.getEslTypeId() == SampleData.DM_TYPE).findFirst().get();
        EslPreviewImageTabPanel[] tabs = new EslPreviewImageTabPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                ClientState.getSingleton().setModelConf(dm);
                center.selectEslModel();
                EslModelConfigurationPanelImpl editor = (EslModelConfigurationPanelImpl) ClientState.getSingleton()
                        .getConfClientInjector().getInstance(EslModelConfigurationPanel.class);
                tabs[0] = editor.getPreviewPanel().getImageComponentPanel();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(List.of("Default", "New price page", "New info page"), tabs(tabs[0]));
        assertTrue(tabs[0].getSelectedComponent() instanceof DrawingViewPanel);

        SwingUtilities.invokeAndWait(() -> tabs[0].setSelectedIndex(tabs(tabs[0]).indexOf("New info page")));
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
        ESLModel model = ClientState.getSingleton().getModelConf().getEslModel();
        List<ESLView> info = model.getInfoViews();
        assertEquals(1, info.size());
        assertEquals(Integer.valueOf(1), info.get(0).getConfigRegister());
        assertTrue(tabs(tabs[0]).contains(info.get(0).getName()));
        assertEquals(info.get(0).getName(), tabs[0].getTitleAt(tabs[0].getSelectedIndex()));
    }

    @Test
    void selectedViewsPreviewIsExportedAsPng(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
        EslModelConfiguration seg = center.getEslModels().stream().filter(m -> m.getEslTypeId() == SampleData.SEGMENT_TYPE).findFirst().get();
        java.awt.image.BufferedImage[] preview = new java.awt.image.BufferedImage[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                ClientState.getSingleton().setModelConf(seg);
                center.selectEslModel();
                EslModelConfigurationPanel editor = ClientState.getSingleton().getConfClientInjector()
                        .getInstance(EslModelConfigurationPanel.class);
                // as File > Export Preview does
                preview[0] = editor.getSelectedIpfView().getPreviewComponent().getViewPreview();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        java.io.File png = dir.resolve("preview.png").toFile();
        javax.imageio.ImageIO.write(preview[0], "png", png);
        java.awt.image.BufferedImage back = javax.imageio.ImageIO.read(png);
        assertEquals(350, back.getWidth());
        // the first item's price 349: segment a of the first digit is lit
        java.awt.Color c = new java.awt.Color(back.getRGB((int) (25 * 2.5), (int) (17 * 2.5)));
        assertTrue(c.getRed() < 100, "segment lit");
    }

    private static <T> List<T> find(java.awt.Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (java.awt.Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof java.awt.Container) {
                found.addAll(find((java.awt.Container) child, type));
            }
        }
        return found;
    }

    private static void mouse(java.awt.Component c, int id, int x, int y) {
        c.dispatchEvent(new java.awt.event.MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false,
                java.awt.event.MouseEvent.BUTTON1));
    }

    @Test
    void textBoxIsDrawnWithTheTextToolAndGetsTheItemsText() throws Exception {
        EslModelConfiguration dm = center.getEslModels().stream().filter(m -> m.getEslTypeId() == SampleData.DM_TYPE).findFirst().get();
        DrawingViewPanel[] tab = new DrawingViewPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                ClientState.getSingleton().setModelConf(dm);
                center.selectEslModel();
                EslModelConfigurationPanelImpl editor = (EslModelConfigurationPanelImpl) ClientState.getSingleton()
                        .getConfClientInjector().getInstance(EslModelConfigurationPanel.class);
                tab[0] = (DrawingViewPanel) editor.getPreviewPanel().getImageComponentPanel().getSelectedComponent();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.AbstractButton text = find(tab[0], javax.swing.AbstractButton.class).stream()
                    .filter(b -> "Insert text box".equals(b.getToolTipText())).findFirst().get();
            text.doClick();
            se.tortevio.esl.confclient.drawingeditor.editor.DrawEditorComponent canvas = tab[0].getDrawEditorPanel().getDrawEditor()
                    .getDrawEditorComponent();
            double scale = ClientState.getSingleton().getScale();
            mouse(canvas, java.awt.event.MouseEvent.MOUSE_PRESSED, (int) (10 * scale), (int) (10 * scale));
            mouse(canvas, java.awt.event.MouseEvent.MOUSE_DRAGGED, (int) (60 * scale), (int) (30 * scale));
            mouse(canvas, java.awt.event.MouseEvent.MOUSE_RELEASED, (int) (110 * scale), (int) (50 * scale));
        });
        ESLView view = tab[0].getIpfView().getView();
        assertEquals(1, view.getAllFieldsImmutable().size());
        se.tortevio.esl.image.shapes.DrawShapeTextBox box = (se.tortevio.esl.image.shapes.DrawShapeTextBox) view.getField(0)
                .getPresentation(0);
        assertEquals(new java.awt.Rectangle(10, 10, 100, 40), box.getRect());
        assertTrue(ClientState.getSingleton().isDataModified());

        // bound to the item name, the preview of the view shows text in the box
        box.setMultiProp(new se.tortevio.serverapi.ec.EslMultiItemProperty(
                new se.tortevio.basesupport.pojo.prc.ItemPropertyId("NAME", null)));
        java.awt.image.BufferedImage[] img = new java.awt.image.BufferedImage[1];
        SwingUtilities.invokeAndWait(() -> img[0] = tab[0].getDrawEditorPanel().getViewPreview());
        int dark = 0;
        for (int x = 10; x < 110; x++) {
            for (int y = 10; y < 50; y++) {
                dark += (img[0].getRGB(x, y) & 0xFF) < 100 ? 1 : 0;
            }
        }
        assertTrue(dark > 20, "text drawn: " + dark);
    }

    @Test
    void segmentFieldGetsFlashAndRuleAggregationFromItsEditPanel() throws Exception {
        EslModelConfiguration seg = center.getEslModels().stream().filter(m -> m.getEslTypeId() == SampleData.SEGMENT_TYPE).findFirst().get();
        EslModelConfigurationPanelImpl[] editor = new EslModelConfigurationPanelImpl[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                ClientState.getSingleton().setModelConf(seg);
                center.selectEslModel();
                editor[0] = (EslModelConfigurationPanelImpl) ClientState.getSingleton().getConfClientInjector()
                        .getInstance(EslModelConfigurationPanel.class);
                editor[0].setSelectedSegmentFields(List.of(new se.tortevio.pricerlabel.driver.SegmentFieldNameImpl("mainprice")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            find(editor[0], javax.swing.JCheckBox.class).stream().filter(b -> "Enable flash".equals(b.getText())).findFirst().get().doClick();
            find(editor[0], javax.swing.AbstractButton.class).stream()
                    .filter(b -> b.getToolTipText() != null && b.getToolTipText().startsWith("Require at least one rule to be matched"))
                    .findFirst().get().doClick();
        });
        se.tortevio.eslconfig.configpojo.ESLField field = ClientState.getSingleton().getModelConf().getEslModel()
                .getPriceView("Default", true).getField(0);
        assertTrue(field.isFlashing());
        assertEquals(se.tortevio.serverapi.enums.RuleAggregation.Any, field.getPresentation(0).getRuleAggregationItemData());
        assertTrue(ClientState.getSingleton().isDataModified());
    }

    @Test
    void flashTimesAndMultiItemSplitsAreSetOnTheModel() throws Exception {
        EslModelConfiguration dm = center.getEslModels().stream().filter(m -> m.getEslTypeId() == SampleData.DM_TYPE).findFirst().get();
        SwingUtilities.invokeAndWait(() -> {
            try {
                ClientState.getSingleton().setModelConf(dm);
                center.selectEslModel();
                FlashScrollTimesPanel times = new FlashScrollTimesPanel(dm);
                find(times, javax.swing.JSlider.class).get(0).setValue(1000);
                EslModelConfigurationPanelImpl editor = (EslModelConfigurationPanelImpl) ClientState.getSingleton()
                        .getConfClientInjector().getInstance(EslModelConfigurationPanel.class);
                MultiItemPanel multi = new MultiItemPanel(dm, editor.getSelectedIpfView());
                find(multi, javax.swing.JTextField.class).get(0).setText("3");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // the split fields take their text in a later event
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
        ESLModel model = dm.getEslModel();
        assertEquals(1000, model.getFlashOnTime());
        assertEquals(2, model.getHorizontalSplits());
        assertTrue(model.isMultiItem());
    }

    @Test
    void consistencyCheckBlocksSavingDuplicatePageNames() throws Exception {
        EslModelConfiguration dm = center.getEslModels().stream().filter(m -> m.getEslTypeId() == SampleData.DM_TYPE).findFirst().get();
        javax.swing.JButton[] save = new javax.swing.JButton[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                ClientState.getSingleton().setModelConf(dm);
                center.selectEslModel();
                save[0] = find(center, javax.swing.JButton.class).stream().filter(b -> "Save".equals(b.getText())).findFirst().get();
                ESLModel model = dm.getEslModel();
                model.setFlashOnTime(1000);
                ClientState.getSingleton().getDataModificationListener().dataModified(
                        se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener.Scope.MODEL);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(save[0].isEnabled());
        SwingUtilities.invokeAndWait(() -> {
            ESLModel model = dm.getEslModel();
            for (int i = 0; i < 2; i++) {
                ESLView info = new ESLView(new se.tortevio.serverapi.ec.ConfigId(EslModelConfiguration.getNewTempId()), "Info",
                        se.tortevio.serverapi.enums.ViewType.INFO, false);
                info.setConfigRegister(i + 1);
                model.addView(null, info);
            }
            center.updateSaveButtonState();
        });
        assertTrue(!save[0].isEnabled());
        assertTrue(save[0].getToolTipText().contains("Duplicate page name(s): Info"), save[0].getToolTipText());
    }

    @Test
    void segmentFieldTableLeavesOtherTablesTheirKeys() throws Exception {
        EslModelConfiguration seg = center.getEslModels().stream().filter(m -> m.getEslTypeId() == SampleData.SEGMENT_TYPE).findFirst().get();
        Object[] copyKey = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                ClientState.getSingleton().setModelConf(seg);
                center.selectEslModel();
                copyKey[0] = new javax.swing.JTable().getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                        .get(javax.swing.KeyStroke.getKeyStroke("ctrl C"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("copy", copyKey[0]);
    }

    /** From another thread: closes, by its window's close button, the next option pane that shows. */
    private static void closeTheNextOptionPane() {
        Thread t = new Thread(() -> {
            while (true) {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w instanceof javax.swing.JDialog && w.isShowing() && !find(w, javax.swing.JOptionPane.class).isEmpty()) {
                        SwingUtilities.invokeLater(() -> w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING)));
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @Test
    void closingTheSaveChangesPromptStaysOnTheModelWithItsEdits() throws Exception {
        EslModelConfiguration dm = center.getEslModels().stream().filter(m -> m.getEslTypeId() == SampleData.DM_TYPE).findFirst().get();
        EslModelConfiguration seg = center.getEslModels().stream().filter(m -> m.getEslTypeId() == SampleData.SEGMENT_TYPE).findFirst().get();
        boolean[] switched = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                ClientState.getSingleton().setModelConf(dm);
                center.selectEslModel();
                dm.getEslModel().setFlashOnTime(1000);
                ClientState.getSingleton().getDataModificationListener().dataModified(
                        se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener.Scope.MODEL);
                closeTheNextOptionPane();
                switched[0] = center.promptForAndHandleEslModelSaveInternal(seg, true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertFalse(switched[0]);
        assertTrue(ClientState.getSingleton().isDataModified());
        assertEquals(1000, dm.getEslModel().getFlashOnTime());
    }
}
