/*
 * Builds the editing area for one ESL model configuration: a preview panel with an item sample
 * selector above it, and on the east side either a segment field editor or an overlay field
 * editor, never both. setEslModel tears down and rebuilds every subcomponent on each call. It
 * wires selection callbacks from the preview into the edit panels, and edit callbacks back into
 * the preview and the shared ClientState data-modification listener. Modifications reported
 * through dataModified reach the preview only when it shows the same view object as ClientState.
 * Overlay selections are pushed to the CopyPasteManager, which also calls back into this panel as
 * a copy listener.
 */
package se.tortevio.esl.confclient.modelpanels;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.esl.confclient.base.EslFieldData;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.base.EslStorageException;
import se.tortevio.esl.confclient.controller.CopyPasteManager;
import se.tortevio.esl.confclient.fieldpanels.GfxFieldEditPanel;
import se.tortevio.esl.confclient.fieldpanels.SegmentFieldEditPanel;
import se.tortevio.esl.confclient.serverconn.ClientGlobalParameterFactory;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.esl.confclient.view.EslConfClientPanelImpl;
import se.tortevio.esl.driver.DeviceFieldCapabilities;
import se.tortevio.esl.image.boxing.SegmentBoxingCachingFactory;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.pricerlabel.driver.SegmentFieldName;
import se.tortevio.serverapi.enums.FieldPresentationType;
import se.tortevio.serverapi.enums.ViewType;

@Singleton
public class EslModelConfigurationPanelImpl extends JPanel implements EslModelConfigurationPanel, ConfigOrItemDataUpdateListener, CopyPasteManager.CopyListener {

	private static final Logger log = LogManager.getLogger(EslModelConfigurationPanelImpl.class);

	// Subcomponents
	private ItemSampleSelectionPanel itemSampleSelectionPanel;
	private EslPreviewPanel previewPanel;
	private SegmentFieldEditPanel fieldEditPanel;
	private GfxFieldEditPanel overlayFieldEditPanel;
	/**
	 * Last segment field picked in the preview; passed back to the preview when a field edit or
	 * data change is reported.
	 */
	private SegmentFieldName selectedFieldName;
	/**
	 * Set only while exactly one overlay field is selected; the overlay listener resets it to null
	 * for any other count, and dataModified uses it to refresh that field.
	 */
	private ESLField selectedOverlayField;

	// Shared data/state
	private SegmentBoxingCachingFactory segmentBoxingFactory;
	private StorageFactory storageFactory;
	private EslConfClientPanelImpl.Listener listener;
	/**
	 * The panel is a singleton and setEslModel runs repeatedly, so this flag keeps it from being
	 * added to the data-modification listener more than once.
	 */
	private boolean first = true;
	private CopyPasteManager copyPasteManager;

	@Inject
	public EslModelConfigurationPanelImpl(SegmentBoxingCachingFactory segmentBoxingFactory, StorageFactory storageFactory,
										  EslConfClientPanelImpl.Listener listener, ClientGlobalParameterFactory globalParameterFactory, CopyPasteManager copyPasteManager) {
		super(new BorderLayout());
		this.segmentBoxingFactory = segmentBoxingFactory;
		this.storageFactory = storageFactory;
		this.listener = listener;
		this.copyPasteManager = copyPasteManager;
		// Registration happens here rather than in setEslModel, so CopyPasteManager callbacks such
		// as setSelected can arrive before any subpanel exists.
		copyPasteManager.addListener(this);
	}

	@Override
	public void setEslModel(EslModelConfiguration modelConf, Set<String> eslModelNames) throws EslStorageException {
		// Drops the previous model's components and its save checks; the EslPreviewPanel built
		// below adds a fresh model-name check as a save impediment source.
		removeAll();

		final DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
		dataModificationListener.clearSaveImpedimentsSources();

		// With no model the panel is left empty, but previewPanel and the edit panels still refer
		// to the previous model's instances.
		if (modelConf == null) {
			validate();
			repaint();
			return;
		}

		// Stored before the listeners below run, because the LED branch of fieldEditListener reads
		// the model back from ClientState.
		ClientState.getSingleton().setModelConf(modelConf);

		// Any count other than one clears the segment editor. For LED, the LED view for the
		// current IPF is created on demand, and its first field, or null if it has none, is
		// edited. Other fields are looked up in the preview's selected view. Only the
		// single-selection path switches the east side to the segment editor.
		SegmentFieldSelectionListener fieldSelectionListener = fieldNames -> {
			if (fieldNames.size() != 1) {
				fieldEditPanel.setFieldData(null, null, null);
			} else {
				selectedFieldName = fieldNames.get(0);
				if (SegmentFieldName.LED.equals(selectedFieldName)) {
					String ipf = ClientState.getSingleton().getView().getIpf().getName();
					if (!modelConf.getEslModel().containsViewForIPF(ViewType.LED, ipf)) {
						modelConf.getEslModel().addView(ipf, new ESLView(ipf, ViewType.LED));
					}

					ESLView view = modelConf.getEslModel().getLedView(ipf);
					if (!view.isFieldListEmpty()) {
						ESLField field = view.getField(0);
						fieldEditPanel.setFieldData(SegmentFieldName.LED.getName(), field, view);
					} else {
						fieldEditPanel.setFieldData(SegmentFieldName.LED.getName(), null, view);
					}
				} else {
					// When the selected view has no field of that name yet, the editor gets a null
					// field together with the view and the capability name.
					EslFieldData fieldData = findFieldData(modelConf, previewPanel.getSelectedView(), selectedFieldName);
					if (fieldData.getEslField() != null) {
						fieldEditPanel.setFieldData(fieldData.getCapabilities().getFieldName().getName(), fieldData.getEslField(),
								fieldData.getEslView());
					} else {
						fieldEditPanel.setFieldData(fieldData.getCapabilities().getFieldName().getName(), null,
								fieldData.getEslView());
					}
				}
				displayFieldEditPanel();
			}

		};


		// The selection is copied into a new list for the copy/paste manager. With exactly one
		// field, the editor is filled only if the preview supplies a shape properties panel, but
		// the overlay editor is shown either way.
		OverlayFieldSelectionListener overlayFieldSelectionListener = new OverlayFieldSelectionListener() {
			@Override
			public void fieldSelectionChanged(List<ESLField> fields) {
				log.trace("L45018 : " + StringUtils.join(fields, ","));
                copyPasteManager.setSelectedFields(new ArrayList<>(fields));
				if (fields.size() != 1) {
					overlayFieldEditPanel.clearFieldData();
					selectedOverlayField = null;
                } else {
					ESLField f = fields.get(0);
					selectedOverlayField = f;
					JPanel sp = previewPanel.getShapePropertiesPanel(f);
					JPanel ap = previewPanel.getAdvancedPropertiesPanel(f);

					if (sp != null) {
						overlayFieldEditPanel.setFieldData(f, sp, ap);
					} else {
						log.trace("L45019 : Missing property panel got field=" + f);
					}

					displayOverlayFieldEditPanel();

				}
			}

			@Override
			public void removeFields(List<ESLField> fields) {
				throw new UnsupportedOperationException();
			}
		};

		// The listeners read fieldEditPanel and overlayFieldEditPanel when they fire, so they use
		// the instances created further down.
		previewPanel = new EslPreviewPanel(segmentBoxingFactory, modelConf, storageFactory, fieldSelectionListener,
				overlayFieldSelectionListener, eslModelNames);
		itemSampleSelectionPanel = new ItemSampleSelectionPanel(storageFactory.getStorage().getItemDataReader(),
				new ItemSampleSelectionPanel.Listener() {
					@Override
					public void articleSelected() {
						previewPanel.articleSelected();
					}

					@Override
					public void addArticle(String itemId) {
						throw new UnsupportedOperationException("Not supported yet.");
					}
		}, listener);

		if (first) {
			dataModificationListener.addConfigOrItemDataUpdateListener(this);
			first = false;
		}

		// An edited field is added to the preview's selected view, or to the current IPF's LED
		// view for LED fields. The preview and the shared listener are then told about a
		// VIEW-scope change.
		SegmentFieldEditPanel.Listener fieldEditListener = eslField -> {
			log.trace("L45020 : eslField=" + eslField.getDriverFieldName());

			ESLView view = previewPanel.getSelectedView();
			ClientState clientState = ClientState.getSingleton();
			if (eslField.getType() == FieldPresentationType.LED) {
				view = clientState.getModelConf().getEslModel().getLedView(clientState.getView().getIpf().getName());
			}
			view.addField(eslField);
			previewPanel.notifyFieldModified(selectedFieldName, ConfigOrItemDataUpdateListener.Scope.VIEW);
			final ClientState singleton = clientState;
			singleton.getDataModificationListener().dataModified(ConfigOrItemDataUpdateListener.Scope.VIEW);
		};

		fieldEditPanel = new SegmentFieldEditPanel(modelConf, storageFactory, fieldEditListener);

        overlayFieldEditPanel = new GfxFieldEditPanel(storageFactory);

		JPanel p = new JPanel(new BorderLayout());
		p.add(itemSampleSelectionPanel, BorderLayout.NORTH);
		p.add(previewPanel, BorderLayout.CENTER);

		add(p, BorderLayout.CENTER);
		// The segment editor is the default east panel after each model load.
		displayFieldEditPanel();

		validate();
	}

	/**
	 * BorderLayout keeps one component per region, so both editors are removed before one is
	 * added; removing a component that is not present does nothing.
	 */
	private void displayFieldEditPanel() {
		remove(fieldEditPanel);
        remove(overlayFieldEditPanel);
		add(fieldEditPanel, BorderLayout.EAST);
		validate();
		repaint();
	}

	private void displayOverlayFieldEditPanel() {
		remove(fieldEditPanel);
		remove(overlayFieldEditPanel);
		add(overlayFieldEditPanel, BorderLayout.EAST);
		validate();
		repaint();
	}

	/**
	 * Scans the device's field capabilities for the name and pairs the match with the view's
	 * field, if any. Example: if the capabilities list the field but the view lacks it, the result
	 * is (capability, null, view).
	 */
	private EslFieldData findFieldData(EslModelConfiguration modelConf, ESLView view, SegmentFieldName field) {
		for (DeviceFieldCapabilities df : modelConf.getDeviceCapabilities().getFieldCapabilities()) {
			if (df.getFieldName().equals(field)) {
				ESLField eslField = findEslField(view, field);
				return new EslFieldData(df, eslField, view);
			}
		}

		return null;
	}

	/**
	 * Returns the first field in the view whose driver field name equals the given name, or null.
	 */
	private ESLField findEslField(ESLView view, SegmentFieldName field) {
		for (ESLField f : view.getAllFieldsImmutable()) {
			if (field.equals(f.getDriverFieldName())) {
				return f;
			}
		}

		return null;
	}

	@Override
	public void reloadItemData() {
		itemSampleSelectionPanel.reloadItemData();
		// The global parameter cache is cleared as well, so values are fetched again after item
		// data reloads.
		ClientState.getSingleton().getGlobalParameterFactory().clearCache();
	}

	@Override
	public ESLView getSelectedView() {
		// previewPanel stays null until setEslModel first receives a non-null model.
		return previewPanel != null ? previewPanel.getSelectedView() : null;
	}

	@Override
	public void setSelectedView(String name) {
		previewPanel.setSelectedView(name);
	}

	@Override
	public ViewEntry getSelectedIpfView() {
		return previewPanel != null ? previewPanel.getImageComponentPanel().getSelectedIpfView() : null;
	}

	@Override
	public void dataModified(Scope scope, boolean stateChange) {
		// The check uses reference equality, so it passes only when the preview shows the very
		// ESLView object held by ClientState.
		if (isVisible()) {
			if (ClientState.getSingleton().getView() != null &&
					previewPanel.getSelectedView() == ClientState.getSingleton().getView().getView()) {
				previewPanel.notifyFieldModified(selectedFieldName, scope);
				if (selectedOverlayField != null) {
					previewPanel.notifyOverlayFieldModified(selectedOverlayField);
				}
			}
		}
	}

	/**
	 * These copy/paste enable callbacks have no effect on this panel.
	 */
	@Override
	public void setPasteEnable(boolean enabled) {

	}

	@Override
	public void setCopyEnable(boolean enabled) {

	}

	@Override
	public void setPasteViewEnable(boolean enabled) {

	}


	@Override
	public void setSelected(List<ESLField> newFields) {
		if (newFields.size() != 1) {
			overlayFieldEditPanel.clearFieldData();
        } else {
			selectedOverlayField = newFields.get(0);
		}
	}

	@Override
	public void setSelectedSegmentFields(List<SegmentFieldName> selectedFieldNames) {
		// An empty list delegates to setSelected, which clears the overlay editor. Otherwise only
		// the first name is used, looked up in ClientState's current view. The east panel is not
		// switched.
		if (selectedFieldNames.isEmpty()) {
			setSelected(Collections.EMPTY_LIST);
		} else {
			selectedFieldName = selectedFieldNames.get(0);
			ESLView view = ClientState.getSingleton().getView().getView();
			fieldEditPanel.setFieldData(selectedFieldName.getName(), findEslField(view, selectedFieldName), view);
			fieldEditPanel.validate();
		}
	}

	@Override
	public void selectAll(boolean select) {
		previewPanel.selectAll(select);
	}

	public EslPreviewPanel getPreviewPanel() {
		return previewPanel;
	}
}
