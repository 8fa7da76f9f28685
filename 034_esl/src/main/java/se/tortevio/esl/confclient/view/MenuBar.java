/*
 * Builds the main menu bar (File, Edit, Settings, Model, Templates, Help) and keeps its items
 * enabled, disabled or checked to match the selected model, the undo buffers and the copy/paste
 * state. The constructor registers with the injected undo and copy/paste managers; init then
 * builds the menus and subscribes to data modification events from ClientState. Menu actions
 * mostly forward to the main listener, the undo manager, the copy/paste manager or the template
 * service. Whenever the model or view changes, dataModified and modelSelected recompute item
 * state. Edit, Model, Templates and Export Preview start disabled and only turn on once a model
 * configuration is selected.
 */
package se.tortevio.esl.confclient.view;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.jidesoft.action.CommandMenuBar;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideMenu;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.filechooser.FileFilter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.commons.enums.EslDisplayType;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.controller.CopyPasteManager;
import se.tortevio.esl.confclient.controller.UndoManager;
import se.tortevio.esl.confclient.modelpanels.EslModelConfigurationPanel;
import se.tortevio.esl.confclient.modelpanels.EslPreviewComponent;
import se.tortevio.esl.confclient.modelpanels.ViewEntry;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.esl.confclient.templates.TemplateService;
import se.tortevio.esl.type.EslDriverType;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.pricerlabel.driver.SegmentFieldName;
import se.tortevio.serverapi.enums.ViewType;

@Singleton
public class MenuBar extends CommandMenuBar implements 
	ConfigOrItemDataUpdateListener, UndoManager.UndoListener, CopyPasteManager.CopyListener {

	private static final Logger log = LogManager.getLogger(MenuBar.class);
	private static final long serialVersionUID = 1L;
	
	/**
	 * Receives the Save, Reload, Exit and dialog-guard calls, and supplies the model configuration
	 * panel for preview export.
	 */
	private EslConfClientPanelImpl.Listener mainListener;
	private StorageFactory storageFactory;
	private JMenuItem saveItem;
	private JMenuItem exportItem;
	private JideMenu editMenu;
	private JideMenu templateMenu;
	private JideMenu modelMenu;
	private TemplateService templateService;
	private UndoManager undoManager;
	private JMenuItem undoItem;
	private JMenuItem redoItem;
	private JCheckBoxMenuItem disableModelItem;
	private JCheckBoxMenuItem defaultModelItem;
	/**
	 * Set only in init; the Default Model action dereferences it, so init must run before that
	 * menu can be used.
	 */
	private EslConfClientPanelImpl centerPanel;
	private JMenuItem copyItem;
	private JMenuItem pasteItem;
	private JMenuItem cutItem;
	private CopyPasteManager copyPasteManager;
	private JMenuItem pasteView;
	private JMenuItem copyView;
	private JMenuItem selectAll;

	
	/**
	 * Registers this object with both managers before init has created any menu items, and their
	 * callbacks write to those item fields, so init must run before either manager fires.
	 */
	@Inject
	public MenuBar(EslConfClientPanelImpl.Listener mainListener, StorageFactory storageFactory, UndoManager undoManager, CopyPasteManager copyPasteManager) {
		super("MenuKey");
		
		this.mainListener = mainListener;
		this.storageFactory = storageFactory;
		
		// Created here rather than injected, sharing the same main listener that the rest of the
		// menu uses.
		this.templateService = new TemplateService(mainListener);
		
		this.undoManager = undoManager;
		this.undoManager.addUndoListener(this);
		
		this.copyPasteManager = copyPasteManager;
		this.copyPasteManager.addListener(this);
	}
	
	/**
	 * Menus appear left to right in the order they are added here, and the data listener is
	 * registered last, after every item field it touches exists.
	 */
	public void init(EslConfClientPanelImpl centerPanel) {
		this.centerPanel = centerPanel;
		
		setFloatable(false);
		setStretch(true);
		setAllowedDockSides(1);
		
		JideMenu fileMenu = createFileMenu();
		add(fileMenu);
		
		editMenu = createEditMenu();
		editMenu.setEnabled(false);
		add(editMenu);
		
		JideMenu settingsMenu = createSettingsMenu();
		add(settingsMenu);
		
		this.modelMenu = createModelMenu();
		this.modelMenu.setEnabled(false);
		add(modelMenu);

		this.templateMenu = createTemplateMenu();
		this.templateMenu.setEnabled(false);
		add(templateMenu);
		
		JideMenu helpMenu = createHelpMenu();
		add(helpMenu);
		
		// Listen for change on data
		ClientState.getSingleton().getDataModificationListener().addConfigOrItemDataUpdateListener(this);
	}

	@SuppressWarnings("serial")
	private JideMenu createFileMenu() {
		JideMenu fileMenu = new JideMenu("File");
		saveItem = new JMenuItem("Save");
		saveItem.addActionListener((ActionEvent event) -> {
			mainListener.save();
		});
		// getModifier yields the platform menu shortcut key, so this is Ctrl+S on most systems and
		// Command+S on macOS.
		saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, getModifier()));
		fileMenu.add(saveItem);
		
		exportItem = new JMenuItem("Export Preview");
		exportItem.setEnabled(false);
		exportItem.addActionListener((ActionEvent event) -> {
			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			fc.setAcceptAllFileFilterUsed(false);
			// Shows directories and files ending in ".png"; the match is case-sensitive, so a file
			// named "A.PNG" is not listed.
			fc.setFileFilter(new FileFilter() {
				@Override
				public boolean accept(File path) {
					return path.isDirectory() || path.getAbsolutePath().endsWith(".png");
				}

				@Override
				public String getDescription() {
					return "PNG image files *.png";
				}
				
			});
			if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				EslModelConfigurationPanel pane = mainListener.getEslModelConfigurationPanel();
				// The image exported is whatever the preview component of the currently selected
				// IPF view renders when the dialog is approved.
				ViewEntry view = pane.getSelectedIpfView();
				EslPreviewComponent pc = view.getPreviewComponent();
				BufferedImage image = pc.getViewPreview();
				
				try {
					File target = fc.getSelectedFile();
					// An existing directory gets a generated file name made from the default
					// driver type and view name; for driver type T and view "Main" the file is "T
					// - Main.png" inside that directory.
					if (target.exists() && target.isDirectory()) {
						// A directory is selected, target is found by checking
						// model type and view name
						EslModelConfiguration modelConf = ClientState.getSingleton().getModelConf();
						EslDriverType driverType = modelConf.getDeviceCapabilities().getDefaultDriver();
						String filename = driverType.getType() + " - " + view.getIpfView().getView().getName() + ".png";
						
						// A new name without the extension gains one, so "label" becomes
						// "label.png"; an existing file is overwritten under its own name even if
						// it lacks ".png".
						target = new File(target, filename);
					} else if (!target.exists() && !target.getName().endsWith(".png")) {
						// Enforce a filetype for new files
						target = new File(target.getParent(), target.getName() + ".png");
					}
					// A write failure is only logged; the user sees no message.
					ImageIO.write(image, "png", target);
				} catch (IOException ex) {
					log.error("E110052 : Failed to save preview.", ex);
				}
			}
		});
		fileMenu.add(exportItem);

		JMenuItem reloadItem = new JMenuItem("Reload Items");
		reloadItem.addActionListener((ActionEvent event) -> {
			mainListener.reloadItemData();
		});
		fileMenu.add(reloadItem);
		
		fileMenu.addSeparator();
		JMenuItem exitItem = new JMenuItem("Exit");
		exitItem.addActionListener((ActionEvent event) -> {
			mainListener.exit();
		});
		exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, getModifier()));
		fileMenu.add(exitItem);
		return fileMenu;
	}
	
	@SuppressWarnings("serial")
	private JideMenu createEditMenu() {
		// Assigns the field as well as returning it; init stores the same instance again.
		editMenu = new JideMenu("Edit");
		undoItem = new JMenuItem("Undo");
		undoItem.addActionListener((ActionEvent event) -> {
			undoManager.undo();
		});
		undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, getModifier()));
		editMenu.add(undoItem);
		
		redoItem = new JMenuItem("Redo");
		redoItem.addActionListener((ActionEvent event) -> {
			undoManager.redo();
		});
		redoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, getModifier()));
		editMenu.add(redoItem);

		editMenu.addSeparator();
		
		cutItem = new JMenuItem("Cut");
		cutItem.addActionListener((ActionEvent event) -> {
			copyPasteManager.cut();
		});
		cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, getModifier()));
		editMenu.add(cutItem);
		
		copyItem = new JMenuItem("Copy");
		copyItem.addActionListener((ActionEvent event) -> {
			copyPasteManager.copy();
		});
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, getModifier()));
		editMenu.add(copyItem);
		
		pasteItem = new JMenuItem("Paste");
		pasteItem.addActionListener((ActionEvent event) -> {
			copyPasteManager.paste();
		});
		pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, getModifier()));
		editMenu.add(pasteItem);

		editMenu.addSeparator();
		
		selectAll = new JMenuItem("Select All");
		selectAll.addActionListener((ActionEvent event) -> {
			// Resolves the panel through the client injector on each use instead of through the
			// main listener.
			EslModelConfigurationPanel modelConfPanel = ClientState.getSingleton().getConfClientInjector().getInstance(EslModelConfigurationPanel.class);
			modelConfPanel.selectAll(true);
		});
		selectAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, getModifier()));
		editMenu.add(selectAll);
		
		editMenu.addSeparator();
		
		copyView = new JMenuItem("Copy View");
		copyView.addActionListener((ActionEvent event) -> {
			copyPasteManager.copyView();
		});
		// Both view items start disabled; Copy View is enabled by modelSelected, Paste View only
		// through the setPasteViewEnable callback.
		copyView.setEnabled(false);
		editMenu.add(copyView);
		
		pasteView = new JMenuItem("Paste View");
		pasteView.addActionListener((ActionEvent event) -> {
			copyPasteManager.pasteView();
		});
		pasteView.setEnabled(false);
		editMenu.add(pasteView);
		
		return editMenu;
	}

	@SuppressWarnings("serial")
	private JideMenu createSettingsMenu() {
		JideMenu settingsMenu = new JideMenu("Settings");
		JMenuItem ipfItem = new JMenuItem("Manage IPFs");
		ipfItem.addActionListener((ActionEvent event) -> {
			// Make certain no data is lost before we enter this dialog
			if (mainListener.confirmSave()) {
				// A new dialog is built on every use and centred on the screen by passing null to
				// setLocationRelativeTo.
				StandardDialog dialog = new IpfDialog(storageFactory.getStorage(), mainListener);
				dialog.pack();
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
			}
		});
		settingsMenu.add(ipfItem);
		
		JMenuItem irItem = new JMenuItem("Manage IR Keys");
		irItem.addActionListener((ActionEvent event) -> {
			// Make certain no data is lost before we enter this dialog
			if (mainListener.confirmSave()) {
				StandardDialog dialog = new IrKeyDialog(storageFactory.getStorage(), mainListener);
				dialog.pack();
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
			}
		});
		settingsMenu.add(irItem);
		
		JMenuItem preloadItem = new JMenuItem("Preload Settings");
		preloadItem.addActionListener((ActionEvent event) -> {
			// Make certain no data is lost before we enter this dialog
			if (mainListener.confirmSave()) {
				StandardDialog dialog = new PreloadDialog(storageFactory.getStorage(), mainListener);
				dialog.pack();
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
			}
		});
		settingsMenu.add(preloadItem);
		
		settingsMenu.addSeparator();
		JCheckBoxMenuItem borderItem = new JCheckBoxMenuItem("Show borders");
		// A change listener fires on every button model change, such as arming on hover, not just
		// on toggling, so this may run repeatedly; it always writes the current selection.
		borderItem.addChangeListener((ChangeEvent event) -> {
			ClientState.getSingleton().setUseHelpLines(((JCheckBoxMenuItem) event.getSource()).isSelected());
			// Signals a view-scope state change so that views can redraw with or without the help
			// lines.
			ClientState.getSingleton().getDataModificationListener().stateChange(Scope.VIEW);
		});
		borderItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, getModifier()));
		settingsMenu.add(borderItem);
		
		return settingsMenu;
	}

	@SuppressWarnings("serial")
	private JideMenu createTemplateMenu() {
		JideMenu menu = new JideMenu("Templates");
		JMenuItem templateExportItem = new JMenuItem("Save");
		templateExportItem.addActionListener((ActionEvent event) -> {
			templateService.saveTemplate();
		});
		menu.add(templateExportItem);
		
		JMenuItem importTemplateItem = new JMenuItem("Select");
		importTemplateItem.addActionListener((ActionEvent event) -> {
			templateService.loadTemplate();
		});
		menu.add(importTemplateItem);
		return menu;
	}

	@SuppressWarnings("serial")
	private JideMenu createModelMenu() {
		JideMenu menu = new JideMenu("Model");
		defaultModelItem = new JCheckBoxMenuItem("Default Model");
		// Checking the item on a non-default model makes it the default through the center panel;
		// checking it on a model that is already default does nothing.
		defaultModelItem.addActionListener((ActionEvent event) -> {
			EslModelConfiguration modelConf = ClientState.getSingleton().getModelConf();
			ESLModel eslModel = modelConf.getEslModel();
			if (defaultModelItem.isSelected() && !eslModel.isDefault()) {
				centerPanel.setDefaultModel(modelConf);
			} else if (!defaultModelItem.isSelected() && eslModel.isDefault()) {
				// You can not uncheck default. You must check another.
				defaultModelItem.setSelected(true);
			}
		});
		menu.add(defaultModelItem);

		disableModelItem = new JCheckBoxMenuItem("Disabled");
		disableModelItem.addActionListener((ActionEvent event) -> {
			
			ESLModel eslModel = ClientState.getSingleton().getModelConf().getEslModel();
			
			// Acts only when the checkbox and the model disagree; disabling is validated first,
			// while re-enabling is applied without checks.
			if (disableModelItem.isSelected() != eslModel.isDisabled()) {
				if (disableModelItem.isSelected() && !validateDisableModel(eslModel)) {
					// Restores the checkbox when validation fails, so the menu keeps matching the
					// model's unchanged state.
					disableModelItem.setSelected(false);
					return;
				}
				
				eslModel.setDisabled(disableModelItem.isSelected());
				// Reported as a model-scope modification once the flag on the model has been
				// changed.
				ClientState.getSingleton().getDataModificationListener().dataModified(Scope.MODEL);
			}
		});
		menu.add(disableModelItem);
		
		return menu;
	}

	@SuppressWarnings("serial")
	private JideMenu createHelpMenu() {
		JideMenu helpMenu = new JideMenu("Help");
		JMenuItem aboutItem = new JMenuItem("About");
		aboutItem.addActionListener((ActionEvent event) -> {
			StandardDialog dialog = new AboutDialog(storageFactory.getStorage());
			dialog.pack();
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
		});
		helpMenu.add(aboutItem);
		
		JMenuItem supportedTypesItem = new JMenuItem("ESL Support");
		supportedTypesItem.addActionListener((ActionEvent event) -> {
			StandardDialog dialog = new SupportedTypesDialog(storageFactory.getStorage());
			dialog.pack();
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
		});
		helpMenu.add(supportedTypesItem);
		
		return helpMenu;
	}
	
	/**
	 * Shows an error dialog and returns false on the first failing rule. For example, the default
	 * model of a product with three models is refused, while the default model that is its
	 * product's only model passes the first rule and is then checked for linked labels.
	 */
	private boolean validateDisableModel(ESLModel eslModel) {
		if (eslModel.isDefault() && eslModel.getProduct().getAllModels().size() > 1 ) {
			JOptionPane.showMessageDialog(this,
					"You can not disable the default model with other models available.",
					"Can not disable model",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (storageFactory.getStorage().isEslModelInUse(eslModel)) {
			JOptionPane.showMessageDialog(this,
					"You can not disable a model with linked labels.",
					"Can not disable model",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Package-private toggle for the Save item, used by code outside this class to reflect whether
	 * saving is possible.
	 */
	void setSaveEnabled(boolean saveEnabled) {
		saveItem.setEnabled(saveEnabled);
	}

	@Override
	public void dataModified(Scope scope, boolean stateChange) {
		if (scope == Scope.UNDO || scope == Scope.MODEL) {
			EslModelConfiguration model = ClientState.getSingleton().getModelConf();
			modelSelected(model);
		} else if (scope == Scope.VIEW) {
			if (ClientState.getSingleton().getView() != null &&
					ClientState.getSingleton().getView().getView().getType() == ViewType.OVERLAY) {
				copyPasteManager.triggerEnableListeners();
			}
		}
	}
	
	/**
	 * With a null configuration, Edit, Model, Export, Copy View, Templates and Select All are all
	 * disabled. Templates, Select All and live copy/paste are reserved for DM displays, and other
	 * display types force cut, copy and paste off. The checkboxes are only updated when a model is
	 * present, so they keep their last values otherwise, and Default Model is greyed out for a
	 * disabled model.
	 */
	private void modelSelected(EslModelConfiguration modelConf) {
		boolean modelSelected = modelConf != null;
		boolean isDM = (modelConf != null && modelConf.getDisplayType() == EslDisplayType.DM);
		boolean disabled = (modelConf != null && modelConf.getEslModel().isDisabled());
		copyView.setEnabled(modelSelected);
		templateMenu.setEnabled(isDM);
		defaultModelItem.setEnabled(!disabled);
		editMenu.setEnabled(modelSelected);
		if (isDM) {
			copyPasteManager.triggerEnableListeners();
		} else {
			setCopyEnable(false);
			setPasteEnable(false);
		}
		modelMenu.setEnabled(modelSelected);
		exportItem.setEnabled(modelSelected);
		if (modelSelected) {
			defaultModelItem.setSelected(modelConf.getEslModel().isDefault());
			disableModelItem.setSelected(disabled);
		}
		setSelectAllEnabled(isDM);
	}

	@Override
	public void undoBufferChanged(int undoBufferSize, int redoBufferSize) {
		// Undo needs more than one entry in the undo buffer while redo needs just one: sizes (1,
		// 0) leave both disabled, while (2, 1) enables both.
		undoItem.setEnabled(undoBufferSize > 1);
		redoItem.setEnabled(redoBufferSize > 0);
	}
	
	private int getModifier() {
		return Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
	}

	@Override
	public void setPasteEnable(boolean enabled) {
		pasteItem.setEnabled(enabled);
	}

	@Override
	public void setCopyEnable(boolean enabled) {
		// Cut and Copy share one flag because both depend on the same selection state.
		cutItem.setEnabled(enabled);
		copyItem.setEnabled(enabled);
	}
	
	@Override
	public void setPasteViewEnable(boolean enabled) {
		pasteView.setEnabled(enabled);
	}

	private void setSelectAllEnabled(boolean selectAllEnabled) {
		selectAll.setEnabled(selectAllEnabled);
	}
	
	/**
	 * Required by CopyListener; field selection changes leave the menu untouched, as does the
	 * segment field variant below.
	 */
	@Override
	public void setSelected(List<ESLField> newFields) {
		// Field selection does not affect the menu bar.
	}

	@Override
	public void setSelectedSegmentFields(List<SegmentFieldName> selectedFieldNames) {
		// Field selection does not affect the menu bar.
	}
}
