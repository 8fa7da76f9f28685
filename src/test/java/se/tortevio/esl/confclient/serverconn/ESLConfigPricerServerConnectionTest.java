package se.tortevio.esl.confclient.serverconn;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import se.tortevio.api.server.EslConfigServer;
import se.tortevio.api.server.SampleData;
import se.tortevio.basesupport.pojo.file.FileContentWrapper;
import se.tortevio.basesupport.pojo.file.FileType;
import se.tortevio.basesupport.pojo.file.FileWrapper;
import se.tortevio.basesupport.pojo.iteminfo.Item;
import se.tortevio.esl.confclient.ApplicationConfiguration;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLProduct;
import se.tortevio.eslconfig.configpojo.ESLSegmentFieldPresentation;
import se.tortevio.eslconfig.factories.ESLConfig;

class ESLConfigPricerServerConnectionTest {
    private EslConfigServer server;
    private ESLConfigPricerServerConnection conn;
    private int port;

    @BeforeEach
    void start() throws Exception {
        server = new EslConfigServer("config", "secret");
        SampleData.fill(server);
        port = server.start(0);
        conn = new ESLConfigPricerServerConnection("localhost", "secret", "config", String.valueOf(port));
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void loadsTheConfigurationAndStoresAProduct() throws Exception {
        ESLConfig conf = conn.getESLConfig();
        ESLProduct product = conf.getProduct(SampleData.SEGMENT_TYPE);
        ESLModel model = product.getAllModels().get(0);
        assertTrue(model.getProduct() == product);
        ESLField price = model.getPriceView("Default", true).getField(0);
        assertEquals("mainprice", ((ESLSegmentFieldPresentation) price.getPresentation(0)).getDriverFieldName().getName());

        long version = conn.configVersion();
        model.setName("Renamed");
        model.setDisabled(true);
        conn.saveProduct(product);
        ESLProduct stored = conn.getESLConfig().getProduct(SampleData.SEGMENT_TYPE);
        assertEquals("Renamed", stored.getAllModelsIncludingDisabled().get(0).getName());
        assertTrue(stored.getAllModels().get(0).isDisabled());
        assertTrue(conn.configVersion() > version);

        conn.removeProduct(stored);
        assertNull(conn.getESLConfig().getProduct(SampleData.SEGMENT_TYPE));
    }

    @Test
    void listsItemsAndDeviceCapabilities() throws Exception {
        List<Item> items = conn.getItemData();
        assertEquals(3, items.size());
        assertEquals("349", conn.getItemData("1001").getPropertyValue("PRICE"));
        assertEquals(4, conn.getItemProperties().size());
        DeviceCapabilities seg = conn.getDeviceCapabilityReader().getDeviceCapabilities(SampleData.SEGMENT_TYPE);
        assertEquals("mainprice", seg.getDeviceFile().getFields().get(0).getName());
        assertEquals(3, seg.getDeviceFile().getFields().get(0).getTimeOrder().length);
        assertTrue(conn.isAuthorized("config", "secret"));
        assertFalse(conn.isAuthorized("config", "wrong"));
    }

    @Test
    void filesUploadListGetDelete() throws Exception {
        byte[] data = { 9, 8, 7 };
        assertTrue(conn.uploadFile(new FileContentWrapper(FileType.Image, "logo.png", "image/png", null, null, data)));
        List<FileWrapper> list = conn.getFileList(FileType.Image);
        assertEquals(1, list.size());
        assertEquals("logo.png", list.get(0).getName());
        assertTrue(conn.getFileList(FileType.DmTemplate).isEmpty());
        FileContentWrapper got = conn.getFile(list.get(0));
        assertArrayEquals(data, got.getData());
        assertTrue(conn.validateFile(list.get(0)));
        conn.deleteFile(list.get(0));
        assertTrue(conn.getFileList(FileType.Image).isEmpty());
        assertNull(conn.getFile(list.get(0)));
    }

    @Test
    void wrongLoginTokenIsRefused() {
        ESLConfigPricerServerConnection bad = new ESLConfigPricerServerConnection("localhost", "wrong", "config", String.valueOf(port));
        assertThrows(ESLConfigPricerServerConnection.PricerServerException.class, bad::getESLConfig);
    }

    @Test
    void itemReaderHasNoItemsWhenTheServerDropsTheItemCall() throws Exception {
        // answers the reachability probe, then drops every call of the API
        com.sun.net.httpserver.HttpServer dropping = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        dropping.createContext("/", ex -> {
            if (!ex.getRequestURI().getPath().startsWith("/esl-config-api/")) {
                ex.sendResponseHeaders(200, -1);
            }
            ex.close();
        });
        dropping.start();
        try {
            PricerServerItemDataReader reader = new PricerServerItemDataReader(new ApplicationConfiguration("localhost",
                    String.valueOf(dropping.getAddress().getPort()), "config", "secret"));
            assertEquals(0, reader.getNumItems());
            assertNotNull(reader.getConnectionException());
            // as the item panel's refresh does
            reader.loadItemAndImageDataFromServer();
            assertNull(reader.getItemData());
        } finally {
            dropping.stop(0);
        }
    }
}
