/*
 * Reads item data for label previews from a Pricer server and caches the full item list in memory.
 * The first call that needs data opens the connection and loads the list. Later calls reuse the
 * list, and loadItemAndImageDataFromServer reloads it only when more than a second has passed or
 * the list is empty. Items added by ID through fetchItem are put at the front and remembered, so
 * each reload adds them again. A selected index picks the item used for property lookups and field
 * generation. Server failures are logged and kept in connectionException rather than thrown.
 */
package se.tortevio.esl.confclient.serverconn;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.basesupport.pojo.file.FileContentWrapper;
import se.tortevio.basesupport.pojo.file.FileType;
import se.tortevio.basesupport.pojo.file.FileWrapper;
import se.tortevio.basesupport.pojo.iteminfo.Item;
import se.tortevio.basesupport.pojo.prc.SystemDefinedItemProperty;
import se.tortevio.basesupport.pojo.transmission.TransmissionPriority;
import se.tortevio.esl.confclient.ApplicationConfiguration;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.EslAlertServiceIgnoreAllAlerts;
import se.tortevio.esl.confclient.EslLicenseServiceAllSupported;
import se.tortevio.esl.confclient.FlashLedKeepAliveServiceNoOpImpl;
import se.tortevio.esl.confclient.base.EslStorageException;
import se.tortevio.esl.confclient.base.ItemDataReader;
import se.tortevio.esl.confclient.serverconn.ESLConfigPricerServerConnection.PricerServerException;
import se.tortevio.eslconfig.ESLFieldGenerator;
import se.tortevio.eslconfig.ESLProperties;
import se.tortevio.eslconfig.configpojo.ESLFieldData;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.rnc.excpetion.FailedLabelException;
import se.tortevio.pricerlabel.service.PLRequestWaitererNoOp;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

public class PricerServerItemDataReader implements ItemDataReader {
	private static final Logger log = LogManager.getLogger(PricerServerItemDataReader.class);

	/**
	 * Null until connect runs and never cleared afterwards, so isConnected stays true even when
	 * the first load failed.
	 */
	private ESLConfigPricerServerConnection server;
	private String pricerServerIpAddress;
	/**
	 * Null until the first load, and set to an empty list if that load fails, so size checks
	 * elsewhere don't hit null.
	 */
	private List<Item> itemData;
	/**
	 * IDs added through fetchItem, replayed after every load so user-added items survive a full
	 * reload.
	 */
	private List<String> userItems;
	private EslStorageException connectionException;
	private int selectedIndex = 0;
	private ApplicationConfiguration applicationConfiguration;
	/**
	 * Time of the last full fetch; because it starts at construction time, only an empty list
	 * forces a reload within the first second.
	 */
	private long systemMs;

	@Inject
	public PricerServerItemDataReader(final ApplicationConfiguration applicationConfiguration) {
		this.pricerServerIpAddress = applicationConfiguration.getHost();
		this.userItems = new ArrayList<>();
		this.applicationConfiguration = applicationConfiguration;
		systemMs = System.currentTimeMillis();
	}

	public boolean isConnected() {
		return server != null;
	}

	public EslStorageException getConnectionException() {
		return connectionException;
	}

	public int getNumItems() {
		if (itemData == null)
			connect();
		return itemData.size();
	}

	/**
	 * Builds "ID - name" within length characters by cutting the name. With length 20 and ID
	 * "1234", 20-7=13 characters remain, so name "Banana" stays whole as "1234 - Banana". If the
	 * ID plus separator already exceeds length, only the ID is returned; a negative length counts
	 * as 0.
	 */
	public String getItemCaption(final int index, int length) {
		connect();
		if (length < 0)
			length = 0;
		if (itemData.size() > index) {
			final String itemID = itemData.get(index).getItemId().getItemId();
			if (itemID.length() + 3 > length)
				return itemID;
			int endIndex = length - (itemID.length() + 3);
			final String itemName = itemData.get(index).getItemName();
			if (itemName.length() < endIndex)
				endIndex = itemName.length();
			return itemID + " - " + itemName.substring(0, endIndex);
		} else
			return null;
	}

	/**
	 * Returns null for an index past the end, while the selected-item variant returns an empty
	 * string.
	 */
	public String getPropertyData(final EslMultiItemProperty id, final int index) {
		connect();
		assert index >= 0 && index < getNumItems();
		return itemData.size() > index ? itemData.get(index).getItemPropertyString(id.getItemPropertyId())
				: null;
	}

	public String getPropertyData(final EslMultiItemProperty id) {
		connect();
		if (itemData.size() <= selectedIndex)
			return "";
		final List<String> sicList = itemData.get(selectedIndex).getSicList();
		// For the SIC number property, the first entry of the item's SIC list is used instead of
		// the stored property string; an absent or empty list falls back to the normal lookup.
		if (SystemDefinedItemProperty.SIC_NUMBER.getDefaultItemPropertyId().equals(id.getItemPropertyId()) && sicList != null && !sicList.isEmpty())
			return sicList.get(0);
		return itemData.get(selectedIndex).getItemPropertyString(id.getItemPropertyId());
	}

	/**
	 * Returns at once when a connection exists, so every accessor can call it first.
	 */
	private void connect() {
		if (server != null)
			return;
		server = new ESLConfigPricerServerConnection(pricerServerIpAddress, applicationConfiguration.getLoginToken(),
				applicationConfiguration.getUser(), applicationConfiguration.getPort());
		loadItemAndImageDataFromServer();
	}

	@Override
	public void loadItemAndImageDataFromServer() {

		try {
			if ((System.currentTimeMillis() - systemMs) > 1000 || (itemData == null || itemData.isEmpty())) {
				systemMs = System.currentTimeMillis();
				itemData = server.getItemData();
			}
			// fetchItem skips IDs already in the list, so this only re-inserts user items that a
			// full reload dropped.
			userItems.forEach(this::fetchItem);
		} catch (final PricerServerException e) {
			log.error("E70039 : getESLConfig failed: " + e.getMessage());
			connectionException = new EslStorageException(e.getMessage());
			// Keeps itemData non-null after a failed first load, so later size() calls see an
			// empty list.
			if (itemData == null) {
				itemData = new ArrayList<>();
			}

		}
	}

	/**
	 * Checks the cache by exact ID match before asking the server. A new item goes to index 0,
	 * which shifts every existing index by one, including the item selectedIndex points at.
	 */
	public ItemFetchResult fetchItem(final String itemId) {
		try {
			for (final Item currentItem : itemData)
				if (currentItem.getItemId().getItemId().equals(itemId)) {
					log.debug("D70067 : Item Id already exist in data fetch from server.");
					return ItemFetchResult.ALREADY_IN_LIST;
				}
			final Item item = server.getItemData(itemId);
			if (item == null)
				return ItemFetchResult.DOES_NOT_EXIST;
			itemData.add(0, item);
			// Replays from loadItemAndImageDataFromServer call this with IDs already recorded, so
			// the check keeps userItems free of duplicates.
			if (!userItems.contains(itemId))
				userItems.add(itemId);
			return ItemFetchResult.OK;
		} catch (PricerServerException e) {
			log.error("E70066 : getESLConfig failed: " + e.getMessage());
			connectionException = new EslStorageException(e.getMessage());
			return ItemFetchResult.SERVER_ERROR;
		}
	}

	/**
	 * Matches IDs ignoring case, unlike fetchItem, and returns -1 when nothing matches; it does
	 * not call connect, so data must already be loaded.
	 */
	public int getIndexPos(final String itemId) {
		return itemData.stream().filter(id -> id.getItemId().getItemId().equalsIgnoreCase(itemId)).map(id -> itemData.indexOf(id)).findAny().orElse(-1);
	}

	public Item getItemData(final int index) {
		if (itemData == null)
			connect();
		return itemData.size() > index ? itemData.get(index) : null;

	}

	public Item getItemData() {
		return getItemData(selectedIndex);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(final int index) {
		if (index < 0 && index < getNumItems())
			throw new IllegalArgumentException(
					"selected index cannot exceed number of items! got:" + index + ", number of items: " + getNumItems());
		selectedIndex = index;
	}

	@Override
	public ESLFieldData getESLFieldData(final ESLModel model, final ESLView view) {
		final ESLFieldGenerator efg = new ESLFieldGenerator(
				ClientState.getSingleton().getRulesFactory(),
				ClientState.getSingleton().getConversionFactory(), ClientState.getSingleton().getGlobalParameterFactory(),
				new FlashLedKeepAliveServiceNoOpImpl(), new EslLicenseServiceAllSupported(), new EslAlertServiceIgnoreAllAlerts());
		// Reloads only when at least one item exists; getItemData(0) itself connects and loads if
		// nothing is cached yet.
		if (getItemData(0) != null)
			loadItemAndImageDataFromServer();
		final Item item = getItemData();
		try {
			final ESLProperties eslProp = new ESLProperties();
			eslProp.loadDefaultESLProperties();
			return efg.generateESLData(null, model, view, ESLFieldGenerator.LinkOrderMapBuilder.build(item), null, eslProp,
					TransmissionPriority.NeverTransmit, false, new PLRequestWaitererNoOp(), false);
		} catch (final FailedLabelException fle) {
			log.warn("L110182 : Label is failed due to: " + fle.getMessage());
			return fle.getFieldData();
		}
	}

	/**
	 * The file methods share one pattern: connect, call the server, and turn a
	 * PricerServerException into a logged null or false.
	 */
	@Override
	public List<FileWrapper> getFiles(final FileType type, final String filename) {
		connect();
		try {
			return server.getFileList(type);
		} catch (final PricerServerException e) {
			log.error("E110043 : Failed to retreive files from server. " + e.getMessage(), e);
			return null;
		}
	}

	@Override
	public FileContentWrapper getFile(final FileWrapper file) {
		connect();
		try {
			return server.getFile(file);
		} catch (final PricerServerException e) {
			log.error("E110045 : Failed to retreive file from server. " + e.getMessage(), e);
			return null;
		}
	}

	@Override
	public boolean storeFile(final FileContentWrapper file) {
		connect();
		try {
			return server.uploadFile(file);
		} catch (final PricerServerException e) {
			log.error("E110046 : Failed to store file on server. " + e.getMessage(), e);
			return false;
		}
	}


	@Override
	public boolean validateFile(final FileWrapper file) {
		connect();
		try {
			return server.validateFile(file);
		} catch (final PricerServerException e) {
			log.error("E110048 : Failed to validate file. " + e.getMessage(), e);
			return false;
		}
	}

	@Override
	public void deleteFile(final FileWrapper file) {
		connect();
		try {
			server.deleteFile(file);
		} catch (final PricerServerException e) {
			log.error("E110063 : Failed to validate file. " + e.getMessage(), e);
		}
	}
}
