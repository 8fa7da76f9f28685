/*
 * Lists ESL model configurations in a one-column sortable table with no header, 100-pixel rows and
 * a registered custom cell renderer, and keeps the ClientState singleton's current model in step
 * with the selected row. A row selection first asks the Listener to save the previous model; if
 * that returns false, the old row is selected again. Otherwise the new model, its scale, view and
 * scroll page are written to ClientState and a MODEL state change is broadcast. The list itself
 * lives in EslModelsTableModel. The panel registers itself for data updates so that MODEL or UNDO
 * state changes repaint the selected row.
 */
package se.tortevio.esl.confclient.modelselectionpanel;

import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.SortableTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.drawingeditor.components.DrawingScale;

public class EslModelsSelectionTablePanel extends JPanel implements ConfigOrItemDataUpdateListener {

	private static final Logger log = LogManager.getLogger(EslModelsSelectionTablePanel.class);
	private JScrollPane scrollPane;
	private SortableTable table;
	private EslModelsTableModel tableModel;
	
	/**
	 * Callback that saves the current model; returning false cancels the switch to the newly
	 * selected model.
	 */
	public interface Listener {
		boolean promptForAndHandleEslModelSave(EslModelConfiguration modelConf, boolean followedByModelLoad);
	}
	
	public EslModelsSelectionTablePanel(List<EslModelConfiguration> modelConfigurations, Listener listener) {
		super(new BorderLayout());
		// This sorts the caller's list in place, by name in descending order. Because the table
		// model inserts each entry at the top, the rows end up ascending: C, B, A are added as
		// [C], then [B, C], then [A, B, C].
		Collections.sort(modelConfigurations, Collections.reverseOrder(Comparator.comparing( e -> e.getEslModel().getName())));
		tableModel=new EslModelsTableModel( );
		table=new SortableTable(tableModel);
		table.setColumnAutoResizable(true);
		table.setRowHeight(100);
		table.setTableHeader(null);
		EslModelCellRenderer cellRenderer=new EslModelCellRenderer(  );
		// Registered for EslModelConfiguration under the same context that the table model returns
		// from getEditorContextAt, so every cell uses this renderer.
		CellRendererManager.registerRenderer(EslModelConfiguration.class, cellRenderer, EslModelCellRenderer.CONTEXT);
		table.getColumnModel().getColumn(0).setPreferredWidth(175);
		table.getSelectionModel().addListSelectionListener(e -> {
			log.trace("L45006 : firstIndex {},lastIndex={},isAdjusting={}",e.getFirstIndex(),e.getLastIndex(),e.getValueIsAdjusting());
			// Intermediate events during a drag are skipped, so the switch happens once, when the
			// selection settles.
			if(!e.getValueIsAdjusting()){
				EslModelConfiguration selectedConf = getModelConfAtRow(table.getSelectedRow());
				ClientState clientState=ClientState.getSingleton();
				EslModelConfiguration oldModelConf = clientState.getModelConf();
				// Identity comparison. When the selection is restored after a cancelled prompt,
				// the selected row again holds the current model, so that re-fired event does
				// nothing.
				if (selectedConf != oldModelConf && selectedConf != null) {
					if( oldModelConf!=null) {
						// The old row is looked up before the prompt so it can be reselected if
						// the save is declined.
						int pos= tableModel.getEslModels().indexOf(oldModelConf);
						// Restore the previous selection if the user cancels the save prompt
						if (!listener.promptForAndHandleEslModelSave(selectedConf, true)) {
							table.getSelectionModel().setSelectionInterval(pos,pos);
							return;
						}
					}
					// The row is found again by model name rather than by reference, and the first
					// matching name wins.
					int pos=-1;
					int i=0;
					for (EslModelConfiguration eslModelConfiguration : tableModel.getEslModels()) {
						if(eslModelConfiguration.getEslModel().getName().equals(selectedConf.getEslModel().getName())){
							pos=i;
							break;
						}
						i++;
					}

					table.getSelectionModel().setSelectionInterval(pos,pos);
					clientState.setModelConf(selectedConf);
					// The drawing scale comes from the selected model's default driver.
					Double scale = DrawingScale.parse( selectedConf.getDeviceCapabilities().getDefaultDriver() ).getScale();
					clientState.setScale(scale);
					clientState.setDataModified(false);
					// Models are compared by numeric id: reselecting the same model keeps the
					// current view, while any other model starts with no view.
					if(oldModelConf!=null && oldModelConf.getEslModel().getId().getId()==selectedConf.getEslModel().getId().getId()){
						clientState.setView(ClientState.getSingleton().getView());
					} else {
						clientState.setView(null);
					}
					clientState.setScrollPage(0);
					clientState.getDataModificationListener().stateChange(ConfigOrItemDataUpdateListener.Scope.MODEL);
					// Field selections belong to the previous model, so they are cleared.
					clientState.getCopyPasteManager().setSelectedFields( Collections.EMPTY_LIST);
				}
			}
		});
		scrollPane = new JScrollPane( table );
		scrollPane.setPreferredSize(new Dimension(175, 100));
		scrollPane.getViewport().setBackground( getBackground() );
		add(scrollPane,BorderLayout.CENTER);

		// Rows are added only after the selection listener is installed, one addFirst per
		// configuration.
		for (EslModelConfiguration modelConf : modelConfigurations) {
			tableModel.addEslModel(modelConf);
		}
		DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
		dataModificationListener.addConfigOrItemDataUpdateListener( this );
	}

	/**
	 * The new model goes to row 0, the view scrolls to the top and the model is selected. A MODEL
	 * modification that is not a state change is then reported, which only revalidates this panel.
	 */
	public void addEslModel(EslModelConfiguration modelConf) {
		tableModel.addEslModel(modelConf);
		scrollPane.getVerticalScrollBar().setValue(scrollPane.getVerticalScrollBar().getMinimum());
		selectEslModel( modelConf );
		ClientState.getSingleton().getDataModificationListener().dataModified( ConfigOrItemDataUpdateListener.Scope.MODEL, false );
	}

	/**
	 * Requires a current model in ClientState. After removal, the first remaining row, or null
	 * when the list is empty, becomes current, and view and scroll state are reset.
	 */
	public void removeSelectedEslModel() {
		ClientState clientState = ClientState.getSingleton();
		tableModel.removeEslModel(clientState.getModelConf().getEslModel());
		clientState.setModelConf(tableModel.getEslModels().isEmpty()?null:tableModel.getEslModels().get(0) );
		clientState.setDataModified(false);
		clientState.setView(null);
		clientState.setScrollPage(0);
		clientState.getDataModificationListener().stateChange(ConfigOrItemDataUpdateListener.Scope.MODEL);
	}

	public List<EslModelConfiguration> getEslModels() {
		return tableModel.getEslModels();
	}

	public void setEslModels(List<EslModelConfiguration> modelConfigurations) {
		tableModel.setEslModels(modelConfigurations);
	}

	/**
	 * Collects each model whose product is connected to an ESL type with this id, adding it once
	 * for each matching connected type.
	 */
	public List<EslModelConfiguration> getEslModels(int eslTypeId) {
		List<EslModelConfiguration> models = new ArrayList<EslModelConfiguration>();
		getEslModels().forEach(m -> {
			m.getEslModel().getProduct().getConnectedEslTypesImmutable().stream().
					filter( eslType -> eslType.getEslTypeId()==eslTypeId).
					map(eslType -> m).forEach(models::add);
		});
		return models;
	}



	/**
	 * Lookup uses equals. A model that is not in the list leaves both the selection and
	 * ClientState unchanged.
	 */
	public void selectEslModel(EslModelConfiguration modelConf) {
		int pos= getEslModels().indexOf(modelConf);
		if(pos!=-1) {
			table.getSelectionModel().setSelectionInterval(pos, pos);
			ClientState.getSingleton().setModelConf(modelConf);
		}
	}

	private void refreshESLModel( ) {
		int selected = table.getSelectedRow();
		tableModel.fireTableRowsUpdated(selected,selected);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		table.setEnabled(enabled);
	}

	/**
	 * Returns null for -1 (no selection) or any row outside the list.
	 */
	private EslModelConfiguration getModelConfAtRow(int row) {
		List<EslModelConfiguration> models = tableModel.getEslModels();
		if (row < 0 || row >= models.size()) {
			return null;
		}
		return models.get(row);
	}

	/**
	 * Compares models by numeric id; because the names go into a set, duplicate names collapse to
	 * one entry.
	 */
	public Set<String> getUnselectedEslModelNames( EslModelConfiguration modelConf ) {
		return tableModel.getEslModels().stream( ).
				filter(mc -> mc.getEslModel().getId().getId() != modelConf.getEslModel().getId().getId() ).
				map(mc -> mc.getEslModel().getName() ).collect(Collectors.toSet() );
	}

	@Override
	public void dataModified( ConfigOrItemDataUpdateListener.Scope scope, boolean stateChange) {
		// State changes on MODEL or UNDO redraw only the selected row, a plain MODEL modification
		// re-lays out the panel, and any other scope is ignored.
		if(stateChange && (scope==Scope.MODEL || scope==Scope.UNDO )){
			refreshESLModel();
		} else if(scope.equals(Scope.MODEL)){
			validate();
		}
	}

}
