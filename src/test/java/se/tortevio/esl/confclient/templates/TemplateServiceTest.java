package se.tortevio.esl.confclient.templates;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.inject.Guice;

import se.tortevio.api.server.EslConfigServer;
import se.tortevio.api.server.SampleData;
import se.tortevio.esl.confclient.ApplicationConfiguration;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.ConfClientModule;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.dmtemplates.Template;
import se.tortevio.esl.dmtemplates.exporttemplate.ExportWriter;
import se.tortevio.esl.dmtemplates.factory.ImageStore;
import se.tortevio.esl.image.shapes.DrawShapeTextBox;
import se.tortevio.esl.image.shapes.HorizontalAnchor;
import se.tortevio.esl.image.shapes.VerticalAnchor;
import se.tortevio.esl.type.EslDriverType;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.enums.FieldPresentationType;
import se.tortevio.serverapi.enums.RuleAggregation;
import se.tortevio.serverapi.enums.ViewType;

class TemplateServiceTest {
    private EslConfigServer server;

    @BeforeEach
    void start() throws Exception {
        server = new EslConfigServer("config", "secret");
        SampleData.fill(server);
        int port = server.start(0);
        ClientState.init(Guice.createInjector(new ConfClientModule(
                new ApplicationConfiguration("localhost", String.valueOf(port), "config", "secret"))));
        List<EslModelConfiguration> models = ClientState.getSingleton().getStorageFactory().getStorage().readEslModelConfigurations();
        ClientState.getSingleton().setModelConf(models.stream().filter(m -> m.getEslTypeId() == SampleData.DM_TYPE).findFirst().get());
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void templatesAreImportedListedExportedAndDeleted(@TempDir Path dir) throws Exception {
        EslDriverType driver = SampleData.dmType().getDefaultDriver();
        ESLView view = new ESLView(new ConfigId(1), "x", ViewType.PRICE, false);
        DrawShapeTextBox text = new DrawShapeTextBox(new Rectangle(0, 0, 100, 20), RuleAggregation.All, RuleAggregation.All,
                driver.getColorPalette());
        text.setProperties(HorizontalAnchor.LEFT, VerticalAnchor.TOP, "SansSerif", 12, false, false, false, false, true, 0, false,
                false, false, Color.BLACK, Color.WHITE);
        text.setHardValue("Offer");
        ESLField f = new ESLField(new ConfigId(2), FieldPresentationType.Gfx, 0);
        f.addPresentation(text);
        view.addField(f);
        Template t = new Template(view, new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), new Dimension(200, 96), driver);
        File in = dir.resolve("offer.tpl").toFile();
        try (OutputStream os = new FileOutputStream(in)) {
            new ExportWriter(new ImageStore() {
                @Override
                public byte[] getImage(String name) {
                    return null;
                }

                @Override
                public void saveImage(byte[] image, String name) {
                }
            }).writeView("Offer", t, os);
        }

        TemplateService service = new TemplateService(null);
        service.importTemplate(in);
        List<Template> templates = service.getTemplates();
        assertEquals(1, templates.size());
        assertEquals("Offer", templates.get(0).getView().getName());
        assertEquals("Offer", ((DrawShapeTextBox) templates.get(0).getView().getField(0).getPresentation(0)).getHardValue());

        File out = dir.resolve("copy.tpl").toFile();
        service.exportTemplate(templates.get(0), out);
        assertArrayEquals(Files.readAllBytes(in.toPath()), Files.readAllBytes(out.toPath()));

        service.deleteTemplate(t.getUuid());
        assertTrue(service.getTemplates().isEmpty());
    }
}
