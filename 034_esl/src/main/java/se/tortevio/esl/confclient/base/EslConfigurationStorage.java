/*
 * Contract for the client's access to configuration storage. It covers reading and saving ESL
 * model and product configurations, device capabilities, item data, IPF and IR key settings,
 * server versions and system parameters, together with printing and connection control. Methods
 * that declare EslStorageException report storage failures through it; the rest declare no checked
 * exception.
 */
package se.tortevio.esl.confclient.base;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import se.tortevio.basesupport.pojo.general.GlobalParameter;
import se.tortevio.basesupport.pojo.general.VersionEntry;
import se.tortevio.basesupport.pojo.iteminfo.Item;
import se.tortevio.basesupport.util.SystemParameters;
import se.tortevio.esl.confclient.ApplicationConfiguration;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.esl.type.DeviceCapabilityReaderInternal;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLProduct;
import se.tortevio.eslconfig.configpojo.ESLType;
import se.tortevio.eslconfig.factories.ESLConfig;
import se.tortevio.serverapi.ec.EslMultiItemProperty;
import se.tortevio.serverapi.ec.IPFEntry;
import se.tortevio.serverapi.ec.IRKeyButtonEntry;

public interface EslConfigurationStorage {

    ApplicationConfiguration getApplicationConfiguration();

    void isEslModelsInUse(List<ESLModel> eslModels);

    void renewConnection();

    void saveEslProducts(List<ESLProduct> products) throws EslStorageException;

    /**
     * Returns the whole configuration as one ESLConfig.
     */
    ESLConfig getFullConfig() throws EslStorageException;

    List<EslModelConfiguration> readEslModelConfigurations() throws EslStorageException;

    /**
     * One of three overloads of readEslModelConfigurations, the others taking no argument or a
     * boolean.
     */
    List<EslModelConfiguration> readEslModelConfigurations(int typeId) throws EslStorageException;

    void saveEslModelConfiguration(EslModelConfiguration modelConfiguration) throws EslStorageException;

    void saveEslProductConfiguration(ESLProduct product) throws EslStorageException;

    void removeEslModelConfiguration(ESLModel eslModel) throws EslStorageException;

    Collection<DeviceCapabilities> getEslCapabilities();

    DeviceCapabilities getEslCapabilities(int typeId);

    /**
     * PrintExportListener fetches this reader once, at construction, and reuses it.
     */
    ItemDataReader getItemDataReader();

    /**
     * Item lookup by index and the selected item, matching the same pair of calls on
     * ItemDataReader.
     */
    Item getItemData(int index);

    Item getSelectedItemData();

    List<EslMultiItemProperty> getItemProperties();

    Set<IPFEntry> getAvailableIpfs() throws EslStorageException;

    String getServerVersion() throws EslStorageException;

    void updateIPFConfig(List<IPFEntry> ipfs) throws EslStorageException;

    List<VersionEntry> getServerJarVersions() throws EslStorageException;

    /**
     * PrintExportListener passes the current item's ITEMID property here and shows any
     * EslStorageException message in a dialog.
     */
    void print(ESLModel eslModel, String itemId) throws EslStorageException;

    List<GlobalParameter> getGlobalParameters();

    List<IRKeyButtonEntry> getIRKeyConfiguration();

    void saveIRKeyConfiguration(List<IRKeyButtonEntry> buttons);

    public List<EslModelConfiguration> readEslModelConfigurations(boolean onlyInUse) throws EslStorageException;

    void setModelAsDefault(ESLModel eslModel);

    List<ESLType> getEslTypes();

    Object getSystemParameter(SystemParameters parameter);

    /**
     * EslModelConfiguration.getDeviceCapabilities looks up the capabilities of each compatible
     * type through this reader.
     */
    DeviceCapabilityReaderInternal getDeviceCapabilityReader();

    boolean isAuthorized(String user, String password);

    boolean isHttpsCertificateWarning();

    void forceUpdateByEslType(Set<Integer> eslTypeIds);

    boolean isEslModelInUse(ESLModel eslModel);

    /**
     * Unlike getOldConfigVersion, this version read can fail with EslStorageException.
     */
    long getConfigVersion() throws EslStorageException;

    long getOldConfigVersion();

    void clearCache();

}
