/*
 * Loads, caches and saves ESL configuration through an ESLConfigPricerServerConnection. Most calls
 * create that connection on first use through renewConnection. The full configuration is cached in
 * econf by readEslConfig, and every save, remove or IPF update sets it back to null so the next
 * read fetches it again. Split models are stored on the server with one copy of each field per
 * screen part. Reads strip those copies (link order above zero), and saves rebuild them just
 * before sending and remove them again afterwards. Server failures are either wrapped in
 * EslStorageException or logged, with a fallback value returned.
 */
package se.tortevio.esl.confclient.serverconn;

import com.google.inject.Inject;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.basesupport.pojo.general.GlobalParameter;
import se.tortevio.basesupport.pojo.general.VersionEntry;
import se.tortevio.basesupport.pojo.iteminfo.Item;
import se.tortevio.basesupport.pojo.prc.ItemProperty;
import se.tortevio.basesupport.util.SystemParameters;
import se.tortevio.esl.confclient.ApplicationConfiguration;
import se.tortevio.esl.confclient.base.EslConfigurationStorage;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.base.EslStorageException;
import se.tortevio.esl.confclient.base.ItemDataReader;
import se.tortevio.esl.confclient.consistency.EslProductConsistencyCheck;
import se.tortevio.esl.confclient.controller.UndoManager;
import se.tortevio.esl.confclient.serverconn.ESLConfigPricerServerConnection.PricerServerException;
import se.tortevio.esl.image.shapes.DrawShape;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.esl.type.DeviceCapabilityReaderInternal;
import se.tortevio.eslconfig.configpojo.ESLConversion;
import se.tortevio.eslconfig.configpojo.ESLConversionArgument;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLGfxFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLProduct;
import se.tortevio.eslconfig.configpojo.ESLRule;
import se.tortevio.eslconfig.configpojo.ESLType;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.configpojo.EslLedFieldPresentation;
import se.tortevio.eslconfig.factories.ESLConfig;
import se.tortevio.eslconfig.factories.ShapeFactory;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.ec.ECEslFieldPresBase;
import se.tortevio.serverapi.ec.ECEslFieldPresGfxEntry;
import se.tortevio.serverapi.ec.ECEslFieldPresLedEntry;
import se.tortevio.serverapi.ec.EslMultiItemProperty;
import se.tortevio.serverapi.ec.IPFEntry;
import se.tortevio.serverapi.ec.IRKeyButtonEntry;
import se.tortevio.serverapi.enums.ESLOrientation;
import se.tortevio.serverapi.exception.ApiConstraintViolationException;

/**
 * Makes ESL configurations persistent.
 *
 */
public class PricerServerConfigurationStorage implements EslConfigurationStorage {
    private static final Logger log = LogManager.getLogger(PricerServerConfigurationStorage.class);

    /**
     * Null until renewConnection runs; renewConnection also replaces an existing connection with a
     * new one.
     */
    private ESLConfigPricerServerConnection configConnection;
    /**
     * Cached configuration with split-field copies already stripped; null means it must be read
     * again before use.
     */
    private ESLConfig econf;
    private final ItemDataReader itemDataReader;
    private final UndoManager undoManager;
    private DeviceCapabilityReaderInternal devCap;
    /**
     * Version recorded by readEslConfig and by saveIRKeyConfiguration; it stays 0 until one of
     * them succeeds.
     */
    private long configVersion;
    /**
     * Filled once by getItemProperties and kept until clearCache resets it.
     */
    private List<EslMultiItemProperty> itemPropertyList = null;
    /**
     * Filled by getGlobalParameters only on success, so a failed fetch is retried on the next
     * call.
     */
    private List<GlobalParameter> globalParameters = null;
    private ApplicationConfiguration applicationConfiguration;

    /**
     * Fixed at construction; renewConnection reuses it but reads token, user and port from the
     * configuration again each time.
     */
    private String host = "";
    /**
     * Time in milliseconds of the last in-use query; starting at 0 makes the first check always
     * ask the server.
     */
    private long inUseCachetime;
    /**
     * Maps model name to the in-use flag last reported by the server.
     */
    Map<String, Boolean> isInUseCache;

    /**
     * Constructor that uses the ESL information from the connected Pricer server.
     *
     * @param applicationConfiguration application config parameters
     */
    @Inject
    public PricerServerConfigurationStorage(ApplicationConfiguration applicationConfiguration, ItemDataReader itemDataReader,
                                            UndoManager undoManager) {
        // No connection is opened here; the first call that needs one creates it.
        this.host = applicationConfiguration.getHost();
        this.itemDataReader = itemDataReader;
        this.undoManager = undoManager;
        this.applicationConfiguration = applicationConfiguration;
        isInUseCache = new HashMap<>();
    }

    @Override
    public ApplicationConfiguration getApplicationConfiguration() {
        return applicationConfiguration;
    }

    @Override
    public void renewConnection() {
        configConnection = new ESLConfigPricerServerConnection(host, applicationConfiguration.getLoginToken(),
                applicationConfiguration.getUser(), applicationConfiguration.getPort());
    }

    /**
     * Always asks the server, and the answer is not stored in configVersion.
     */
    @Override
    public long getConfigVersion() throws EslStorageException {
        try {
            if (configConnection == null) {
                renewConnection();
            }
            return configConnection.configVersion();
        } catch (PricerServerException e) {
            log.warn("L45615 : getConfigVersion failed " + e.getMessage());
            throw new EslStorageException(e.getMessage());
        }
    }

    @Override
    public long getOldConfigVersion() {
        // Unlike getConfigVersion this makes no server call, so comparing the two shows whether
        // the server changed since the last read.
        return configVersion;
    }

    @Override
    public List<EslModelConfiguration> readEslModelConfigurations() throws EslStorageException {
        return readEslModelConfigurations(true);
    }

    @Override
    public ESLConfig getFullConfig() throws EslStorageException {
        if (econf == null) {
            readEslConfig();
        }
        return econf;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<EslModelConfiguration> readEslModelConfigurations(boolean forceReload) throws EslStorageException {
        // A forced reload replaces econf even when it is already loaded.
        if (econf == null || forceReload) {
            readEslConfig();
        }

        // Each product is checked against the server's IPF set before models are built; the list
        // handed to check is new and is not read afterwards.
        EslProductConsistencyCheck checker = new EslProductConsistencyCheck(getAvailableIpfs());
        for (ESLProduct p : econf.getCiToESLProduct().values()) {
            checker.check(p, new ArrayList<>());
        }

        List<EslModelConfiguration> modelConfigs = new ArrayList<EslModelConfiguration>();
        for (ESLModel m : econf.getCiToESLModel().values()) {
            // Throws IllegalArgumentException, which is not caught here, when the model's product
            // has no connected ESL type.
            int eslTypeId = getFirstEslTypeId(m);
            DeviceCapabilities dc = getDeviceCapabilityReader().getDeviceCapabilities(eslTypeId);
            // Models whose type has no known capabilities are logged and left out of the result.
            if (dc != null) {
                modelConfigs.add(new EslModelConfiguration(m, dc));
            } else {
            	log.warn("W70007 : DB contains configuration for unknown ESL type " + eslTypeId);
            }
        }

        // Sort by display type, then by model name
        modelConfigs.sort((emc1, emc2) -> {
            // Enum constants are single instances, so != compares display types correctly; emc2
            // minus emc1 puts higher ordinals first, e.g. ordinal 2 before ordinal 0.
            if (emc1.getDisplayType() != emc2.getDisplayType()) {
                return emc2.getDisplayType().ordinal() - emc1.getDisplayType().ordinal();
            }

            // Within one display type, model names sort in ascending String order, which is
            // case-sensitive.
            return emc1.getEslModel().getName().compareTo(emc2.getEslModel().getName());
        });

        return modelConfigs;
    }

    /**
     * Only the first connected type is used, even when a product has several.
     */
    private int getFirstEslTypeId(ESLModel model) {
        List<ESLType> types = model.getProduct().getConnectedEslTypesImmutable();
        if (types.isEmpty()) {
            throw new IllegalArgumentException("ESLModel " + model + " has no connected ESLType");
        }
        return types.get(0).getEslTypeId();
    }

    @Override
    public List<EslModelConfiguration> readEslModelConfigurations(int typeId) throws EslStorageException {
        // Unlike the no-argument variant this reuses the cached configuration and only reads it
        // when none is loaded.
        if (econf == null) {
            readEslConfig();
        }

        List<EslModelConfiguration> modelConfigs = new ArrayList<EslModelConfiguration>();
        ESLProduct product = econf.getProduct(typeId);
        // An unknown type id or a type without capabilities gives an empty list rather than an
        // error.
        if (product == null) {
            return modelConfigs;
        }

        EslProductConsistencyCheck checker = new EslProductConsistencyCheck(getAvailableIpfs());
        checker.check(product, new ArrayList<>());

        DeviceCapabilities dc = getDeviceCapabilityReader().getDeviceCapabilities(typeId);
        if (dc == null) {
            return modelConfigs;
        }

        for (ESLModel m : product.getAllModels())
            modelConfigs.add(new EslModelConfiguration(m, dc));

        return modelConfigs;
    }

    @Override
    public void saveEslModelConfiguration(EslModelConfiguration modelConf) throws EslStorageException {
        // Removing any model with the same id before adding keeps the product from holding the
        // edited model twice; the whole product is then saved.
        modelConf.getEslModel().getProduct().getAllModels()
                .removeIf(p -> p.getId().equals(modelConf.getEslModel().getId()));
        modelConf.getEslModel().getProduct().addEslModel(modelConf.getEslModel());
        saveEslProductConfiguration(modelConf.getEslModel().getProduct());
    }

    @Override
    public void saveEslProductConfiguration(ESLProduct eslProduct) throws EslStorageException {

        // The check runs on the product as edited, before split copies are added.
        EslProductConsistencyCheck checker = new EslProductConsistencyCheck(getAvailableIpfs());
        checker.check(eslProduct, new ArrayList<>());

        Map<ESLView, List<ESLField>> addedFields = new HashMap<>();
        for (ESLModel eslModel : eslProduct.getAllModelsIncludingDisabled()) {

            // If split product, make sure that all fields are replicated in list of views before they are saved to db
            if (eslModel.getHorizontalSplits() <= 0 && eslModel.getVerticalSplits() <= 0) {
                continue;
            }

            // For 90 and 270 degree orientations width and height are swapped so parts are
            // measured in the rotated layout.
            Dimension fullSize = eslModel.getEslTypeForModel().getDriver().getDmLabelScreenResolution();
            if (eslModel.getOrientation().equals(ESLOrientation.DEGREES_90) || eslModel.getOrientation().equals(ESLOrientation.DEGREES_270)) {
                fullSize = new Dimension(fullSize.height, fullSize.width);
            }

            // Each part's size is the screen minus the dividing lines, divided evenly: width 296,
            // one split and line width 2 give (296-2)/2 = 147, and integer division drops any
            // remainder.
            int partWidth =
                    (fullSize.width - (eslModel.getHorizontalSplits() * eslModel.getSplitLineWidth())) / (eslModel.getHorizontalSplits() + 1);
            int partHeigt =
                    (fullSize.height - (eslModel.getVerticalSplits() * eslModel.getSplitLineWidth())) / (eslModel.getVerticalSplits() + 1);
            for (ESLView view : eslModel.getAllViews()) {
                List<ESLField> duplicatedFields = new ArrayList<>();
                for (ESLField field : view.getAllFieldsImmutable()) {
                    // Every part except (h=0, v=0) gets a copy, because that part is covered by
                    // the original field.
                    for (int v = 0; v <= eslModel.getVerticalSplits(); v++) {
                        for (int h = 0; h <= eslModel.getHorizontalSplits(); h++) {
                            if (v == 0 && h == 0) {
                                continue;
                            }
                            // Parts are numbered row by row as (H+1)*v+h, which reduces to h when
                            // v is 0; with H=1 and V=1, part (1,0) gets 1, (0,1) gets 2 and (1,1)
                            // gets 3.
                            int linkOrder = (v == 0) ? h : ((eslModel.getHorizontalSplits() + 1) * v) + h;
                            log.debug("D80108 : linkorder: " + linkOrder);
                            ESLField nf = copyField(linkOrder, field, partWidth, partHeigt, h, v, eslModel.getSplitLineWidth());
                            view.addField(nf);
                            duplicatedFields.add(nf);
                        }
                    }
                }
                // Only views that received copies are recorded for the cleanup below.
                if (duplicatedFields.size() > 0) {
                    addedFields.put(view, duplicatedFields);
                }
            }
        }

        try {
            if (configConnection == null) {
                renewConnection();
            }
            // The product is sent with the copies still attached to its views.
            configConnection.saveProduct(eslProduct);
        } catch (PricerServerException e) {
            log.error("E70041 : Save failed: " + e.getMessage());
            throw new EslStorageException(e.getMessage());
        } finally {
            // after this we need to remove duplicated fields before the view can be used again.
            if (addedFields.size() > 0) {
                for (ESLView view : addedFields.keySet()) {
                    for (ESLField f : view.getAllFieldsImmutable()) {
                        if (f.getLinkOrder() != 0) {
                            view.removeField(f);
                        }
                    }
                }
            }
        }

        // Reached only when the save succeeded, so a failed save keeps the cached configuration
        // and the undo history.
        econf = null;
        undoManager.clearUndoBuffer();
    }

    @Override
    public void saveEslProducts(List<ESLProduct> eslProducts) throws EslStorageException {

        // One checker, built from the IPF set read once, serves the whole batch.
        EslProductConsistencyCheck checker = new EslProductConsistencyCheck(getAvailableIpfs());

        Map<ESLProduct, Map<ESLView, List<ESLField>>> productAddedFieldsMap = new HashMap<>();

        for (ESLProduct eslProduct : eslProducts) {
            checker.check(eslProduct, new ArrayList<>());
            Map<ESLView, List<ESLField>> addedFields = new HashMap<>();
            for (ESLModel eslModel : eslProduct.getAllModelsIncludingDisabled()) {

                // If split product, make sure that all fields are replicated in list of views before they are saved to db
                if (eslModel.getHorizontalSplits() <= 0 && eslModel.getVerticalSplits() <= 0) {
                    // Each model stores the same per-product map, so the cleanup lookup finds an
                    // entry for the product even when none of its models are split.
                    productAddedFieldsMap.put(eslProduct, addedFields);
                    continue;
                }

                Dimension fullSize = eslModel.getEslTypeForModel().getDriver().getDmLabelScreenResolution();
                if (eslModel.getOrientation().equals(ESLOrientation.DEGREES_90) || eslModel.getOrientation().equals(ESLOrientation.DEGREES_270)) {
                    fullSize = new Dimension(fullSize.height, fullSize.width);
                }

                int partWidth =
                        (fullSize.width - (eslModel.getHorizontalSplits() * eslModel.getSplitLineWidth())) / (eslModel.getHorizontalSplits() + 1);
                int partHeigt =
                        (fullSize.height - (eslModel.getVerticalSplits() * eslModel.getSplitLineWidth())) / (eslModel.getVerticalSplits() + 1);
                for (ESLView view : eslModel.getAllViews()) {
                    List<ESLField> duplicatedFields = new ArrayList<>();
                    for (ESLField field : view.getAllFieldsImmutable()) {
                        for (int v = 0; v <= eslModel.getVerticalSplits(); v++) {
                            for (int h = 0; h <= eslModel.getHorizontalSplits(); h++) {
                                if (v == 0 && h == 0) {
                                    continue;
                                }
                                int linkOrder = (v == 0) ? h : ((eslModel.getHorizontalSplits() + 1) * v) + h;
                                log.debug("L46151 : linkorder: " + linkOrder);
                                ESLField nf = copyField(linkOrder, field, partWidth, partHeigt, h, v, eslModel.getSplitLineWidth());
                                view.addField(nf);
                                duplicatedFields.add(nf);
                            }
                        }
                    }
                    if (duplicatedFields.size() > 0) {
                        addedFields.put(view, duplicatedFields);
                    }
                }
                productAddedFieldsMap.put(eslProduct, addedFields);
            }
        }

        try {
            if (configConnection == null) {
                renewConnection();
            }
            // All products are sent in one call after every product has been prepared.
            configConnection.saveProducts(eslProducts);
        } catch (PricerServerException e) {
            log.error("L46152 : Save failed: " + e.getMessage());
            throw new EslStorageException(e.getMessage());
        } finally {
            // after this we need to remove duplicated fields before the view can be used again.

            for (ESLProduct eslProduct : eslProducts) {
                Map<ESLView, List<ESLField>> addedFields = productAddedFieldsMap.get(eslProduct);
                if (addedFields.size() > 0) {
                    for (ESLView view : addedFields.keySet()) {
                        for (ESLField f : view.getAllFieldsImmutable()) {
                            if (f.getLinkOrder() != 0) {
                                view.removeField(f);
                            }
                        }
                    }
                }
            }

            // Unlike the single-product save, the cache and undo buffer are cleared here even when
            // saving failed.
            econf = null;
            undoManager.clearUndoBuffer();
        }
    }

    /**
     * Builds the copy of a field for part (h, v) with a new ConfigId of -1 and the given link
     * order, translating graphic presentations into that part.
     */
    private ESLField copyField(int linkOrder, ESLField field, int partWidth, int partHeigt, int h, int v, int lineWidth) {
        ESLField nf = new ESLField(new ConfigId(-1), field.getType(), linkOrder);

        List<ESLFieldPresentation> allFieldPresentations = field.getAllFieldPresentationsImmutable();
        // Presentation indexes for the copy start at the original's presentation count and rise by
        // one each time; with three presentations they are 3, 4 and 5.
        int i = allFieldPresentations.size();
        for (ESLFieldPresentation fp : allFieldPresentations) {
            try {
            // The presentation is first turned into its server form sized to one part, and the
            // local presentation is rebuilt from that form.
            ECEslFieldPresBase x = fp.getRemotePresentation(nf.getId(), i++, partWidth, partHeigt);
            if (x instanceof ECEslFieldPresGfxEntry) {
                ECEslFieldPresGfxEntry nfp = (ECEslFieldPresGfxEntry) x;
                DrawShape shape =
                        ShapeFactory.create(nfp, fp.getRuleAggregationItemData(), fp.getRuleAggregationConvResult());
                // Shifts the shape by whole parts plus dividing lines: part width 147, line width
                // 2 and h=1 move it 149 to the right.
                shape.translate((partWidth + lineWidth) * h, (partHeigt + lineWidth) * v);
                // Assumes ShapeFactory returns an ESLGfxFieldPresentation; any other shape would
                // raise ClassCastException here.
                ESLGfxFieldPresentation gfxfp = (ESLGfxFieldPresentation) shape;
                copyRulesAndConversions(fp, gfxfp);
                nf.addPresentation((ESLGfxFieldPresentation) shape);
            } else if (x instanceof ECEslFieldPresLedEntry) {
                ECEslFieldPresLedEntry newFieldPres = (ECEslFieldPresLedEntry) x;
                // LED presentations are rebuilt from the server form without any translation,
                // since they have no position to shift.
                EslLedFieldPresentation nfp = new EslLedFieldPresentation(newFieldPres.getHardcodedArgument(),
                        newFieldPres.getItempropertyId(), newFieldPres.getRuleAggregationItemData(),
                                newFieldPres.getRuleAggregationConvResult());
                copyRulesAndConversions(fp, nfp);
                nf.addPresentation(nfp);
            }
            } catch (ApiConstraintViolationException ex) {
                // A presentation that violates an API constraint is logged and left out, and the
                // remaining presentations are still copied.
                log.error("E110161 : Failed to save configuration.", ex);
            }
        }

        return nf;
    }

    /**
     * Gives the copy new rule and conversion objects with the same class and arguments, so the
     * copy and the original share none of them.
     */
    private void copyRulesAndConversions(ESLFieldPresentation fp, ESLFieldPresentation fieldPresentation) {
        for (ESLRule rule : fp.getAllRulesImmutable()) {
            ESLRule newRule = new ESLRule(rule.getClazz(), rule.getMultiProp(), rule.getArgument());
            fieldPresentation.addRuleAutoPlace(newRule);
        }

        for (ESLConversion conversion : fp.getAllConversionsImmutable()) {
            ESLConversion newConversion = new ESLConversion(conversion.getClazz());

            // Conversion arguments are copied in the order getAllArguments returns them, keeping
            // both the argument and the item property id.
            for (ESLConversionArgument conversionArgument : conversion.getAllArguments()) {
                newConversion.addArgument(
                        new ESLConversionArgument(conversionArgument.getArgument(), conversionArgument.getItempropertyId()));
            }

            fieldPresentation.addConversion(newConversion);
        }
    }

    @Override
    public void removeEslModelConfiguration(ESLModel eslModel) throws EslStorageException {
        ESLProduct prod = eslModel.getProduct();
        try {
            // The count includes disabled models, so the whole product is removed from the server
            // only when this is its last model of any kind.
            if (prod.getAllModelsIncludingDisabled().size() == 1) {
                if (configConnection == null) {
                    renewConnection();
                }
                configConnection.removeProduct(prod);
            } else {
                // The model is removed locally first; failures from this save arrive as
                // EslStorageException and skip the restore below.
                prod.removeEslModel(eslModel);
                saveEslProductConfiguration(prod);
            }
        } catch (PricerServerException e) {
            log.error("E70045 : Remove failed: " + e.getMessage());
            // After a failed server removal, the model is added back when it no longer points to a
            // product.
            if (eslModel.getProduct() == null) {
                prod.addEslModel(eslModel);
            }
            throw new EslStorageException(e.getMessage());
        }

        // Reached only on success, so a failed remove keeps the cached configuration.
        econf = null;
    }

    @Override
    public Collection<DeviceCapabilities> getEslCapabilities() {
        return getDeviceCapabilityReader().getAllDeviceCapabilitiesForClientConfiguration();
    }

    @Override
    public DeviceCapabilities getEslCapabilities(int typeId) {
        return getDeviceCapabilityReader().getDeviceCapabilities(typeId);
    }

    @Override
    public ItemDataReader getItemDataReader() {
        return itemDataReader;
    }

    @Override
    public List<EslMultiItemProperty> getItemProperties() {
        // The list is stored before the server call, so a failure caches an empty or partial list
        // until clearCache resets it.
        if (itemPropertyList == null) {
            itemPropertyList = new ArrayList<>();
            try {
                if (configConnection == null) {
                    renewConnection();
                }
                for (ItemProperty prop : configConnection.getItemProperties()) {
                    // Only each property's id is kept, wrapped as an EslMultiItemProperty.
                    itemPropertyList.add(new EslMultiItemProperty(prop.getId()));
                }
            } catch (PricerServerException e) {
                log.error("E70062 : getItemProperties failed: " + e.getMessage());
            }
        }
        return itemPropertyList;
    }

    @Override
    public Set<IPFEntry> getAvailableIpfs() throws EslStorageException {
        if (econf == null) {
            readEslConfig();
        }
        return econf.getIpfs();
    }

    /**
     * The configuration and its version are fetched in two separate calls.
     */
    private void readEslConfig() throws EslStorageException {
        try {
            if (configConnection == null) {
                renewConnection();
            }
            econf = configConnection.getESLConfig();
            configVersion = configConnection.configVersion();
        } catch (PricerServerException e) {
            log.error("E70037 : getESLConfig failed: " + e.getMessage(), e);
            throw new EslStorageException(e.getMessage());
        }

        // Removes fields duplicated for split models

        econf.getCiToESLModel().values().stream().filter(model -> model.getHorizontalSplits() > 0 || model.getVerticalSplits() > 0)
                .forEach(model -> model.getAllViews()
                        .forEach(view -> view.getAllFieldsImmutable().stream().filter(f -> f.getLinkOrder() > 0)
                                .forEach(f -> view.removeField(f))));

        // The same stripping is applied to models reached through their products, in case these
        // are held separately from the model map.
        econf.getCiToESLProduct().values().forEach(eslProduct -> eslProduct.getAllModels().forEach(model -> {
            if (model.getHorizontalSplits() > 0 || model.getVerticalSplits() > 0) {
                model.getAllViews().forEach(view -> view.getAllFieldsImmutable().stream().filter(f -> f.getLinkOrder() > 0)
                        .forEach(view::removeField));
            }
        }));

        List<ConfigId> fieldsToBeRemoved = econf.getCiToESLField().values().stream().filter(f -> f.getLinkOrder() > 0)
                .map(field -> field.getId()).collect(Collectors.toList());
        // Removing ids from keySet removes the matching entries from the backing field map, so the
        // copies drop out of the id lookup too.
        econf.getCiToESLField().keySet().removeAll(fieldsToBeRemoved);

    }

    @Override
    public String getServerVersion()
            throws EslStorageException {
        try {
            // Unlike most methods this does not create a connection, so it needs one to exist
            // already.
            return configConnection.getServerVersion();
        } catch (PricerServerException e) {
            log.error("E70034 : getServerVersion failed", e);
            throw new EslStorageException(e.getMessage());
        }
    }

    @Override
    public void updateIPFConfig(List<IPFEntry> ipfs) throws EslStorageException {
        try {
            if (configConnection == null) {
                renewConnection();
            }
            configConnection.updateIPFConfig(ipfs);
            // Cleared only after a successful update, so the next getAvailableIpfs reads the new
            // IPF set.
            econf = null;
        } catch (PricerServerException e) {
            log.error("E70071 : updateIPFConfig failed", e);
            throw new EslStorageException(e.getMessage());
        }
    }

    @Override
    public List<VersionEntry> getServerJarVersions() throws EslStorageException {
        try {
            if (configConnection == null) {
                renewConnection();
            }
            return configConnection.getServerJarVersions();
        } catch (PricerServerException e) {
            log.error("E70077 : getServerJarVersions failed", e);
            throw new EslStorageException(e.getMessage());
        }
    }

    @Override
    public Item getItemData(int index) {
        return itemDataReader.getItemData(index);
    }

    @Override
    public Item getSelectedItemData() {
        // Uses the reader's selected index to choose which item's data to return.
        return itemDataReader.getItemData(itemDataReader.getSelectedIndex());
    }

    @Override
    public void print(ESLModel model, String itemId) {
        try {
            if (configConnection == null) {
                renewConnection();
            }
            configConnection.print(model, itemId);
        } catch (PricerServerException ex) {
            // Print failures are only logged, and the caller is not told.
            log.error("E80032 : print failed " + ex.getMessage(), ex);
        }
    }

    @Override
    public List<GlobalParameter> getGlobalParameters() {
        if (globalParameters == null) {
            try {
                if (configConnection == null) {
                    renewConnection();
                }
                globalParameters = configConnection.getGlobalParameters();
            } catch (PricerServerException ex) {
                log.error("E70112 : getGlobalParameters failed: " + ex.getMessage(), ex);
                // The empty fallback is returned but not stored, so the next call asks the server
                // again.
                return new ArrayList<>();
            }
        }
        return globalParameters;
    }

    @Override
    public List<IRKeyButtonEntry> getIRKeyConfiguration() {
        try {
            if (configConnection == null) {
                renewConnection();
            }
            // Not cached, so every call asks the server.
            return configConnection.getIRKeyConfiguration();
        } catch (PricerServerException ex) {
            log.error("E70115 : getIRKeyConfiguration failed: " + ex.getMessage(), ex);
            return new ArrayList<>();
        }
    }

    @Override
    public void saveIRKeyConfiguration(List<IRKeyButtonEntry> irKeyButtonEntries) {
        try {
            if (configConnection == null) {
                renewConnection();
            }
            configConnection.saveIRKeyConfiguration(irKeyButtonEntries);
            // Refreshing the version after this save keeps getOldConfigVersion in line with the
            // server after the client's own change.
            configVersion = configConnection.configVersion();
        } catch (PricerServerException ex) {
            log.error("E70116 : saveIRKeyConfiguration failed: " + ex.getMessage(), ex);
        }
    }

    @Override
    public void setModelAsDefault(ESLModel model) {
        try {
            if (configConnection == null) {
                renewConnection();
            }
            configConnection.setModelAsDefault(model);
            // The forced reload refreshes econf so the new default is visible to later reads.
            readEslModelConfigurations(true);
        } catch (EslStorageException | PricerServerException ex) {
            log.error("E80060 : setModelAsDefault failed: " + ex.getMessage(), ex);
            // Failures are shown in a dialog with no parent window, using the information icon
            // even though the title says error.
            JOptionPane.showMessageDialog(null, "Failed to save default esl model", "Error Message",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Retrieves the complete ESL Type list, sorted by article.
     */
    @Override
    public List<ESLType> getEslTypes() {
        if (econf == null) {
            try {
                readEslConfig();
            } catch (EslStorageException e) {
                log.error("L46485 : error reading configuration", e);
            }
        }
        List<ESLType> types = new ArrayList<>(econf.getCiToESLType().values());
        // Types are sorted by their driver's article in ascending order.
        types.sort(Comparator.comparing(o -> o.getDriver().getArticle()));

        return types;
    }

    @Override
    public boolean isEslModelInUse(ESLModel model) {
        try {
            if (configConnection == null) {
                renewConnection();
            }
            // The server is asked again when the cache is older than 2 seconds or does not
            // hold this model. A refresh clears the cache first, so it then holds only this model.
            if (System.currentTimeMillis() - inUseCachetime > 2000
                    || !isInUseCache.containsKey(model.getName())) {
                inUseCachetime = System.currentTimeMillis();
                isInUseCache.clear();

                List<ESLModel> models = new ArrayList<>();
                models.add(model);
                isInUseCache.putAll(configConnection.isEslModelsInUse(models));
            }
            // The result is null when the server left out the model, and unboxing that null
            // throws.
            return isInUseCache.get(model.getName());
        } catch (PricerServerException ex) {
            log.error("E110068 : isEslModelInUse failed.", ex);
            // A server failure reports the model as in use.
            return true;
        }
    }

    /**
     * Only fills the cache, adding entries without clearing it, and returns nothing.
     */
    @Override
    public void isEslModelsInUse(List<ESLModel> eslModels) {
        try {
            if (configConnection == null) {
                renewConnection();
            }
            boolean containsAllKeys = true;
            for (ESLModel eslModel : eslModels) {
                if (!isInUseCache.containsKey(eslModel.getName())) {
                    containsAllKeys = false;
                    break;
                }
            }
            // Both conditions must hold: within 2000 ms of the last query nothing is fetched, even
            // when some names are missing from the cache.
            if (System.currentTimeMillis() - inUseCachetime > 2000 && !containsAllKeys) {
                isInUseCache.putAll(configConnection.isEslModelsInUse(eslModels));
                // Here the timestamp is set after the query, whereas isEslModelInUse sets it
                // before.
                inUseCachetime = System.currentTimeMillis();
            }
        } catch (PricerServerException ex) {
            log.debug("L46148 : isEslModelsInUse call failed + " + ex.getMessage(), ex);
        }
    }

    @Override
    public Object getSystemParameter(SystemParameters systemParameter) {
        try {
            if (configConnection == null) {
                renewConnection();
            }
            return configConnection.getSystemParameter(systemParameter);
        } catch (PricerServerException ex) {
            log.error("E90082 : getSystemParameter failed: " + ex.getMessage(), ex);
            // A failed lookup returns null, so callers must handle a missing value.
            return null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public DeviceCapabilityReaderInternal getDeviceCapabilityReader() {
        // A failure leaves devCap null, so the next call tries again and callers may receive null
        // meanwhile.
        if (devCap == null) {
            try {
                if (configConnection == null) {
                    renewConnection();
                }
                devCap = configConnection.getDeviceCapabilityReader();
            } catch (PricerServerException ex) {
                log.error("E110187 : getDeviceCapabilityReader failed: " + ex.getMessage(), ex);
            }
        }
        return devCap;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isAuthorized(String user, String token) {
        try {
            if (configConnection ==  null) {
                renewConnection();
            }
            return configConnection.isAuthorized(user, token);
        } catch (PricerServerException ex) {
            log.error("L52238 : Failed to authorize user.", ex);
            // A server failure counts as not authorized.
            return false;
        }
    }

    @Override
    public boolean isHttpsCertificateWarning() {
        // Uses the existing connection without creating one.
        return configConnection.isHttpsCertificateWarning();
    }

    @Override
    public void forceUpdateByEslType(Set<Integer> eslTypes) {
        try {
            if (configConnection ==  null) {
                renewConnection();
            }
            configConnection.forceUpdateByEslType(eslTypes);
        } catch (PricerServerException ex) {
            log.error("L70242 : Failed to force update.", ex);
        }
    }

    /**
     * Clear the caches if any.
     */
    @Override
    public void clearCache() {
        // Only these two lookups are reset; econf, the device capability reader and the in-use
        // cache are kept.
        itemPropertyList = null;
        globalParameters = null;
    }
}
