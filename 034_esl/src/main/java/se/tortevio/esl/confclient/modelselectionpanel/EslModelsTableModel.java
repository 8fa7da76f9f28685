/*
 * Table model that holds the ESL model configurations as one column of EslModelConfiguration
 * values, with the newest entry in row 0. It exposes the list read-only and fires table events
 * when entries are added, removed or replaced. Cells cannot be edited, and every cell reports the
 * renderer's context so that the panel's registered renderer draws it.
 */
package se.tortevio.esl.confclient.modelselectionpanel;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.ToolTipSupport;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.eslconfig.configpojo.ESLModel;

class EslModelsTableModel extends AbstractTableModel implements ContextSensitiveTableModel, ToolTipSupport {

	private static final long serialVersionUID = 1L;


    private LinkedList<EslModelConfiguration> eslModels = new LinkedList<>( );

    /**
     * Prepends the model, so row 0 is always the most recent addition, and then refreshes the
     * whole table.
     */
    void addEslModel(EslModelConfiguration eslModel){
        eslModels.addFirst( eslModel);
        fireTableDataChanged();
    }

    void removeEslModel(ESLModel eslModel){
    	int row=-1;
        for (EslModelConfiguration modelConf : eslModels) {
        	row++;
        	// Matches by reference to the ESLModel. Only the first match is removed, and the loop
        	// stops there.
        	if (modelConf.getEslModel()==eslModel) {
        		eslModels.remove(modelConf);
        		break;
			}
		}
        if(row>=0){
			fireTableRowsDeleted( row,row );
		}
    }


    
    
	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public int getRowCount() {
		return eslModels.size();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public ConverterContext getConverterContextAt(int row, int column) {
		return null;
	}

	public EditorContext getEditorContextAt(int row, int column) {
		return EslModelCellRenderer.CONTEXT;
	}

	public Class<?> getCellClassAt(int row, int column) {
		return getColumnClass(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return EslModelConfiguration.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Out-of-range rows and columns other than 0 yield null.
		if (row < 0 || row >= eslModels.size()) {
			return null;
		}
		if(column==0){
			return eslModels.get(row);
		}
		return null;
	}

	public String getToolTipText(int row) {
		return null;
	}

	/**
	 * Read-only view of the live list, so later changes show through in it.
	 */
	List<EslModelConfiguration> getEslModels() {
		return Collections.unmodifiableList(eslModels);
	}
	
	/**
	 * Copies the given configurations into the model, replacing all current entries.
	 */
	void setEslModels(List<EslModelConfiguration> modelConfigurations ) {
		eslModels.clear();
		eslModels.addAll(modelConfigurations);
		fireTableDataChanged();
	}
}
