package sellatix.util.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;

/**
* Allows the user to edit a MAC address in a table.
*
 */
@SuppressWarnings("serial")
public class MacAddrCellEditor extends AbstractCellEditor {
	JTextField editor;
	
	/**
	* Constructs an editor for a MAC Address Cell in a MAC Address table.
	 */
	public MacAddrCellEditor () {
		super();
		editor = new JTextField();
		MacAddrDocument doc = new MacAddrDocument(editor);
		editor.setDocument(doc);
	}
	
	/**
	 * Returns the component that will be used to edit the MAC Address field. 
	 */
	@Override
	public Component getTableCellEditorComponent(
		JTable table,
		Object value,
		boolean isSelected,
		int row,
		int column) {
		
		if (value != null) {
            SimpleAttributeSet s = new SimpleAttributeSet();
            // This attribute tells MacAddrDocument to clear its text and load the value, instead
            // of treating it as one typed overwrite.
            s.addAttribute(MacAddrDocument.MAC_STRING, MacAddrDocument.NEW_STRING);
            try {
                editor.getDocument().insertString ( 0, value.toString(), s );
            } catch ( BadLocationException e ) {
                // The fallback is setText, which also goes through the document's insertString.
                editor.setText(value.toString());
            } 
		}

		return editor;
	}
	
	/**
	 * Returns the MAC address that the user has edited.
	 */
	@Override
	public boolean stopCellEditing () {
		// The text is captured before the superclass ends editing, so listeners see the edited
		// value.
		setCellEditorValue(editor.getText());
		
		return super.stopCellEditing();
	}
}
