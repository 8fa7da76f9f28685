/*
 * Builds the main Swing panel of the ESL configuration client: a table of configured ESL models on
 * the left with add, copy and delete controls, the editor for the selected model in the centre,
 * and a Save button at the bottom. The model being edited lives in the shared ClientState
 * singleton, and selectEslModel pushes it into the table, control panel and editor and restarts
 * the undo history. dataModified reacts to undo, model and type change notices, and
 * promptForAndHandleEslModelSaveInternal asks to save, undo or discard before the shown model
 * changes. Save availability comes from the modified flag, the in-progress flag and the merged
 * save impediments. init must run first, since it creates the panels the other methods use.
 */
package se.tortevio.esl.confclient.view;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.jidesoft.swing.JideTitledBorder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.commons.enums.EslDisplayType;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.esl.confclient.base.ESLDataUtil;
import se.tortevio.esl.confclient.base.EslConfigurationStorage;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.base.EslStorageException;
import se.tortevio.esl.confclient.base.SaveImpedimentsSource;
import se.tortevio.esl.confclient.controller.UndoManager;
import se.tortevio.esl.confclient.modelpanels.EslModelConfigurationPanel;
import se.tortevio.esl.confclient.modelselectionpanel.AddEslModelPanel;
import se.tortevio.esl.confclient.modelselectionpanel.EslModelSelectionControlPanel;
import se.tortevio.esl.confclient.modelselectionpanel.EslModelsSelectionTablePanel;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.esl.type.EslDriverType;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLProduct;
import se.tortevio.eslconfig.configpojo.ESLType;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.utils.ESLConfigCopyUtils;
import se.tortevio.eslconfig.utils.ESLConfigHelpFunctions;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.ec.IPFEntry;
import se.tortevio.serverapi.enums.ViewType;

/**
 * Guice scope annotation: the injector hands out a single shared instance of this panel.
 */
@Singleton
public class EslConfClientPanelImpl extends JPanel implements EslConfClientPanel, ConfigOrItemDataUpdateListener {

	private static final Logger log = LogManager.getLogger(EslConfClientPanelImpl.class);
	private EslModelsSelectionTablePanel eslModelsSelectionPanel;
	private EslModelSelectionControlPanel modelSelectionControlPanel;

	/**
	 * Panel used to handle Esl models in each esl type.
	 */
	private EslModelConfigurationPanel eslModelConfigPanel;
	private JButton saveButton;
	/**
	 * The model last pushed into the editor by selectEslModel; the delete action checks and
	 * removes this model, and it is cleared when an unsaved model is dropped from the table.
	 */
	private ESLModel sourceEditEslModel;
	/**
	 * True while the Save button's save call runs, or as set by reportSaveDone; it blocks saving
	 * and is reported as an impediment through the source registered in init.
	 */
	private boolean saveInProgress;
	/**
	 * Receives the save, remove and set-as-default requests; this class calls saveModel,
	 * removeModel and setModelAsDefault.
	 */
	private Listener listener;

	/**
	 * Contains all panels which has something to say about if its possible to save or not
	 */
	private List<SaveImpedimentsSource> saveImpedimentsSourceList = new ArrayList<>();
	private StorageFactory storageFactory;
	private MenuBar menuBar;
	private UndoManager undoManager;

	/**
	 * Only stores the injected collaborators; nothing is built until init runs.
	 */
	@Inject
	public EslConfClientPanelImpl(Listener listener, StorageFactory storageFactory, EslModelConfigurationPanel eslModelConfigPanel, MenuBar menuBar, UndoManager undoManager) {
		this.listener = listener;
		this.storageFactory = storageFactory;
		this.eslModelConfigPanel = eslModelConfigPanel;
		this.menuBar = menuBar;
		this.undoManager = undoManager;
	}

	@Override
	public void init() throws EslStorageException {
		// Build panel
		setLayout(new BorderLayout());

		// Read data from server
		EslConfigurationStorage storage = storageFactory.getStorage();
		DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
		// Registers a source that reports a pending save as a reason not to save, so other parts
		// that query the shared listener see it too.
		dataModificationListener.addSaveImpedimentsSource(() -> {
			List<String> impediments = new ArrayList<>();
			if (saveInProgress) {
				impediments.add("Save is in progress");
			}
			return impediments;
		});
		// Lets undo, model and type change notices reach dataModified.
		dataModificationListener.addConfigOrItemDataUpdateListener(this);

		eslModelConfigPanel.validate();

		List<EslModelConfiguration> modelConfigurations;
		// If the model list cannot be read, init returns here after only setting the layout, so
		// the table, control panel and Save button are never created; updateSaveButtonState checks
		// saveButton for null for this case.
		try {
			modelConfigurations = storage.readEslModelConfigurations();
			log.info("L70016 : Read ESL " + modelConfigurations.size() + " models");
		} catch (EslStorageException e) {
			log.error("L70015 : Failed retrieve configuration data:" + e.getMessage());
			return;
		}


		EslModelSelectionControlPanel.Listener controlPanelListener = new EslModelSelectionControlPanel.Listener() {
			@Override
			public void deleteModel(EslModelConfiguration modelConf) {
				log.trace("L45004 : deleteModel");
				// The in-use check runs before the confirmation dialog, so a model with linked
				// ESLs is refused without asking.
				if (storageFactory.getStorage().isEslModelInUse(sourceEditEslModel)) {
					JOptionPane.showMessageDialog(EslConfClientPanelImpl.this, "This model can not be removed, it has linked ESLs.", "Model is in use.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				int reply = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(EslConfClientPanelImpl.this), "Do you really want to delete model " + modelConf.getEslModel().getName() + "?\nYou cannot undo this operation!", "Confirm delete of ESL model", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

				if (reply == JOptionPane.YES_OPTION) {
					// Only a model already stored goes through the listener; in both cases the
					// list is then reloaded from storage and the first model, if any, is selected.
					if (ESLConfigHelpFunctions.isPersisted(sourceEditEslModel)) {
						try {
							listener.removeModel(sourceEditEslModel);
						} catch (EslStorageException e) {
							log.error("L70043 : Failed to remove ESL model " + sourceEditEslModel.getName(), e);
							JOptionPane.showConfirmDialog(EslConfClientPanelImpl.this, e.getMessage(), "Failed to remove ESL model " + sourceEditEslModel.getName(), JOptionPane.DEFAULT_OPTION);
							return;
						}
					}
					reloadAndSelectEslModel(null);
					log.info("L70017 : Deleted ESL model " + modelConf.getEslModel().getName());
				}
			}

			@Override
			public void copyModel(EslModelConfiguration modelConf) {
				log.trace("L45005 : copyModel");
				int reply = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(EslConfClientPanelImpl.this), "Do you want to duplicate this model " + modelConf.getEslModel().getName() + "?", "Confirm duplication of ESL model",  JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

				if (reply == JOptionPane.YES_OPTION) {
					// The temp id counter is handed to the deep copy so the copied parts get their
					// ids from it; afterwards the stored temp id is set to one below the counter's
					// final value so later new items do not reuse those ids.
					AtomicInteger nextTempId = new AtomicInteger(EslModelConfiguration.getNewTempId());
					ESLModel copy = ESLConfigCopyUtils.createDeepCopy(modelConf.getEslModel(), nextTempId);
					EslModelConfiguration.setTempNewId(nextTempId.decrementAndGet());

					copy.setName(copy.getName() + "_copy");

					// Makes the name unique by appending a number starting at 2: if "A_copy" is
					// taken, "A_copy_2" is tried, then "A_copy_3", until no listed model has that
					// name.
					if (!isValidModelName(copy.getName())) {
						int i = 2;
						String newName;
						do {
							newName = copy.getName() + "_" + i;
							i++;
						} while (!isValidModelName(newName));
						copy.setName(newName);
					}

					EslModelConfiguration copyModelConf = new EslModelConfiguration(copy, modelConf.getDeviceCapabilities());
					// The copy is only added to the table and marked as modified; it is not stored
					// until the user saves.
					eslModelsSelectionPanel.addEslModel(copyModelConf);

					ClientState.getSingleton().setDataModified(true);
					updateSaveButtonState();
					log.info("L70135 : Duplicated ESL model " + modelConf.getEslModel().getName());
				}
			}
		};
		
		AddEslModelPanel.Listener addModelListener = new AddModelListener();

		modelSelectionControlPanel = new EslModelSelectionControlPanel(controlPanelListener, addModelListener, storage);

		eslModelsSelectionPanel = new EslModelsSelectionTablePanel(modelConfigurations, new EslModelSelectionListener());
		JScrollPane scrollPane = new JScrollPane(eslModelsSelectionPanel);

		// Create and state (= enabled/disabled) the save button
		saveButton = new JButton("Save");
		// The flag is raised and the button state refreshed before the save call, so the button
		// and menu item are disabled while saveModel runs, and both are restored afterwards.
		saveButton.addActionListener((ActionEvent e) -> {
			saveInProgress = true;
			updateSaveButtonState();

			listener.saveModel(ClientState.getSingleton().getModelConf());

			saveInProgress = false;
			updateSaveButtonState();
		});

		JPanel selectionPanel = new JPanel(new BorderLayout());
		selectionPanel.setBorder(new JideTitledBorder("Configured ESL models"));
		JPanel p = new JPanel(new BorderLayout());
		p.add(modelSelectionControlPanel, BorderLayout.EAST);
		selectionPanel.add(p, BorderLayout.NORTH);
		selectionPanel.add(scrollPane, BorderLayout.CENTER);

		add(selectionPanel, BorderLayout.WEST);
		// The editor is injected as an interface type and cast here, so the bound implementation
		// must be a JPanel.
		add((JPanel) eslModelConfigPanel, BorderLayout.CENTER);
		add(createSavePanel(), BorderLayout.SOUTH);
		updateSaveButtonState();
	}

	/**
	 * Prompt user to save/discard before switching model. Returns false if
	 * the user cancelled, true otherwise.
	 */
	@Override
	public boolean promptForAndHandleEslModelSaveInternal(EslModelConfiguration targetModelConf, boolean selectModel) {
		final ClientState clientState = ClientState.getSingleton();
		EslModelConfiguration modelConf = clientState.getModelConf();
		// Nothing is asked when no model is shown, or when it is unmodified and has no save
		// impediments; both return true.
		if (modelConf != null && (clientState.isDataModified() || !isConfigValid())) {
			if (isConfigValid()) {
				int reply = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(EslConfClientPanelImpl.this), "Do you want to save your changes on ESL model " + modelConf.getEslModel().getName() + "?", "Confirm save changes on ESL model", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (reply == JOptionPane.YES_OPTION) {
					listener.saveModel(ClientState.getSingleton().getModelConf());
					clientState.setDataModified(false);
					return true;
				} else if (reply == JOptionPane.NO_OPTION) {
					// Undo until the undo history is exhausted
					try {
						// undo is called repeatedly until the undo manager signals an empty
						// history with NoSuchElementException, which ends the loop and returns
						// true.
						while (true) {
							undoManager.undo();
						}
					} catch (NoSuchElementException e) {
						return true;
					}
				} else if (reply == JOptionPane.CANCEL_OPTION || reply == JOptionPane.CLOSED_OPTION) {
					return false;
				}
			} else {
				// An invalid model cannot be saved, so the only choices are discarding or staying;
				// returning false keeps the user on the current model.
				if (!discardInvalidModelConfig()) {
					return false;
				}

				// A negative id is treated here as a model never stored, so it is removed from the
				// table rather than reverted.
				if (ClientState.getSingleton().getModelConf().getEslModel().getId().getId() < 0) {
					eslModelsSelectionPanel.removeSelectedEslModel();
					sourceEditEslModel = null;
				}

				// The list is reread from storage so discarded edits to stored models are replaced
				// by the stored data before the target model is shown.
				if (selectModel) {
					try {
						List<EslModelConfiguration> reloadedModelConfigs = null;
						try {
							reloadedModelConfigs = storageFactory.getStorage().readEslModelConfigurations(true);
						} catch (EslStorageException ex) {
							java.util.logging.Logger.getLogger(EslConfClientPanelImpl.class.getName()).log(Level.SEVERE, null, ex);
						}
						eslModelsSelectionPanel.setEslModels(reloadedModelConfigs);
						ClientState.getSingleton().setModelConf(targetModelConf);
						selectEslModel();
						updateSaveButtonState();
					} catch (EslStorageException ex) {
						log.error("E110009 : Error reloading config from server.", ex);
					}
				}
			}
			updateSaveButtonState();
			return true;
		}
		return true;
	}

	/**
	 * Reloads all models from storage and selects the one whose name equals selectModel; with a
	 * null or empty name the first listed model is chosen. If the name is not found or the list is
	 * empty, no model is selected and the editor is cleared.
	 */
	private void reloadAndSelectEslModel(final String selectModel) {
		try {
			List<EslModelConfiguration> reloadedModels = storageFactory.getStorage().readEslModelConfigurations(true);
			eslModelsSelectionPanel.setEslModels(reloadedModels);

			EslModelConfiguration selected = null;
			if (selectModel != null && selectModel.length() > 0) {
				for(EslModelConfiguration modelConfiguration : reloadedModels) {
					if (modelConfiguration.getEslModel().getName().equals(selectModel)) {
						selected = modelConfiguration;
						break;
					}
				}
			} else if (eslModelsSelectionPanel.getEslModels().size() > 0) {
				selected = eslModelsSelectionPanel.getEslModels().get(0);
			}

			ClientState.getSingleton().setModelConf(selected);
			// A reload starts the view from its first scroll page.
			ClientState.getSingleton().setScrollPage(0);
			selectEslModel();
			updateSaveButtonState();
		} catch (EslStorageException ex) {
			log.error("E80066 : Error reloading config from server.", ex);
		}
	}
	
	/**
	 * Shows the ESL model currently set in the client state, or clears the
	 * panels if no model is set.
	 */
	@Override
	public void selectEslModel() throws EslStorageException {
		EslModelConfiguration modelConf = ClientState.getSingleton().getModelConf();

		if (modelConf != null) {
			// Start a fresh undo history
			undoManager.clearUndoBuffer();

			// Update the edit panel
			sourceEditEslModel = modelConf.getEslModel();

			eslModelConfigPanel.setEslModel(modelConf, eslModelsSelectionPanel.getUnselectedEslModelNames(modelConf));
			eslModelsSelectionPanel.selectEslModel(modelConf);
			modelSelectionControlPanel.setSelectedModel(modelConf);

			// The modified flag is cleared before saveState, so the recorded undo state is the
			// model as just loaded and the Save button is disabled for it.
			ClientState.getSingleton().setDataModified(false);

			undoManager.saveState();

			updateSaveButtonState();
		} else {
			// No model selected
			modelSelectionControlPanel.setSelectedModel(null);
			eslModelConfigPanel.setEslModel(null, null);
		}

	}

	@Override
	public List<EslModelConfiguration> getEslModels() {
		return eslModelsSelectionPanel.getEslModels();
	}

	/**
	 * Builds a new unsaved model named after the default driver of the given capabilities, with
	 * one PRICE view using the default IPF. Returns null after a dialog if no default IPF is
	 * found. The model is attached to a product: for the first model of a type a new product
	 * holding one ESLType per compatible type id, otherwise the product of the first existing
	 * model of the type.
	 */
	private ESLModel createEslModel(DeviceCapabilities dc, List<EslModelConfiguration> modelConfigurations) {
		final String name = dc.getDefaultDriver().getName();
		IPFEntry defaultIpf = findDefaultIpf();
		if (defaultIpf == null) {
			// This should never happen, but if it does...
			JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(EslConfClientPanelImpl.this), "Could not find the default IPF.", "Failed to create default ESL model", JOptionPane.DEFAULT_OPTION);
			return null;
		}

		ESLModel eslModel = new ESLModel(new ConfigId(EslModelConfiguration.getNewTempId()), name,
				0,
				0,
				1500,
				dc.getDefaultDriver().getOrientation(),
				0, 0,
				0,
				false);

		// Set default segment data, currently not set by the user for segment types
		EslDriverType driverType = dc.getDefaultDriver();
		// Segment displays get fixed flash on/off times of 500 and a scroll time of 1500, since
		// the user does not edit these for segment types.
		if (driverType.getDisplayType() == EslDisplayType.SEGMENT) {
			eslModel.setFlashOnTime(500);
			eslModel.setFlashOffTime(500);
			eslModel.setScrollTime(1500);
		}

		ESLView viewNormal = ESLDataUtil.createView(defaultIpf.getName(), ViewType.PRICE, null);
		eslModel.addView(viewNormal.getName(), viewNormal);

		// First model of a type gets a new product with all compatible types
		ESLProduct product;
		if (modelConfigurations.isEmpty()) {
			product = new ESLProduct(new ConfigId(EslModelConfiguration.getNewTempId()), name);

			for (Integer typeId : driverType.getCompatibleTypes()) {
				// dc is reassigned to the capabilities of each compatible type so every ESLType
				// gets that type's own default driver.
				dc = storageFactory.getStorage().getDeviceCapabilityReader().getDeviceCapabilities(typeId);
				ESLType eslType = new ESLType(new ConfigId(EslModelConfiguration.getNewTempId()), dc.getDefaultDriver().getType(), null, dc.getDefaultDriver());
				product.addEslType(eslType);
			}
		} else {
			product = modelConfigurations.get(0).getEslModel().getProduct();
		}

		product.addEslModel(eslModel);
		
		return eslModel;
	}

	/**
	 * Returns the first IPF flagged as default; a storage error is swallowed and yields null, as
	 * does a list with no default entry.
	 */
	private IPFEntry findDefaultIpf() {
		try {
			for (IPFEntry e : storageFactory.getStorage().getAvailableIpfs()) {
				if (e.isDefault()) {
					return e;
				}
			}
		} catch (EslStorageException e) {
		}
		return null;
	}
	
	/**
	 * Valid means no source currently reports any save impediment.
	 */
	private boolean isConfigValid() {
		return getSaveImpediments().isEmpty();
	}

	/**
	 * Only called when impediments exist, so get(0) has an element. Any answer other than No,
	 * including closing the dialog, counts as discarding.
	 */
	private boolean discardInvalidModelConfig() {
		int reply = JOptionPane.showConfirmDialog(
				SwingUtilities.getWindowAncestor(EslConfClientPanelImpl.this),
				"You cannot save your configuration since you have the error '" + getSaveImpediments().get(0) + "', discard changes?",
				"Error on Model configuration",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.ERROR_MESSAGE
		);
		return (reply != JOptionPane.NO_OPTION);
	}

	@Override
	public boolean isDataModified() {
		return ClientState.getSingleton().isDataModified();
	}

	@Override
	public void reportSaveDone(boolean saveInProgress, boolean dataModified) {
		this.saveInProgress = saveInProgress;

		ClientState.getSingleton().setDataModified(dataModified);

		updateSaveButtonState();
	}

	private JPanel createSavePanel() {
		JPanel p = new JPanel(new BorderLayout());
		p.add(saveButton, BorderLayout.EAST);
		return p;
	}

	@Override
	public void updateSaveButtonState() {
		List<String> impediments = getSaveImpediments();
		// Saving is offered only when data is modified, no save is running and no impediment is
		// reported; the same result drives the Save button and the menu bar item.
		boolean saveEnabled = ClientState.getSingleton().isDataModified() && !saveInProgress && impediments.isEmpty();

		if (saveButton != null) {
			saveButton.setEnabled(saveEnabled);
		}
		menuBar.setSaveEnabled(saveEnabled);

		setSaveButtonTooltip(impediments);
	}

	/**
	 * One impediment gives "<html>A<br></html>"; two give "<html>A<br>B<br><br></html>", since
	 * each line gets its own break before the closing one.
	 */
	private void setSaveButtonTooltip(List<String> impediments) {
		if (impediments.isEmpty()) {
			saveButton.setToolTipText("Save the current ESL model");
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("<html>");
			if (impediments.size() == 1) {
				sb.append(impediments.get(0));
			} else {
				for (String impediment : impediments) {
					sb.append(impediment);
					sb.append("<br>");
				}
			}
			sb.append("<br>");
			sb.append("</html>");
			saveButton.setToolTipText(sb.toString());
		}
	}

	/**
	 * Merges the impediments of all registered sources, keeping the first occurrence of each text
	 * in source order: [a, b] and [b, c] give [a, b, c].
	 */
	private List<String> getSaveImpediments() {
		Set<String> set = new HashSet<>();
		List<String> result = new ArrayList<>();
		for (SaveImpedimentsSource source : saveImpedimentsSourceList) {
			List<String> impediments = source.getSaveImpediments();
			for (String impediment : impediments) {
				if (!set.contains(impediment)) {
					result.add(impediment);
					set.add(impediment);
				}
			}
		}
		return result;
	}

	@Override
	public void addSaveImpedimentsSource(SaveImpedimentsSource source) {
		saveImpedimentsSourceList.add(source);
	}

	@Override
	public void emptySaveImpedimentsSource() {
		// A new list replaces the old one, keeping only sources that are instances of this class
		// and dropping all others.
		List<SaveImpedimentsSource> newSaveImpedimentsSourceList = new ArrayList<>();
		for (SaveImpedimentsSource source : saveImpedimentsSourceList) {
			if (source instanceof EslConfClientPanelImpl) {
				newSaveImpedimentsSourceList.add(source);
			}
		}
		saveImpedimentsSourceList = newSaveImpedimentsSourceList;
	}

	@Override
	public EslModelsSelectionTablePanel getEslModelsSelectionTablePanel() {
		return eslModelsSelectionPanel;
	}

	/**
	 * A name is valid when no model in the table has exactly the same name; the comparison is
	 * case-sensitive.
	 */
	private boolean isValidModelName(String name) {
		List<EslModelConfiguration> models = eslModelsSelectionPanel.getEslModels();
		for (EslModelConfiguration modelConfiguration : models) {
			if (modelConfiguration.getEslModel().getName().equals(name)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Callbacks the panel uses to act on the configuration beyond its own views.
	 */
	public interface Listener {
		public void saveModel(EslModelConfiguration emc);
		public void removeModel(ESLModel model) throws EslStorageException;
		public void exit();
		public void save();
		public void reloadItemData();
		public boolean confirmSave();
		void reloadConfiguration();
		public EslModelConfigurationPanel getEslModelConfigurationPanel();
		public void setModelAsDefault(ESLModel eslModel);
	}

	@Override
	public void reportSaveFailed() {
		saveInProgress = false;
	}

	@Override
	public void dataModified(ConfigOrItemDataUpdateListener.Scope scope, boolean stateChange) {
		EslModelConfiguration modelConf = ClientState.getSingleton().getModelConf();

		if (stateChange && scope == ConfigOrItemDataUpdateListener.Scope.UNDO) {
			try {
				// The view name is read before setEslModel rebuilds the editor, so the same view
				// can be selected again afterwards.
				String viewName = ClientState.getSingleton().getView().getView().getName();
				eslModelConfigPanel.setEslModel(modelConf, eslModelsSelectionPanel.getUnselectedEslModelNames(modelConf));
				eslModelConfigPanel.setSelectedView(viewName);
				// An undo step still leaves the model differing from storage, so the data stays
				// marked as modified.
				ClientState.getSingleton().setDataModified(true);
				updateSaveButtonState();
			} catch (EslStorageException ex) {
				log.error("E110185 : Failed to select model.", ex);
			}
		} else if (stateChange && scope == ConfigOrItemDataUpdateListener.Scope.MODEL) {
			try {
				selectEslModel();
			} catch (EslStorageException ex) {
				log.error("E90063 : Failed to select model.", ex);
			}
		} else if (stateChange && scope == ConfigOrItemDataUpdateListener.Scope.TYPE) {
			String model = null;
			if (modelConf != null) {
				model = modelConf.getEslModel().getName();
			}
			reloadAndSelectEslModel(model);
		}
	}

	@Override
	public Component getComponent() {
		return this;
	}

	/**
	 * On Yes, the model in the client state is flagged as default and saved, the listener is told
	 * to make the given model the default, and the list is reloaded with that model selected again
	 * by name.
	 */
	public void setDefaultModel(EslModelConfiguration modelConf) throws HeadlessException {
		int reply = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(EslConfClientPanelImpl.this), "Do you want to save the model and set it as default for type " + modelConf.getEslTypeId() + "?", "Confirm setting default ESL model", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (reply == JOptionPane.YES_OPTION) {
			ClientState.getSingleton().getModelConf().getEslModel().setDefault(true);
			listener.saveModel(ClientState.getSingleton().getModelConf());
			listener.setModelAsDefault(modelConf.getEslModel());

			String selectedModelName = modelConf.getEslModel().getName();
			reloadAndSelectEslModel(selectedModelName);
		}
	}

	/**
	 * Handles choosing an ESL type in the add panel by creating a new unsaved model of that type.
	 */
	private class AddModelListener implements AddEslModelPanel.Listener {
		

		@Override
		public void eslTypeSelected(DeviceCapabilities dc) {
			int eslTypeId = dc.getDefaultDriver().getType();
			// If a model is shown, the user is first asked to save or discard it; cancelling
			// aborts the add.
			if (ClientState.getSingleton().getModelConf() != null) {
				if (!promptForAndHandleEslModelSaveInternal(null, true)) {
					return;
				}
			}

			List<EslModelConfiguration> eslModels = eslModelsSelectionPanel.getEslModels(eslTypeId);
			ESLModel eslModel = createEslModel(dc, eslModels);
			if (eslModel != null) {
				// Duplicate names get a number suffix starting at 2, as in the copy action: if "D"
				// is taken, "D_2" is tried next.
				if (!isValidModelName(eslModel.getName())) {
					int i = 2;
					String newName;
					do {
						newName = eslModel.getName() + "_" + i;
						i++;
					} while (!isValidModelName(newName));
					eslModel.setName(newName);
				}

				// The first model created for a type becomes its default.
				if (eslModels.isEmpty()) {
					eslModel.setDefault(true);
				}
				EslModelConfiguration modelConf = new EslModelConfiguration(eslModel, dc);

				eslModelsSelectionPanel.addEslModel(modelConf);

				ClientState.getSingleton().setDataModified(true);
			}
			// Runs even when creation failed, so the button reflects the state left by the save
			// prompt.
			updateSaveButtonState();
		}
	}

	/**
	 * Listener for the user selecting a model in the table that lists the
	 * models.
	 */
	private class EslModelSelectionListener implements EslModelsSelectionTablePanel.Listener {

		/**
		 * Delegates to the outer panel's prompt, so table selection changes get the same save,
		 * undo or discard handling.
		 */
		@Override
		public boolean promptForAndHandleEslModelSave(EslModelConfiguration targetModelConf, boolean selectModel) {
			return promptForAndHandleEslModelSaveInternal(targetModelConf, selectModel);
		}
	}
}
