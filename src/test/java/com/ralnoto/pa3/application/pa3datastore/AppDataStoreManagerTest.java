package com.ralnoto.pa3.application.pa3datastore;

import com.ralnoto.pa3.application.pa3datastore.interfaces.AppDataStoreManagerInterface;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataAccessSessionInterface;
import com.ralnoto.pa3.frm.interfaces.database.Pa3LogSessionWriterInterface;
import com.ralnoto.pa3.frm.models.entities.Pa3DataKey;
import com.ralnoto.pa3.frm.models.entities.Pa3DictionaryItem;
import com.ralnoto.pa3.frm.models.entities.Pa3KeyDescriptor;
import com.ralnoto.pa3.frm.utils.Pa3Utils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class AppDataStoreManagerTest
{
    @TempDir
    Path tmp;

    private String storeOf(String aFolder) throws Exception
    {
        File dir = tmp.resolve(aFolder).toFile();
        assertTrue(dir.mkdirs());
        return Pa3Utils.pa3LogFilePath(dir.getAbsolutePath() + File.separator);
    }

    @Test
    void writtenLogIsKeptInTheFolderNamedFileAndReopens() throws Exception
    {
        String path = storeOf("run1");
        AppDataStoreManager store = new AppDataStoreManager();
        assertEquals(Pa3Constants.PA3_DB_STATUS.STATUS_OK, store.createDataStore(path));
        Pa3LogSessionWriterInterface writer = store.createLogSessionWriter();
        Pa3KeyDescriptor kd = new Pa3KeyDescriptor("MSC", "com.ralnoto.pa3.msc", "Messages", Arrays.asList("dir", "msg"));
        assertEquals(Pa3Constants.PA3_STATUS.STATUS_OK, writer.createKeyDescriptor(kd));
        Pa3DataKey key = new Pa3DataKey(1000L, kd);
        key.addDataItem("msg", "RRC Connection Request");
        assertEquals(Pa3Constants.PA3_STATUS.STATUS_OK, writer.writeDataKey(key));
        writer.writeDictionaryItem(new Pa3DictionaryItem("msg", "com.ralnoto.pa3.msc"));
        writer.closeLogSession();
        store.closeDataStore();

        assertTrue(new File(path).isFile(), "store lives in <folder>/<folder>.pa3");
        assertEquals(Pa3Constants.PA3_DB_STATUS.STATUS_OK, store.openDataStore(path));
        List<Pa3KeyDescriptor> descriptors = store.getAvailableKeyDescriptors();
        assertTrue(descriptors.contains(kd));
        assertEquals(Arrays.asList("dir", "msg"), descriptors.get(descriptors.indexOf(kd)).getAllowedKeyDataItems());
        assertEquals(Integer.valueOf(AppDataStoreManagerInterface.DB_VERSION_VALUE),
                store.getConfigurationItem(AppDataStoreManagerInterface.DB_CONF_ITEM.DB_VERSION.name(), Integer.class));

        // a data view's data source pages through the keys of its descriptors
        Pa3DataAccessSessionInterface session = store.createDataAccessSession(null);
        com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceInterface source =
                session.createDataSource("com.ralnoto.pa3.msc", Arrays.asList("MSC"), null, 10);
        assertEquals(1, source.getNumberOfDataKeys());
        assertEquals("RRC Connection Request", source.getDataKey(0, false).getDataItems().get("msg"));
        store.closeDataStore();
    }

    @Test
    void storeWithoutVersionIsIncompatible() throws Exception
    {
        String path = storeOf("old");
        AppDataStoreManager store = new AppDataStoreManager();
        assertEquals(Pa3Constants.PA3_DB_STATUS.STATUS_INCOMPATIBLE, store.openDataStore(path));
        assertNull(store.getConfigurationItem("NO_SUCH_ITEM", String.class));
        store.closeDataStore();
    }

    @Test
    void fileOfAnotherEngineFailsToOpen() throws Exception
    {
        String path = storeOf("foreign");
        Files.write(new File(path).toPath(), "not a database".getBytes());
        AppDataStoreManager store = new AppDataStoreManager();
        assertEquals(Pa3Constants.PA3_DB_STATUS.STATUS_FAIL, store.openDataStore(path));
    }

    @Test
    void deletingAMissingStoreThrowsAndCreateReplacesAnOldOne() throws Exception
    {
        String path = storeOf("again");
        AppDataStoreManager store = new AppDataStoreManager();
        assertThrows(FileNotFoundException.class, () -> store.deleteDataStore(path));
        assertEquals(Pa3Constants.PA3_DB_STATUS.STATUS_OK, store.createDataStore(path));
        store.closeDataStore();
        assertEquals(Pa3Constants.PA3_DB_STATUS.STATUS_OK, store.createDataStore(path));
        assertTrue(store.isCurrentlyOpen());
        store.closeDataStore();
    }

    @Test
    void dictionaryAnswersKeysAndValuesOfTheSessionNamespace() throws Exception
    {
        String path = storeOf("dict");
        AppDataStoreManager store = new AppDataStoreManager();
        store.createDataStore(path);
        Pa3LogSessionWriterInterface writer = store.createLogSessionWriter();
        writer.writeDictionaryItem(new Pa3DictionaryItem("ns", "verdict", "pass"));
        writer.writeDictionaryItem(new Pa3DictionaryItem("ns", "verdict", "fail"));
        writer.writeDictionaryItem(new Pa3DictionaryItem("other", "ignored", "x"));
        writer.closeLogSession();
        Pa3DataAccessSessionInterface session = store.createDataAccessSession(null);
        session.createDataSource("ns", Arrays.asList("MSC"), null, 100);
        Set<String> keys = session.getDictionaryInterface().getDictionaryKeys();
        assertEquals(Set.of("verdict"), keys);
        assertEquals(Set.of("fail", "pass"), session.getDictionaryInterface().getDictionaryValues("verdict"));
        store.closeDataStore();
    }

    @Test
    void basicFilterOfADataViewSelectsMatchingKeys() throws Exception
    {
        String path = storeOf("filter");
        AppDataStoreManager store = new AppDataStoreManager();
        store.createDataStore(path);
        Pa3LogSessionWriterInterface writer = store.createLogSessionWriter();
        Pa3KeyDescriptor kd = new Pa3KeyDescriptor("MSC", "com.ralnoto.pa3.msc", "Messages", Arrays.asList("msg"));
        writer.createKeyDescriptor(kd);
        Pa3DataKey rrc = new Pa3DataKey(1000L, kd);
        rrc.addDataItem("msg", "RRC Connection Request");
        Pa3DataKey nas = new Pa3DataKey(2000L, kd);
        nas.addDataItem("msg", "NAS Attach");
        writer.writeDataKey(rrc);
        writer.writeDataKey(nas);
        writer.closeLogSession();

        com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceInterface source = store.createDataAccessSession(null)
                .createDataSource("com.ralnoto.pa3.msc", Arrays.asList("MSC"), null, 10);
        assertEquals(2, source.getNumberOfDataKeys());

        source.updateUserFilterExpression(new com.ralnoto.pa3.frm.models.Pa3FilterExpression("msg == \"nas attach\"", ""));
        assertEquals(1, source.getNumberOfDataKeys());
        assertEquals("NAS Attach", source.getDataKey(0, false).getDataItems().get("msg"));

        source.updateUserFilterExpression(new com.ralnoto.pa3.frm.models.Pa3FilterExpression("timestamp < 1500 && msg IS EXIST", ""));
        assertEquals(1, source.getNumberOfDataKeys());
        assertEquals("RRC Connection Request", source.getDataKey(0, false).getDataItems().get("msg"));

        source.updateUserFilterExpression(new com.ralnoto.pa3.frm.models.Pa3FilterExpression("msg != \"nas attach\"", ""));
        assertEquals(1, source.getNumberOfDataKeys());
        store.closeDataStore();
    }

    @Test
    void searchReportsThePositionsOfMatchingKeys() throws Exception
    {
        String path = storeOf("search");
        AppDataStoreManager store = new AppDataStoreManager();
        store.createDataStore(path);
        Pa3LogSessionWriterInterface writer = store.createLogSessionWriter();
        Pa3KeyDescriptor kd = new Pa3KeyDescriptor("MSC", "com.ralnoto.pa3.msc", "Messages", Arrays.asList("msg"));
        writer.createKeyDescriptor(kd);
        String[] messages = { "RRC Connection Request", "NAS Attach", "RRC Release", "NAS Detach" };
        for (int i = 0; i < messages.length; i++) {
            Pa3DataKey key = new Pa3DataKey(1000L * (i + 1), kd);
            key.addDataItem("msg", messages[i]);
            writer.writeDataKey(key);
        }
        writer.closeLogSession();
        com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceInterface source = store.createDataAccessSession(null)
                .createDataSource("com.ralnoto.pa3.msc", Arrays.asList("MSC"), null, 10);

        java.util.concurrent.CompletableFuture<List<com.ralnoto.pa3.frm.models.Pa3SearchUpdateData>> done = new java.util.concurrent.CompletableFuture<>();
        source.searchForString((aStatus, aError, aData, aLeft) -> {
            if (aStatus == com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceNotificationInterface.UPDATE_STATUS.COMPLETED) {
                done.complete(aData);
            }
        }, "NAS");
        List<com.ralnoto.pa3.frm.models.Pa3SearchUpdateData> found = done.get(20, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(2, found.size());
        assertEquals(Arrays.asList(1, 3), Arrays.asList(found.get(0).getDataKeyIndex(), found.get(1).getDataKeyIndex()));
        store.closeDataStore();
    }

    @Test
    void advancedFilterReadsRtdXmlWithDeclaration() throws Exception
    {
        String path = storeOf("rtd");
        AppDataStoreManager store = new AppDataStoreManager();
        store.createDataStore(path);
        Pa3LogSessionWriterInterface writer = store.createLogSessionWriter();
        Pa3KeyDescriptor kd = new Pa3KeyDescriptor("MSC", "com.ralnoto.pa3.msc", "Messages", Arrays.asList("msg"));
        writer.createKeyDescriptor(kd);
        for (String cause : new String[] { "5", "7" }) {
            Pa3DataKey key = new Pa3DataKey(1000L, kd);
            key.setCodedDataBlock(new com.ralnoto.pa3.frm.models.entities.Pa3CodedDataBlock("RTD XML", "1.0.0",
                    ("<?xml version=\"1.0\"?>\n<cause><value>" + cause + "</value></cause>").getBytes("UTF-8")));
            writer.writeDataKey(key);
        }
        writer.closeLogSession();
        com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceInterface source = store.createDataAccessSession(null)
                .createDataSource("com.ralnoto.pa3.msc", Arrays.asList("MSC"), null, 10);
        java.util.concurrent.CompletableFuture<Object> done = new java.util.concurrent.CompletableFuture<>();
        source.updateUserFilterExpression((aStatus, aError, aData) -> {
            if (aStatus == com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceNotificationInterface.UPDATE_STATUS.COMPLETED)
                done.complete(aError);
        }, new com.ralnoto.pa3.frm.models.Pa3FilterExpression("", "cause == 7"));
        assertEquals("NONE", done.get(20, java.util.concurrent.TimeUnit.SECONDS).toString());
        assertEquals(1, source.getNumberOfDataKeys());
        store.closeDataStore();
    }

    @Test
    void aKeyReadDecodedKeepsItsCodedBlockForTheNextRead() throws Exception
    {
        String path = storeOf("decode");
        AppDataStoreManager store = new AppDataStoreManager();
        store.createDataStore(path);
        Pa3LogSessionWriterInterface writer = store.createLogSessionWriter();
        Pa3KeyDescriptor kd = new Pa3KeyDescriptor("MSC", "com.ralnoto.pa3.msc", "Messages", Arrays.asList("msg"));
        writer.createKeyDescriptor(kd);
        Pa3DataKey key = new Pa3DataKey(1000L, kd);
        key.setCodedDataBlock(new com.ralnoto.pa3.frm.models.entities.Pa3CodedDataBlock("RRC BIN", "1.0.0",
                "<cause><value>7</value></cause>".getBytes("UTF-8")));
        writer.writeDataKey(key);
        writer.closeLogSession();
        com.ralnoto.pa3.frm.interfaces.modules.Pa3DecoderModuleInterface decoder =
                new com.ralnoto.pa3.application.pa3guiapplication.core.SampleDecoderModule();
        com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceInterface source = store
                .createDataAccessSession((aVersion, aCoding, aIgnore) -> "RRC BIN".equals(aCoding) ? decoder : null)
                .createDataSource("com.ralnoto.pa3.msc", Arrays.asList("MSC"), null, 10);
        assertEquals("RTD XML", source.getDataKey(0, true).getCodedDataBlock().getCodedDataType());
        assertNotNull(source.getDataKey(0, true));
        assertEquals("RRC BIN", source.getDataKey(0, false).getCodedDataBlock().getCodedDataType());
        store.closeDataStore();
    }

    @Test
    void aLogOpenedAfterAnotherIsFilteredByItsOwnItemNames() throws Exception
    {
        AppDataStoreManager store = new AppDataStoreManager();
        for (String item : new String[] { "dir", "cause" }) {
            store.createDataStore(storeOf(item));
            Pa3LogSessionWriterInterface writer = store.createLogSessionWriter();
            Pa3KeyDescriptor kd = new Pa3KeyDescriptor("MSC", "com.ralnoto.pa3.msc", "Messages", Arrays.asList(item));
            writer.createKeyDescriptor(kd);
            for (String value : new String[] { "5", "7" }) {
                Pa3DataKey key = new Pa3DataKey(1000L, kd);
                key.addDataItem(item, value);
                writer.writeDataKey(key);
            }
            writer.closeLogSession();
            com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceInterface source = store.createDataAccessSession(null)
                    .createDataSource("com.ralnoto.pa3.msc", Arrays.asList("MSC"), null, 10);
            source.updateUserFilterExpression(new com.ralnoto.pa3.frm.models.Pa3FilterExpression(item + " == \"7\"", ""));
            assertEquals(1, source.getNumberOfDataKeys(), item);
            store.closeDataStore();
        }
    }

    @Test
    void searchNextAndPrevStopWhenNoResultCanBeShown()
    {
        com.ralnoto.pa3.frm.core.Pa3SearchProcessorAbstract processor = new com.ralnoto.pa3.frm.core.Pa3SearchProcessorAbstract() {
            public com.ralnoto.pa3.frm.core.Pa3DbProviderAbstract getSearchDbProvider() { return null; }
            public boolean onSetData(com.ralnoto.pa3.frm.models.Pa3SearchUpdateData aData) { return false; }
        };
        processor.getSearchData().add(new com.ralnoto.pa3.frm.models.Pa3SearchUpdateData(1, 1L, null));
        processor.getSearchData().add(new com.ralnoto.pa3.frm.models.Pa3SearchUpdateData(3, 2L, null));
        processor.onToolBarSearchNextClick();
        processor.onToolBarSearchPrevClick();
    }

    @Test
    void dataSourceWithoutDescriptorsAndWildcardFilterFindsKeys() throws Exception
    {
        String path = storeOf("nodesc");
        AppDataStoreManager store = new AppDataStoreManager();
        store.createDataStore(path);
        Pa3LogSessionWriterInterface writer = store.createLogSessionWriter();
        Pa3KeyDescriptor kd = new Pa3KeyDescriptor("MSC", "com.ralnoto.pa3.msc", "Messages", Arrays.asList("msg"));
        writer.createKeyDescriptor(kd);
        for (String msg : new String[] { "RRC Connection Request", "NAS Attach" }) {
            Pa3DataKey key = new Pa3DataKey(1000L, kd);
            key.addDataItem("msg", msg);
            writer.writeDataKey(key);
        }
        writer.closeLogSession();
        com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceInterface source = store.createDataAccessSession(null)
                .createDataSource("com.ralnoto.pa3.msc", java.util.Collections.emptyList(),
                        new com.ralnoto.pa3.frm.models.Pa3FilterExpression("msg IS EXIST", ""), 10);
        assertEquals(2, source.getNumberOfDataKeys());
        source.updateUserFilterExpression(new com.ralnoto.pa3.frm.models.Pa3FilterExpression("msg == \"nas*\"", ""));
        assertEquals(1, source.getNumberOfDataKeys());
        source.updateUserFilterExpression(new com.ralnoto.pa3.frm.models.Pa3FilterExpression("msg != NULL", ""));
        assertEquals(2, source.getNumberOfDataKeys());
        store.closeDataStore();
    }

    @Test
    void timeSearchOverSeveralPagesReportsTheNearestKey() throws Exception
    {
        String path = storeOf("timesearch");
        AppDataStoreManager store = new AppDataStoreManager();
        store.createDataStore(path);
        Pa3LogSessionWriterInterface writer = store.createLogSessionWriter();
        Pa3KeyDescriptor kd = new Pa3KeyDescriptor("MSC", "com.ralnoto.pa3.msc", "Messages", Arrays.asList("msg"));
        writer.createKeyDescriptor(kd);
        for (int i = 1; i <= 5; i++) {
            writer.writeDataKey(new Pa3DataKey(1000L * i, kd));
        }
        writer.closeLogSession();
        com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceInterface source = store.createDataAccessSession(null)
                .createDataSource("com.ralnoto.pa3.msc", Arrays.asList("MSC"), null, 2);

        java.util.concurrent.CompletableFuture<List<com.ralnoto.pa3.frm.models.Pa3SearchUpdateData>> done = new java.util.concurrent.CompletableFuture<>();
        source.searchForString((aStatus, aError, aData, aLeft) -> done.complete(aData), "time:4000");
        List<com.ralnoto.pa3.frm.models.Pa3SearchUpdateData> found = done.get(20, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, found.size());
        assertEquals(3, found.get(0).getDataKeyIndex());
        assertEquals(4000L, found.get(0).getDataKeyTimeStamp().toMillis());
        store.closeDataStore();
    }

    @Test
    void iteratingAfterALookUpByIdStartsAtTheFirstKey() throws Exception
    {
        String path = storeOf("iterate");
        AppDataStoreManager store = new AppDataStoreManager();
        store.createDataStore(path);
        Pa3LogSessionWriterInterface writer = store.createLogSessionWriter();
        Pa3KeyDescriptor kd = new Pa3KeyDescriptor("MSC", "com.ralnoto.pa3.msc", "Messages", Arrays.asList("msg"));
        writer.createKeyDescriptor(kd);
        for (int i = 1; i <= 4; i++) {
            writer.writeDataKey(new Pa3DataKey(1000L * i, kd));
        }
        writer.closeLogSession();
        com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceInterface source = store.createDataAccessSession(null)
                .createDataSource("com.ralnoto.pa3.msc", Arrays.asList("MSC"), null, 2);
        long id = source.getDataKey(3, false).getId();
        source.getDataKey(0, false);
        source.getDataKeyById(id, false);
        List<Long> times = new java.util.ArrayList<>();
        for (Pa3DataKey key : source) {
            times.add(key.getTimestamp().toMillis());
        }
        assertEquals(Arrays.asList(1000L, 2000L, 3000L, 4000L), times);
        store.closeDataStore();
    }
}
