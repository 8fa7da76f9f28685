package se.tortevio.esl.confclient.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.List;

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
import se.tortevio.esl.confclient.base.ESLDataUtil;
import se.tortevio.esl.confclient.base.EslIpfView;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.modelpanels.DrawShapeFactory;
import se.tortevio.esl.confclient.view.EslConfClientPanelImpl;
import se.tortevio.esl.confclient.view.MenuBar;
import se.tortevio.esl.image.shapes.DrawShapeRectangle;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.configpojo.EslLedFieldPresentation;
import se.tortevio.pricerlabel.driver.SegmentFieldName;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.ec.IPFEntry;
import se.tortevio.serverapi.enums.FieldPresentationType;
import se.tortevio.serverapi.enums.RuleAggregation;
import se.tortevio.serverapi.enums.ViewType;

class CopyPasteManagerImplTest {
    private EslConfigServer server;

    @BeforeEach
    void start() throws Exception {
        // the menu bar needs a screen (menu shortcut keys): run under xvfb-run
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        server = new EslConfigServer("config", "secret");
        SampleData.fill(server);
        int port = server.start(0);
        ClientState state = ClientState.init(Guice.createInjector(new ConfClientModule(
                new ApplicationConfiguration("localhost", String.valueOf(port), "config", "secret"))));
        // as at start-up: the menu (a copy listener) and the main panel are built
        EslConfClientPanelImpl center = state.getConfClientInjector().getInstance(EslConfClientPanelImpl.class);
        state.getConfClientInjector().getInstance(MenuBar.class).init(center);
        center.init();
    }

    @AfterEach
    void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    void copiedShapeIsPastedAsANewFieldOnTop() throws Exception {
        ClientState state = ClientState.getSingleton();
        List<EslModelConfiguration> models = state.getStorageFactory().getStorage().readEslModelConfigurations();
        EslModelConfiguration dm = models.stream().filter(m -> m.getEslTypeId() == SampleData.DM_TYPE).findFirst().get();
        state.setModelConf(dm);
        ESLView view = dm.getEslModel().getPriceView("Default", true);
        EslIpfView ipfView = new EslIpfView(new IPFEntry("Default", true), view);
        state.setView(ipfView);
        DrawShapeFactory factory = new DrawShapeFactory(ipfView, dm, state.getStorageFactory());
        DrawShapeRectangle rect = new DrawShapeRectangle(new Rectangle(10, 10, 40, 20), RuleAggregation.All, RuleAggregation.All,
                factory.getDrawing().getPalette());
        rect.setDrawing(factory.getDrawing());
        ESLField field = factory.createOverlayField(rect);
        field.addPresentation(rect);
        view.addField(field);

        CopyPasteManager cp = state.getCopyPasteManager();
        cp.setSelectedFields(List.of(field));
        cp.copy();
        cp.paste();

        assertEquals(2, view.getAllFieldsImmutable().size());
        ESLField pasted = view.getField(1);
        assertEquals(FieldPresentationType.Gfx, pasted.getType());
        assertTrue(pasted.getServerSideZorder() > field.getServerSideZorder());
        DrawShapeRectangle copy = (DrawShapeRectangle) pasted.getPresentation(0);
        assertNotSame(rect, copy);
        assertEquals(new Rectangle(10, 10, 40, 20), copy.getRect());
        assertTrue(pasted.getId().getId() < 0 && !pasted.getId().equals(new ConfigId(field.getId().getId())));
    }

    @Test
    void cutLedOfASegmentLabelIsOfferedForPaste() throws Exception {
        ClientState state = ClientState.getSingleton();
        EslModelConfiguration seg = state.getStorageFactory().getStorage().readEslModelConfigurations().stream()
                .filter(m -> m.getEslTypeId() == SampleData.SEGMENT_TYPE).findFirst().get();
        state.setModelConf(seg);
        ESLModel model = seg.getEslModel();
        state.setView(new EslIpfView(new IPFEntry("Default", true), model.getPriceView("Default", true)));
        ESLView ledView = ESLDataUtil.createView("Default", ViewType.LED, null);
        ESLField led = new ESLField(FieldPresentationType.LED);
        led.addPresentation(new EslLedFieldPresentation("true", null, RuleAggregation.All, RuleAggregation.All));
        ledView.addField(led);
        model.addView("Default", ledView);
        boolean[] pasteEnabled = new boolean[1];
        CopyPasteManager.CopyListener listener = new CopyPasteManager.CopyListener() {
            @Override public void setPasteViewEnable(boolean enable) { }
            @Override public void setPasteEnable(boolean enable) { pasteEnabled[0] = enable; }
            @Override public void setCopyEnable(boolean enable) { }
            @Override public void setSelected(List<ESLField> selected) { }
            @Override public void setSelectedSegmentFields(List<SegmentFieldName> selected) { }
        };

        CopyPasteManager cp = state.getCopyPasteManager();
        cp.addListener(listener);
        cp.setSelectedFieldNames(List.of(SegmentFieldName.LED));
        cp.cut();

        assertTrue(pasteEnabled[0]);
        cp.removeListener(listener);
    }
}
