package sellatix.cms.ui.circuits;

import sellatix.cms.model.IEntityModel;
import sellatix.util.ComparisonUtil;

/**
 * Container for displaying a port string in the Circuit Management
 * table, ordered by entity index.
 * The SortablePort takes a full EntityModel, not just a NodeModel,
 * as the constructor argument.  This is only in order to fully populate
 * the sortablePort and port strings
 *
 */
public class SortablePortString implements Comparable<SortablePortString> {
 
	IEntityModel entityModel = null;
	int entityIndex;
	String sortablePort;
	String port;
	
	public IEntityModel getEntityModel() {
		return entityModel;
	}
	
	public SortablePortString(IEntityModel entity) {
		entityModel = entity;
		entityIndex = 0;
		sortablePort = "";
		port = "";
		if(entityModel != null){
			entityIndex = entityModel.getEntityIndex();
			
			// Port strings are built only for generic class 7; other entities keep empty strings,
			// so isEmpty() returns true for them.
			if( entityModel.getGenericClass() 
					== 7 ) {
				sortablePort = CircuitEndCellRenderer.
			        getPortString(entityModel, false);	
				port = CircuitEndCellRenderer.
		        	getPortString(entityModel, true);
			}
		}
	}
	public SortablePortString() {
		entityModel = null;
		entityIndex = 0;
		sortablePort = "";
		port = "";
	}
	public boolean equals(Object o) {
		return((o instanceof SortablePortString) 
		  && ((SortablePortString)o).port.equals(port));
	
	}
	public String toSortableString() {
		return(sortablePort);
	}
	public String toString() {
		return(port);
	}
	public void setPortString(String portString) {
		port = portString;
	}

	@Override
	public int compareTo(SortablePortString spstr) {
		return ComparisonUtil.compare(entityIndex, spstr.entityIndex);
	}
	
	public boolean isEmpty() {
		// A port set to null through setPortString would make this false and make equals() throw.
		return "".equals(port);
	}

}
