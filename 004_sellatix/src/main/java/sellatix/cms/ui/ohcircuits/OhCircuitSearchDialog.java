package sellatix.cms.ui.ohcircuits;

import sellatix.cms.ocm.OhCircuit;
import sellatix.cms.ui.circuits.CircuitSearchDialog;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UScrollPane;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Used to search a table of circuits for a circuit name that either
 * contains, or exactly matches, the text typed by the user.
 */
public class OhCircuitSearchDialog extends CircuitSearchDialog
{
	private static final SDebug db= new SDebug("OhCircuitSearchDialog");
	protected OhCircuit selectedCircuit;
	
	public static OhCircuitSearchDialog getInstance(JComponent parent, JTable table, UScrollPane sp, Vector vec)
	{
		Frame myFrame= JOptionPane.getFrameForComponent(parent);
		String title= "Circuit Name Search";
		OhCircuitSearchDialog csd= new OhCircuitSearchDialog(myFrame, title);
		csd.setSize(480, 140);
		csd.setTable(table);
		csd.setCircuitsVector(vec);
		csd.setScrollPane(sp);
		csd.parent= parent;
		return csd;
	}
	
	OhCircuitSearchDialog(Frame owner, String title)
	{
		super(owner,title);
	}

	/**
	 * Searches table for each successive occurrence of the string in 
	 * searchField. Highlights the row in the table where the match is 
	 * found and scrolls the table to that row.
	 */
	public int findNext()
	{
		boolean found= false;
		int selectedRow= -1;
		int last= circuitsVector.size();
		String searchText= searchField.getText();
		// Continue from the remembered circuit only while a row is still selected; its current
		// index is found by identity in the vector, so sorting or deletion cannot leave a stale
		// row.
		if (table.getSelectedRow()!= -1 && selectedCircuit != null)
		{
			selectedRow=circuitsVector.indexOf(selectedCircuit);
			// The circuit was removed, so selectedRow stays -1 and the search starts again from
			// row 0.
			if (selectedRow==-1)
			{
				selectedCircuit=null;
				SellatixDialog.infoDialog(this,"The selected circuit was deleted.\nThe search will be restarted from the beginning.","Selected circuit was deleted");				
			}
		}
		scrollTableToSelected(selectedRow);
		if (last > 0)
		{
			if (selectedRow < 0)
			{
				// With nothing selected the first row is highlighted, yet a downward search still
				// tests row 0, since it starts at selectedRow + 1 = 0.
				table.setRowSelectionInterval(0, 0);
			}
			else
			{
				table.setRowSelectionInterval(selectedRow, selectedRow);
			}
		}
		if (downSearch)
		{
			for (int i= selectedRow + 1; i < last; i++)
			{
				OhCircuit cm= (OhCircuit)circuitsVector.elementAt(i);				
				String circuitName= cm.getCircuitName();
				if (compare(circuitName, searchText))
				{
					selectedRow= i;
					selectedCircuit= cm;
					found= true;
					break;
				}
			}
		}
		else
		{ // search upward
			// From -1 the search begins at the last row.
			for (int i= (selectedRow < 0 ? last : selectedRow) - 1; i >= 0; --i)
			{
				OhCircuit cm= (OhCircuit)circuitsVector.elementAt(i);				
				String circuitName= cm.getCircuitName();
				if (compare(circuitName, searchText))
				{
					selectedRow= i;
					selectedCircuit= cm;
					found= true;
					break;
				}
			}
		}
		if (found)
		{
			scrollTableToSelected(selectedRow);
			table.setRowSelectionInterval(selectedRow, selectedRow);
		}
		else
		{
			String cantFindBeginning= fullWordSearch ? "Cannot Find Circuit "
					: "Cannot Find Circuit Containing ";
			SellatixDialog.infoDialog(this, "Finished Searching Circuits.", cantFindBeginning + "\"" + searchText + "\"");
			requestFocus();
		}
		// -1 means no match; the selection stays where it was set above.
		return found ? selectedRow : -1;
	}	
	

	/**
	 * Changes the selected row in the table and scrolls the table
	 * to that row.
	 */
	public void setSelectedCircuit(OhCircuit c)
	{
		selectedCircuit= c;
		int selectedRow= -1;
		if (selectedCircuit!= null)
		{
			selectedRow=circuitsVector.indexOf(selectedCircuit);
			int myRow= table.getSelectedRow();
			OhCircuit currentCircuit=myRow<0?null:(OhCircuit)table.getValueAt(myRow,0);
			// The selection is reset only when it differs, which avoids needless selection events.
			if (selectedRow >= 0 && (currentCircuit==null || currentCircuit!=selectedCircuit))
			{
				table.setRowSelectionInterval(selectedRow, selectedRow);
			}		
		}
		if (selectedRow<0)
		{
			// A circuit that is null or not in the vector scrolls the table to the top.
			scrollTableToSelected(0);		
		}
		else
		{
			scrollTableToSelected(selectedRow);
		}		
	}	
	
	public OhCircuit getSelectedOhCircuit()
	{
		return selectedCircuit;
	}	
	
}
