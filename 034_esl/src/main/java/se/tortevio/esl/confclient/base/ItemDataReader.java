/*
 * Contract for reading item data for previews. It covers connection state, a list of fetched items
 * with one selected index, property values per item, item files, and field data for a model view.
 * fetchItem reports its outcome as an ItemFetchResult and declares no exceptions.
 */
package se.tortevio.esl.confclient.base;

import java.util.List;

import se.tortevio.basesupport.pojo.file.FileContentWrapper;
import se.tortevio.basesupport.pojo.file.FileType;
import se.tortevio.basesupport.pojo.file.FileWrapper;
import se.tortevio.basesupport.pojo.iteminfo.Item;
import se.tortevio.eslconfig.configpojo.ESLFieldData;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

public interface ItemDataReader {

    enum ItemFetchResult {
        OK,
        DOES_NOT_EXIST,
        ALREADY_IN_LIST,
        SERVER_ERROR
    }

    boolean isConnected();

    EslStorageException getConnectionException();

    int getNumItems();

    String getItemCaption(int itemIndex, int propertyIndex);

    String getPropertyData(EslMultiItemProperty property, int itemIndex);

    String getPropertyData(EslMultiItemProperty property);

    Item getItemData(int index);

    /**
     * PrintExportListener treats a null result here as meaning that no item data is available.
     */
    Item getItemData();

    void loadItemAndImageDataFromServer();

    ItemFetchResult fetchItem(String itemId);

    int getIndexPos(String itemId);

    List<FileWrapper> getFiles(FileType fileType, String itemId);

    FileContentWrapper getFile(FileWrapper file);

    boolean validateFile(FileWrapper file);

    public boolean storeFile(FileContentWrapper content);

    int getSelectedIndex();

    void setSelectedIndex(int index);

    ESLFieldData getESLFieldData(ESLModel eslModel, ESLView view);

    void deleteFile(FileWrapper file);
}
