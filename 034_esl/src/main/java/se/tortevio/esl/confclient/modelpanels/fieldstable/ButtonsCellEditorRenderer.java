/*
 * Draws and handles the remove button in the fields table's last column, with one class serving as
 * both renderer and editor. createTableCellEditorRendererComponent builds a panel holding one
 * button, and configureTableCellEditorRendererComponent shows that button only for fields that
 * have a non-empty presentation on the current scroll page; when the class acts as editor, it also
 * binds the click to clearing that field. Clearing works one of two ways: an LED field is removed
 * from the LED view and its property and hard value are blanked, while a segment presentation is
 * swapped for an empty one. After either, the selection is emptied and a scroll-page data
 * modification is reported.
 */
package se.tortevio.esl.confclient.modelpanels.fieldstable;

import com.jidesoft.grid.AbstractTableCellEditorRenderer;
import com.jidesoft.grid.CellRolloverSupport;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.swing.JideButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.EslFieldData;
import se.tortevio.esl.confclient.modelpanels.SegmentFieldSelectionListener;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLSegmentFieldEmptyPresentation;
import se.tortevio.eslconfig.configpojo.ESLSegmentFieldPresentation;
import se.tortevio.eslconfig.configpojo.EslLedFieldPresentation;
import se.tortevio.pricerlabel.driver.SegmentFieldName;

/**
 *
 * Cell renderer and editor for table column with buttons,
 * which appear when the mouse is over the cell.
 *
 */
class ButtonsCellEditorRenderer extends AbstractTableCellEditorRenderer implements CellRolloverSupport {
	private static final ImageIcon removeIcon = IconsFactory.getImageIcon(ButtonsCellEditorRenderer.class, "/images/remove_data_up.png");
	private static final ImageIcon removeDownIcon = IconsFactory.getImageIcon(ButtonsCellEditorRenderer.class, "/images/remove_data_down.png");

	/**
	 * Told of an empty selection after a field is cleared, so anything tied to the old selection
	 * drops it.
	 */
	private SegmentFieldSelectionListener fieldSelectionListener;

	ButtonsCellEditorRenderer(SegmentFieldSelectionListener fieldSelectionListener) {
		this.fieldSelectionListener = fieldSelectionListener;
	}
	
	@Override
	public Component createTableCellEditorRendererComponent(JTable table, int row, int column) {
		// A one-by-one grid makes the single button fill the cell's panel.
		JPanel panel = new JPanel(new GridLayout(1, 1));

		panel.setOpaque(true);
		JButton removeButton = createButton(removeIcon, removeDownIcon);

		removeButton.setToolTipText("Clear field configuration");
		panel.add(removeButton);

		return panel;
	}

	@Override
	public void configureTableCellEditorRendererComponent(JTable table, Component editorRendererComponent, boolean forRenderer, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Relies on the panel from createTableCellEditorRendererComponent, whose only child is the
		// remove button.
		JButton removeButton = (JButton) ((JPanel) editorRendererComponent).getComponent(0);
		
		// Only the editor gets an action listener; a renderer's component is only painted, so it
		// never receives clicks.
		if(!forRenderer) {
			// The editor component is reused, so drop the listener bound to a previously edited row
			for (ActionListener oldListener : removeButton.getActionListeners()) {
				removeButton.removeActionListener(oldListener);
			}
			// The row is captured when the editor is configured, so the click acts on the row
			// being edited at that moment.
			removeButton.addActionListener(e -> {
                TableModel tableModel = table.getModel();
                // Column 0 holds the EslFieldData object itself, which is how the click finds the
                // field behind the row.
                EslFieldData field = (EslFieldData) tableModel.getValueAt(row, 0);
                ESLField eslField = field.getEslField();

                ClientState clientState = ClientState.getSingleton();

                // Presentations are kept per scroll page, so only the page currently shown is
                // cleared and other pages keep their settings.
                int scrollPage = clientState.getScrollPage();
                ESLFieldPresentation pres = eslField.getPresentationWithScrollAdjustment(scrollPage);

                // An LED presentation is cleared in place: the field leaves the LED view of the
                // current IPF, and its property and hard value are set to null.
                if (pres instanceof EslLedFieldPresentation) {
                    clientState.getModelConf().getEslModel().getLedView(clientState.getView().getIpf().getName()).removeField(eslField);

                    ((EslLedFieldPresentation) eslField.getPresentationWithScrollAdjustment(scrollPage)).setMultiProp(null);
                    ((EslLedFieldPresentation) eslField.getPresentationWithScrollAdjustment(scrollPage)).setHardValue(null);
                } else {
                    // A segment field keeps its driver field name, because the presentation on
                    // this page is replaced by an empty one for the same driver field; on the next
                    // render that empty presentation hides this button.
                    eslField.removePresentation(scrollPage);
                    eslField.addPresentation(scrollPage, new ESLSegmentFieldEmptyPresentation(((ESLSegmentFieldPresentation) pres).getDriverFieldName()));
                }

                table.invalidate();
                table.repaint();
                // An empty list tells the listener that no field is selected any more.
                List<SegmentFieldName> selectedFields = new ArrayList<>();
                fieldSelectionListener.fieldSelectionChanged(selectedFields);
                // Reported with scroll-page scope, since only the current page's presentation
                // changed.
                clientState.getDataModificationListener().dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
            });
		}

        TableModel tableModel = table.getModel();
        EslFieldData field = (EslFieldData) tableModel.getValueAt(row, 0);
        ESLField eslField = field.getEslField();
        int scrollPage = ClientState.getSingleton().getScrollPage();
        // No button appears for rows without a configured field, or whose presentation on the
        // current page is already empty, because there would be nothing to clear.
        if(eslField == null || eslField.getPresentationWithScrollAdjustment(scrollPage) instanceof ESLSegmentFieldEmptyPresentation) {
            removeButton.setVisible(false);
        } else {
            removeButton.setVisible(true);
        }
		
		// Follows the row's selection colours, so the button cell matches the rest of the row.
		editorRendererComponent.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		editorRendererComponent.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
	}


	/**
	 * The editor holds no value because the click changes the model directly, so null is returned.
	 */
	public Object getCellEditorValue() {
		return null;
	}
	

	/**
	 * Returns true for every cell, so the column reacts to the mouse in every row and can show its
	 * button under the pointer.
	 */
	public boolean isRollover(JTable table, MouseEvent e, int row, int column) {
		return true;
	}

	/**
	 * Builds a flat 16x16 icon button that cannot take focus, so clicking it leaves keyboard focus
	 * where it was; the down icon is shown on both rollover and press.
	 */
	private JButton createButton(Icon icon, Icon iconDown) {
		JButton button = new JideButton(icon);
		button.setOpaque(false);
		button.setContentAreaFilled(false);
		button.setPreferredSize(new Dimension(16, 16));
		button.setMaximumSize(new Dimension(16, 16));
		button.setMinimumSize(new Dimension(16, 16));

		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
		button.setFocusable(false);
		button.setRequestFocusEnabled(false);

		button.setRolloverIcon(iconDown);
		button.setPressedIcon(iconDown);
		return button;
	}
}
