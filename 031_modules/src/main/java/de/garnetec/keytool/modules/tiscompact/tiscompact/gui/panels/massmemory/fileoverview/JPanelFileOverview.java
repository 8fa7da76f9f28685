/*
 * Builds a vertical stack of collapsible panes, each with a button on its first row and, once data
 * arrives, a sortable table panel on its second. addCollapsiblePane creates a pane, records it by
 * title in helpers and ties its expanding event to the data provider. setTableValues later finds
 * the pane by that title and replaces its table panel. Listeners for buttons and tables are kept
 * in fields and attached only to components created after they are set, so the setters must run
 * before panes or tables are built. The data provider must be set before any pane expands, because
 * the expanding listener calls it directly.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.fileoverview;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.pane.event.CollapsiblePaneEvent;
import com.jidesoft.pane.event.CollapsiblePaneListener;
import com.jidesoft.swing.JideButton;

import de.ixsavio.tools.gui.tablemodel.SortedTableModel;
import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.helper.RowHeader;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.fileoverview.FileOverviewDataProvider;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyVetoException;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class JPanelFileOverview extends JPanel implements ActionListener {
	private IconHandling iconHandling = IconHandling.getInstance();
	
	/**
	 * Next free GridBag row; each added pane takes one row, so panes appear top to bottom in the
	 * order of the calls.
	 */
	private int rowCount = 0;
	
	/**
	 * Pane helpers keyed by title; adding a second pane with an existing title replaces the first
	 * entry, so setTableValues then reaches only the newer pane.
	 */
	private Hashtable helpers = new Hashtable();
	
	/**
	 * Maps each collapsible pane to the table panel currently shown in it.
	 */
	private Hashtable tablePanels = new Hashtable();
	
	/**
	 * Listener for the pane buttons; it stays this panel, whose actionPerformed does nothing,
	 * until setActionListener replaces it.
	 */
	private ActionListener actionListener = this;
	
	/**
	 * These are stored rather than registered on the panel; addTablePanel attaches them to each
	 * new table.
	 */
	private MouseListener mouseListener = null;
	private MouseMotionListener mouseMotionListener = null;
	
	private JLabel titleLabel = new JLabel();
	
	/**
	 * Border title for the table panels; the constructor replaces it with its translation, and
	 * without a translation the key itself is shown.
	 */
	private String titleKey = "TITLE_ACTIVITY_DURATION";
	
	FileOverviewDataProvider dataProvider;
	
	public JPanelFileOverview() {
		this(null);

	}

	public JPanelFileOverview(TranslationInterface translation) 
	{
		super.setLayout(new GridBagLayout());
		this.setOpaque(false);
		
		this.dataProvider = dataProvider;
		
		if (translation != null)
		{
			titleKey = translation.getElementText(titleKey);
		}
	}

	public void setDataProvider(FileOverviewDataProvider fileOverviewDataProvider) {
		this.dataProvider = fileOverviewDataProvider;
	}
	
	public void addCollapsiblePane(String title, String buttonName, String iconUrl, boolean collapsed)
	{
		CollapsiblePane collapsiblePane = new CollapsiblePane();
		collapsiblePane.getContentPane().setLayout(new GridBagLayout());
		JPanel parent = this;
			
		collapsiblePane.setTitle(title);
		// The listener reads the dataProvider field when the pane expands, so it uses whatever
		// provider is set at that moment.
		collapsiblePane.addCollapsiblePaneListener(
			new CollapsiblePaneListener() {
				public void paneCollapsed(CollapsiblePaneEvent collapsiblePaneEvent) {
					// Redraws the whole panel after a pane shrinks, so the layout catches up.
					parent.updateUI();
				}

				public void paneCollapsing(CollapsiblePaneEvent collapsiblePaneEvent) {
				}

				public void paneExpanded(CollapsiblePaneEvent collapsiblePaneEvent) {
				}

				public void paneExpanding(CollapsiblePaneEvent collapsiblePaneEvent) {
					// Each expansion asks the provider for the pane's table by title, so the table
					// is requested again every time the pane opens; with no provider set this call
					// fails.
					CollapsiblePane collapsiblePane = (CollapsiblePane)collapsiblePaneEvent.getSource();
					dataProvider.addCardTable(collapsiblePane.getTitle());
				}
			}
		);
		
		try
		{
			// A vetoed change is only printed, and the pane keeps its current state.
			collapsiblePane.setCollapsed(collapsed);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}

		// The action command is the pane title, so a shared listener can tell which pane's button
		// fired; the size set next overrides the 0x20 size from createButton.
		JButton button = createButton(buttonName, iconUrl, actionListener, title);
		button.setPreferredSize(new Dimension(100,40));
		
		collapsiblePane.add(button, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		
		// Panes fill the width and stack in rowCount order; a weighty of 0 keeps each at its
		// preferred height.
		super.add(collapsiblePane, new GridBagConstraints(0, rowCount, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 9, 9), 0, 0));
		rowCount++;

		DriverContentHelper driverContentHelper = new DriverContentHelper(title, buttonName, iconUrl, collapsed, collapsiblePane);
		helpers.put(title, driverContentHelper);
			
		// Only panes added expanded fire an event here; collapsed panes wait until the user opens
		// them.
		if (collapsed == false)
		{
			collapsiblePane.fireCollapsiblePaneEvent(6099);
		}
	}
	
	/**
	 * Each call puts a table panel at row 1 of the pane, replacing the one shown there before.
	 */
	private void addTablePanel(CollapsiblePane collapsiblePane, TableValues tableValues) {
		JScrollPane jScrollPane = new JScrollPane();
    	JTable jTable = createTable(jScrollPane, tableValues, null, 50, true, tableValues.getSortingIndex()
    			, true, tableValues.getTableCellRenderer()
    			, tableValues.getColumnSizes(), tableValues.getColHeaderRenderer());
    	// Naming the table after its pane lets the shared mouse listeners tell which pane's table
    	// an event came from.
    	jTable.setName(collapsiblePane.getTitle());
    	
		JPanel tablePanel = new JPanel();
		tablePanel.setOpaque(false);
		tablePanel.setLayout(new GridBagLayout());
		
		tablePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), titleKey));
		tablePanel.add(jScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
    			, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 9, 9), 0, 0));

    	// adding the table panel to the collapsible pane
    	JPanel oldTablePanel = (JPanel)tablePanels.put(collapsiblePane, tablePanel);
    	// put returns the panel shown before, which is removed from its parent, so repeated calls
    	// for the same pane leave only one table panel at row 1.
    	if (oldTablePanel != null && oldTablePanel.getParent() != null) {
    		oldTablePanel.getParent().remove(oldTablePanel);
    	}
    	collapsiblePane.add(tablePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
    			, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 9, 9), 0, 0));
    	
    	// Only listeners set before this call are attached; tables built earlier keep what they
    	// had.
    	if (mouseListener != null) {
    		jTable.addMouseListener(mouseListener);
    	}
    	if (mouseMotionListener != null) {
    		jTable.addMouseMotionListener(mouseMotionListener);
    	}
	}
	
	/**
     * Creates a table with sorting, if <code>sort</code> is set to true.
     * @param jScrollPane Scroll pane, which contains the table.
     * @param tv Values and the column names to display.
     * @param rowHeaders values of the row header, or null for none
     * @param minWidth not used
     * @param sort flag if sorting is applied.
     * @param sortingColumn sorting column index 
     * @param ascending order, true = ascending, false = descending
     * @param cellRenderer the cell renderers for the table columns
     * @param colSizes column sizes; size 0 means column is hidden
     * @param colHeaderRenderer the header renderers for the table columns
     * @return JTable object
     */
    public JTable createTable(JScrollPane jScrollPane, TableValues tv
    		, TableValues rowHeaders, int minWidth, boolean sort, int sortingColumn, boolean ascending
    		, TableCellRenderer[] cellRenderer, int[] colSizes, TableCellRenderer[] colHeaderRenderer) {
   	
    	JTable jTable;
		// With sort, the view uses a SortedTableModel that wraps tv and is sorted once here by
		// sortingColumn; otherwise tv is the model directly.
		if (sort)
		{
			SortedTableModel stm = new SortedTableModel(tv);
			stm.sortRows(sortingColumn, ascending); 
			jTable = new JTable(stm);
		}
		else
		{
			jTable = new JTable(tv);
		}
		// Renderer arrays are matched to columns by index, so an array longer than the column
		// model makes getColumn throw; null entries keep the default renderer.
		if (cellRenderer != null && cellRenderer.length > 0 && tv.getColumnCount() > 0)
		{
			TableColumnModel tcm = jTable.getColumnModel();
			for (int i = 0; i < cellRenderer.length; i++) {
				if (cellRenderer[i] != null) {
					TableColumn tc = tcm.getColumn(i);
					tc.setCellRenderer(cellRenderer[i]);
				}
			}
		}
		if (colHeaderRenderer != null && colHeaderRenderer.length > 0)
		{
			TableColumnModel tcm = jTable.getColumnModel();
			for (int i = 0; i < colHeaderRenderer.length; i++) {
				if (colHeaderRenderer[i] != null) {
					tcm.getColumn(i).setHeaderRenderer(colHeaderRenderer[i]);
					tcm.getColumn(i).setHeaderValue(tv.getColumnObject(i));
				}
			}
		}
		
		if (colSizes != null)
		{
			for (int i = 0; i < colSizes.length; i++) {
				// Zero hides a column by setting all its widths to 0; any other size leaves the
				// column unchanged.
				if (colSizes[i] == 0) {
					TableColumn column = jTable.getColumnModel().getColumn(i);
					
					column.setMaxWidth(0);
					column.setMinWidth(0);
					column.setPreferredWidth(0);
					column.setWidth(0);
				}
			}
		}

		jTable.repaint();
			
    	jTable.setColumnSelectionAllowed(false);
    	jTable.setDragEnabled(false);
    	jTable.setRowSelectionAllowed(true);
    	jTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		jTable.setFont(GlobalGuiParameters.LABEL_FONT);	
		// This row height must match the factor of 24 used below to compute the scroll pane
		// height.
		jTable.setRowHeight(24);
		

		
		// Row headers appear in a 50-pixel column beside the table; addTablePanel passes null, so
		// its tables have none.
		if(rowHeaders != null)
		{
			JViewport jViewPort = new JViewport();
			jViewPort.setView(new RowHeader(rowHeaders, jTable));
			jViewPort.setPreferredSize(new Dimension(50, 0));
			jScrollPane.setRowHeader(jViewPort);
		}
		
		
		// The scroll pane, viewport and table are made transparent so the panel background shows
		// through.
		jScrollPane.setOpaque(false);
		jScrollPane.getViewport().setOpaque(false);
		jTable.setOpaque(false);
		// setting the background colour of the header to white
		jTable.getTableHeader().setBackground(Color.WHITE);
		jTable.getTableHeader().setOpaque(false);

		
		// height of all rows plus header, limited to 168 pixels
		int height = ((jTable.getRowCount() + 1) * 24) + 2;
		// Example: 3 rows give (3+1)*24+2 = 98 pixels, while 6 rows give 170, which is capped to
		// 168, so tables with six or more rows scroll.
		height = (height < 168) ? height : 168;
		// The width follows the table's own preferred width, so only the height is limited.
		Dimension dim = new Dimension(jTable.getPreferredSize().width, height);
		jScrollPane.setPreferredSize(dim);

		jScrollPane.getViewport().add(jTable);

		return jTable;
	}

	/**
	 * Creates a button with an icon and the given action command.
	 */
	protected JButton createButton(String name, String iconUrl, ActionListener actionListener, String actionCommand) 
	{
		Icon icon = iconHandling.getIcon(iconUrl);
		
		JideButton button = new JideButton(name, icon);
		button.setButtonStyle(3);
		button.setOpaque(false);
		// Width 0 leaves the width to the layout; addCollapsiblePane overrides this size with
		// 100x40.
		button.setPreferredSize(new Dimension(0, 20));
		button.setHorizontalAlignment(SwingConstants.LEADING);
		button.setRequestFocusEnabled(true);
		button.setFocusable(true);
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		button.addActionListener(actionListener);
		button.setActionCommand(actionCommand);
		
		return button;
	}

	public void setTableValues(String name, TableValues tableValues) 
	{
		// name must be a title already passed to addCollapsiblePane; otherwise the lookup returns
		// null and the next line throws.
		DriverContentHelper driverContentHelper = (DriverContentHelper)helpers.get(name);
		 addTablePanel(driverContentHelper.collapsiblePane, tableValues);
		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		
	}

	/**
	 * Affects only buttons created afterwards, because createButton registers the listener when
	 * the button is built.
	 */
	public void setActionListener(ActionListener actionListener)
	{
		this.actionListener = actionListener;
	}
	
	/**
	 * Overrides the Swing method: it keeps a single listener, replaces any earlier one and does
	 * not register it on this panel; only tables built later receive it.
	 */
	@Override
	public void addMouseListener(MouseListener mouseListener)
	{
		this.mouseListener = mouseListener;
	}
	
	/**
	 * Same pattern as addMouseListener: one stored listener, applied only to tables created
	 * afterwards.
	 */
	@Override
	public void addMouseMotionListener(MouseMotionListener mouseMotionListener)
	{
		this.mouseMotionListener = mouseMotionListener;
	}

	
}
