/*
 * Lets NodeCellRenderer draw circuit nodes in lists and tables by replacing any INetCircuitNode
 * value with its node model before delegating; every other value is passed on unchanged.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ui.NodeCellRenderer;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;

public class NetCircuitNodeCellRenderer extends NodeCellRenderer
{
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus)
    {
		// instanceof is false for null, so a null value reaches the superclass as null.
		value = (value instanceof INetCircuitNode)
				? ((INetCircuitNode)value).getNodeModel()
				: value;
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }

    @Override public Component getTableCellRendererComponent(JTable table,
		Object value, boolean sel, boolean foc, int row, int col)
   	{
		value = (value instanceof INetCircuitNode)
				? ((INetCircuitNode)value).getNodeModel()
				: value;
		return super.getTableCellRendererComponent(table,value,sel,foc,row,col);
	}
}
