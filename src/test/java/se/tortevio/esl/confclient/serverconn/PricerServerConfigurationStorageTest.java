package se.tortevio.esl.confclient.serverconn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import se.tortevio.api.server.EslConfigServer;
import se.tortevio.api.server.SampleData;
import se.tortevio.basesupport.pojo.exception.InvalidBarcodeException;
import se.tortevio.basesupport.pojo.labelinfo.ValidESLBarcode;
import se.tortevio.esl.confclient.ApplicationConfiguration;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.ConfClientModule;
import com.google.inject.Guice;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.base.EslStorageException;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLProduct;

class PricerServerConfigurationStorageTest {
    private EslConfigServer server;
    private PricerServerConfigurationStorage storage;

    @BeforeEach
    void start() throws Exception {
        server = new EslConfigServer("config", "secret");
        SampleData.fill(server);
        int port = server.start(0);
        ApplicationConfiguration conf = new ApplicationConfiguration("localhost", String.valueOf(port), "config", "secret");
        ClientState.init(Guice.createInjector(new ConfClientModule(conf)));
        storage = (PricerServerConfigurationStorage) ClientState.getSingleton().getStorageFactory().getStorage();
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private ESLModel stored(int type) throws EslStorageException {
        return storage.readEslModelConfigurations(true).stream().map(EslModelConfiguration::getEslModel)
                .filter(m -> m.getProduct().getConnectedEslTypesImmutable().get(0).getEslTypeId() == type).findFirst().get();
    }

    @Test
    void connectsLoadsAndSavesModels() throws Exception {
        List<EslModelConfiguration> models = storage.readEslModelConfigurations();
        assertEquals(2, models.size());
        assertEquals(List.of("DM 2.2", "Segment 3-digit"),
                models.stream().map(m -> m.getEslModel().getName()).sorted().collect(Collectors.toList()));

        // rename and disable the segment model, save, read again
        EslModelConfiguration seg = models.stream().filter(m -> m.getEslTypeId() == SampleData.SEGMENT_TYPE).findFirst().get();
        seg.getEslModel().setName("Segment renamed");
        seg.getEslModel().setDisabled(true);
        storage.saveEslModelConfiguration(seg);
        ESLModel again = stored(SampleData.SEGMENT_TYPE);
        assertEquals("Segment renamed", again.getName());
        assertTrue(again.isDisabled());
        assertEquals(1, again.getProduct().getAllModels().size());

        // a second model of the product, made the default
        ESLProduct product = again.getProduct();
        ESLModel copy = se.tortevio.eslconfig.utils.ESLConfigCopyUtils.createDeepCopy(again,
                new java.util.concurrent.atomic.AtomicInteger(-100));
        copy.setName("Second");
        product.addEslModel(copy);
        storage.saveEslProductConfiguration(product);
        ESLModel second = storage.getFullConfig().getProduct(SampleData.SEGMENT_TYPE).getAllModels().stream()
                .filter(m -> m.getName().equals("Second")).findFirst().get();
        storage.setModelAsDefault(second);
        storage.clearCache();
        List<ESLModel> all = storage.getFullConfig().getProduct(SampleData.SEGMENT_TYPE).getAllModels();
        assertTrue(all.stream().filter(ESLModel::isDefault).allMatch(m -> m.getName().equals("Second")));
        assertFalse(storage.isEslModelInUse(second));

        storage.removeEslModelConfiguration(second);
        assertEquals(1, storage.readEslModelConfigurations(true).stream()
                .filter(m -> m.getEslTypeId() == SampleData.SEGMENT_TYPE).count());
    }

    @Test
    void labelBarcodeGivesTheType() throws Exception {
        // type 1201 in digits 2-5, check digit over the 15 digits before it
        ValidESLBarcode code = new ValidESLBarcode("A1201000000000011");
        assertEquals(1201, code.getPLTypeId());
        assertTrue(storage.getDeviceCapabilityReader().isDeviceTypeSupported(code));
        assertThrows(InvalidBarcodeException.class, () -> new ValidESLBarcode("A1201000000000012"));
        assertThrows(InvalidBarcodeException.class, () -> new ValidESLBarcode("1201000000000011"));
    }

    @Test
    void settingsDialogsReachTheServer() throws Exception {
        // IPF dialog
        List<se.tortevio.serverapi.ec.IPFEntry> ipfs = new java.util.ArrayList<>(storage.getAvailableIpfs());
        ipfs.add(new se.tortevio.serverapi.ec.IPFEntry("Campaign", false));
        storage.updateIPFConfig(ipfs);
        storage.clearCache();
        assertTrue(storage.getAvailableIpfs().stream().anyMatch(e -> e.getName().equals("Campaign")));
        // IR key dialog
        se.tortevio.serverapi.ec.IRKeyButtonEntry button = new se.tortevio.serverapi.ec.IRKeyButtonEntry();
        button.setButton(3);
        button.setButtonType(se.tortevio.serverapi.ec.IRKeyButtonType.DM);
        button.setDmPage(se.tortevio.serverapi.ec.IRKeyDMPage.Page2);
        storage.saveIRKeyConfiguration(List.of(button));
        assertEquals(se.tortevio.serverapi.ec.IRKeyDMPage.Page2, storage.getIRKeyConfiguration().get(0).getDmPage());
        // preload dialog: force update of the linked labels
        storage.forceUpdateByEslType(java.util.Set.of(SampleData.DM_TYPE));
        assertEquals(java.util.Set.of(SampleData.DM_TYPE), server.getForcedUpdates().get(0));
        // print overlay sticker, about
        storage.print(stored(SampleData.SEGMENT_TYPE), "1001");
        assertEquals("1001", server.getPrinted().get(0).getRequests().get(0).getItemId().getItemId());
        assertEquals("1.0.0", storage.getServerVersion());
        assertTrue(storage.isAuthorized("config", "secret"));
    }

    @Test
    void previewItemsAreChosenAndFetched() {
        se.tortevio.esl.confclient.base.ItemDataReader items = storage.getItemDataReader();
        assertEquals(3, items.getNumItems());
        EslMultiItemPropertyHolder.check(items);
        assertEquals(se.tortevio.esl.confclient.base.ItemDataReader.ItemFetchResult.ALREADY_IN_LIST, items.fetchItem("1002"));
        assertEquals(se.tortevio.esl.confclient.base.ItemDataReader.ItemFetchResult.DOES_NOT_EXIST, items.fetchItem("9999"));
        assertEquals(1, items.getIndexPos("1002"));
        assertEquals("1001 - Coffee", items.getItemCaption(0, 13));
    }

    private static final class EslMultiItemPropertyHolder {
        static void check(se.tortevio.esl.confclient.base.ItemDataReader items) {
            se.tortevio.serverapi.ec.EslMultiItemProperty price = new se.tortevio.serverapi.ec.EslMultiItemProperty(
                    new se.tortevio.basesupport.pojo.prc.ItemPropertyId("PRICE", null));
            items.setSelectedIndex(1);
            assertEquals("129", items.getPropertyData(price));
            assertEquals("15", items.getPropertyData(price, 2));
            assertEquals("Tea 100g", items.getItemData().getItemName());
        }
    }
}
