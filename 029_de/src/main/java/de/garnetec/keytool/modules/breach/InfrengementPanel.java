/*
 * Shows the breaches found by a BreachCheckingIf checker in two bordered sections: an overview
 * table that counts breaches per code, and a detail area with tabs. The constructor stores the
 * checker and the two limitation values, then buildPanel either shows an information text, when
 * neither the reg nor the vdo breach list has entries, or fills the overview table through
 * buildTableValues and registers the panel as that table's selection listener. Each selection
 * change runs valueChanged, which gathers the breaches whose code matches the selected row, fills
 * the detail table and swaps in an HTML procedure pane loaded from classpath resources. A breach's
 * code is its own code string, or its type as two-digit uppercase hex when the type is nonzero,
 * and the overview and detail steps must derive it the same way to match.
 */
package de.garnetec.keytool.modules.breach;

import com.jidesoft.grid.ListSelectionModelGroup;
import com.jidesoft.grid.MultilineTableCellRenderer;
import com.jidesoft.grid.SortableTable;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.digitaltachograph.common.block.technicaldata.TechnicalDataBlock;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.helper.TextAndIconCellRenderer;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.modules.breach.checking.common.BreachItem;
import de.garnetec.keytool.modules.breach.checking.interfaces.BreachCheckingIf;
import de.garnetec.keytool.modules.breach.resources.TranslationBreach;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class InfrengementPanel extends AbstractTablePanel implements ListSelectionListener
{
	private static final long serialVersionUID = 1L;

	JPanel overviewPanel = new JPanel();
	JPanel detailPanel = new JPanel();
	JPanel spacerPanel = new JPanel();
	TitledBorder overviewBorder = new TitledBorder("");
	TitledBorder detailBorder = new TitledBorder("");

	GridBagLayout spareLayout = new GridBagLayout();
	GridBagLayout panelLayout = new GridBagLayout();
	GridBagLayout overviewLayout = new GridBagLayout();
	GridBagLayout detailLayout = new GridBagLayout();
	
	Translation translation;

	/**
	 * Detail table for the selected code; it sits in tableScrollPane, which becomes the
	 * description tab, and valueChanged replaces its model on every selection.
	 */
	SortableTable breachTable= new SortableTable();
	JScrollPane tableScrollPane = new JScrollPane(breachTable);
	JTabbedPane detailTabs = new JTabbedPane();
	/**
	 * After each selection this field refers to the procedure editor currently shown in the action
	 * tab, because valueChanged removes the old component and stores the new one here.
	 */
	JComponent actionPane = new JEditorPane();

	/**
	 * valueChanged adds the detail table's selection model to this group on every selection
	 * change.
	 */
	private ListSelectionModelGroup selectionGroup = new ListSelectionModelGroup();

	IconHandling iconHandling = IconHandling.getInstance();
	BreachCheckingIf breachChecker;
	Breach breach;
	/**
	 * regLimitation is passed as the first argument of getRegBreaches, and vdoLimitation as the
	 * first argument of getVdoBreaches; both are also passed to getBreachDays.
	 */
	long regLimitation = 0;
	long vdoLimitation = 0;
	
	public InfrengementPanel(Breach breach, Translation translation, BreachCheckingIf breachCheckingIf, long limitationReg, long limitationVDO) {
		this.translation = translation;
		this.breach = breach;
		breachChecker = breachCheckingIf;
		regLimitation = limitationReg;
		vdoLimitation = limitationVDO;
		buildPanel();
	}


	
	private void buildPanel() {
		// Both borders start with the same key as their title; updateTitles below replaces them
		// with the overview and detail titles.
		overviewBorder = new TitledBorder(
			BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "BREACH_PANEL_TITLE_OVERVIEW");
		detailBorder = new TitledBorder(
			BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "BREACH_PANEL_TITLE_OVERVIEW");
        this.setLayout(panelLayout);
		this.overviewPanel.setBorder(overviewBorder);
		this.overviewPanel.setInputVerifier(null);
		this.overviewPanel.setLayout(overviewLayout);
		this.detailPanel.setBorder(detailBorder);
		this.detailPanel.setInputVerifier(null);
		this.detailPanel.setLayout(detailLayout);

        // Overview in row 0 and detail in row 1, both with weighty 1, so they share the vertical
        // space.
        this.add(overviewPanel, new GridBagConstraints(0, 0, 1, 1, 1., 1., 
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets( 2, 4, 2, 4), 0, 0));
        this.add(detailPanel, new GridBagConstraints(0, 1, 1, 1, 1., 1., 
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets( 2, 4, 2, 4), 0, 0));

        this.overviewPanel.setOpaque(false);
        this.detailPanel.setOpaque(false);
        this.setOpaque(false);

        updateTitles();
        
        // The table and tabs are built only when the reg or the vdo check reports at least one
        // breach; otherwise the overview holds the information text and the detail panel stays
        // empty.
        if (breachChecker.getRegBreaches(regLimitation, 0xffffffffL).size() == 0 && breachChecker.getVdoBreaches(vdoLimitation, 0xffffffffL).size() == 0) {
        	// No breaches found, show information
        	
        	this.overviewPanel.add(createInformationArea(), new GridBagConstraints(0, 0, 1, 1, 1., 1., 
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets( 2, 4, 2, 4), 0, 0));       	
        } else {
	        this.jScrollPane1.getViewport().add(this.jTable1);
	        this.overviewPanel.add(this.jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1., 0., 
	                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
	                new Insets( 2, 4, 2, 4), 0, 0));
	        this.detailPanel.add(detailTabs, new GridBagConstraints(0, 0, 1, 1, 1., 0., 
	                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
	                new Insets( 2, 4, 2, 4), 0, 0));
	        
	        this.buildTableValues(false, true);
			// Selecting row 0 fires valueChanged at once, so the detail table and actionPane are
			// filled before the two tabs below are added.
			jTable1.getSelectionModel().addListSelectionListener(this);
			jTable1.getSelectionModel().setSelectionInterval(0, 0);
	               
	        actionPane.setPreferredSize(new Dimension(100, 100));
	
	        detailTabs.add(translation.getString("BREACH_DETECTED_DESCRIPTION2"), tableScrollPane);
	        detailTabs.add(translation.getString("BREACH_DETECTED_ACTION"), actionPane);
        }
	}
	
	/**
	 * Fills the time placeholders of the INFORMATION_I00 text with the bounds of the device's
	 * downloadable period and wraps the result in a line-wrapping, transparent text area.
	 */
	private JComponent createInformationArea() {
		DeviceMaster deviceMaster = breachChecker.getDeviceMaster();
		long startOfLastActivity = deviceMaster.getOverview().getMinDownloadablePeriod();
		long endOfLastActivity = deviceMaster.getOverview().getMaxDownloadablePeriod();
		String description = translation.getString("INFORMATION_I00");
		description = BreachItem.replaceTimePlaceholders(description, startOfLastActivity, startOfLastActivity, endOfLastActivity, endOfLastActivity, endOfLastActivity, false);
		JTextArea information = new JTextArea(description);
		information.setLineWrap(true);
		information.setOpaque(false);
		return information;
	}
	
	/**
	 * Groups the checker's breaches by code into rows of code, count and translated description.
	 * They are counted only when getBreachDays returns at least one day; otherwise the table has
	 * no rows. Example: breaches with types 8, 8 and 0x1A give a row "08" with count 2 and a row
	 * "1A" with count 1. When setDataValues is true the values are also pushed into the table via
	 * setTableValues; the array is returned either way.
	 */
	public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
		int colSize = 3;
		Object values[][] = null;
		String[] colHeaders = new String[colSize];
		colHeaders[0] = translation.getString("BREACH_CODE");
		colHeaders[1] = translation.getString("BREACH_CNT");
		colHeaders[2] = translation.getString("BREACH_DETECTED_DESCRIPTION");
		
		long startDate = 0;
		long endDate = 0;
		Collection col = breachChecker.getBreachDays(regLimitation, vdoLimitation);
		Iterator it = col.iterator();
		int i = 0;
		BreachItem breach = null;
		Hashtable breachCnt = new Hashtable();
		ShortBreachItem shortBreachItem = null;
		String code = null;
		if (it.hasNext()) {
			startDate = ((Long)it.next()).longValue();
			endDate = startDate+86400-1;
			Iterator itBreach = breachChecker.getBreaches().iterator();
			while(itBreach.hasNext()) {
				breach = (BreachItem)itBreach.next();
				long type = breach.getType();
				code = breach.getCode();
				// A nonzero type replaces the code, so type 10 becomes "0A"; valueChanged derives
				// its codes the same way, so its match against the selected row depends on this
				// format.
				if (type != 0) {
					code = String.format("%02X", new Object[] {new Long(type)});
				}
				// One ShortBreachItem per code: the count grows on the stored object and it is put
				// back, so repeated codes only raise the count.
				if (breachCnt.containsKey(code)) {
					shortBreachItem = (ShortBreachItem)breachCnt.get(code);
				} else {
					shortBreachItem = new ShortBreachItem();
					shortBreachItem.code = code; 
					// Description key is the fixed prefix plus the derived code, for example
					// "CheckWizard.Page5.Description.08".
					shortBreachItem.description = TranslationBreach.translate("CheckWizard.Page5.Description."+code);
					breach.getStartTime();
				}
				shortBreachItem.count = shortBreachItem.count + 1;
				breachCnt.put(code, shortBreachItem);
			}
		}
		
		// Row order follows Hashtable iteration, which has no defined order.
		values = new Object[breachCnt.size()][colSize];
		Iterator itShortBreachItem = breachCnt.values().iterator();
		while(itShortBreachItem.hasNext()) {
			shortBreachItem = (ShortBreachItem)itShortBreachItem.next();
			
			values[i][0] = shortBreachItem.code;
			values[i][1] = shortBreachItem.count;
			values[i][2] = shortBreachItem.description;
			i++;
		}

        // Code and count columns are centred and 150 wide; the description column gets no custom
        // renderer and width -1.
        TableCellRenderer tableCellRenderers[] = new TableCellRenderer[colSize];
		int columnSizes[] = new int[colSize];
        tableCellRenderers[0] = new CenterdCellRenderer();
        tableCellRenderers[1] = new CenterdCellRenderer();
        tableCellRenderers[2] = null;
		columnSizes[0] = 150;
		columnSizes[1] = 150;
		columnSizes[2] = -1;
				
		TableValues tvs[] = new TableValues[] {
				new TableValues(
						values, 
						colHeaders, 
						tableCellRenderers, 
						columnSizes, 1
						)
				};
		tvs[0].setSortingOrder(true);
		if ( setDataValues) {
			setTableValues(tvs[0], null, 50 , true, 1, false ,tableCellRenderers, columnSizes, 30, false);
		}
		return tvs;       
	}

	/**
	 * Without a translation the raw keys are shown as the border titles.
	 */
	public void updateTitles() {
		if (this.translation != null) {
			this.overviewBorder.setTitle(this.translation.getString("BREACH_PANEL_TITLE_OVERVIEW"));
			this.detailBorder.setTitle(this.translation.getString("BREACH_PANEL_TITLE"));
		} else {
			this.overviewBorder.setTitle("BREACH_PANEL_TITLE_OVERVIEW");
			this.detailBorder.setTitle("BREACH_PANEL_TITLE");
		}
	}


	/**
	 * Rebuilds the detail area for the overview row now selected.
	 */
	public void valueChanged(ListSelectionEvent lse) {
		DeviceMaster deviceMaster = breachChecker.getDeviceMaster();
		TechnicalDataBlock technicalDataBlock = deviceMaster.getTechnicalData();
		int manufacturerCode = technicalDataBlock.getVuSerialNumberManufacturerCode();
		// Column 0 of the overview row holds the code string built in buildTableValues.
		String code = (String)getRowSelectedItem(0);		

		// find events and faults of breach for detail panel
		Collection colEventsFaults = breachChecker.getBreaches();
		ArrayList breaches = new ArrayList();
		Iterator it = colEventsFaults.iterator();
		BreachItem breachItem = null;
		// Collects every breach whose code, derived as in buildTableValues, equals the selected
		// code.
		while(it.hasNext()) {	
			breachItem = (BreachItem)it.next();
			String brCode = breachItem.getCode();
			long type = breachItem.getType();
			if (type != 0) {
				brCode = String.format("%02X", new Object[] {new Long(type)});
			}
			if (brCode.equals(code)) {
				breaches.add(breachItem);
			}
		}

		// Read value dates, formated
		Iterator breachIt = breaches.iterator();
		while (breachIt.hasNext()) {
			breachItem = (BreachItem)breachIt.next();
			// Formats the dates of each matching item before BreachTableModel is built from the
			// list.
			breachItem.formatDates(false);
		}
		

		Object[] cellHeader = {
			translation.getString("BREACH_START_OF_BREACH"),
			translation.getString("BREACH_SHORT_DESCR"),
			translation.getString("") };
		// 150 fixes the start-of-breach column, -1 leaves the description width free, and 0
		// collapses the third column, whose header key is empty.
		int colSizes[] = { 150, -1, 0 };
		
		// Clear and actualize action pane
		int selected = detailTabs.getSelectedIndex();
		if (selected < 0) {
			selected = 0;
		}
		
		detailTabs.remove(actionPane);
		// The procedure shown is the one for the first matching breach, chosen with the
		// manufacturer code from the VU serial number in the technical data.
		actionPane = createProcedureEditor((BreachItem)breaches.get(0), manufacturerCode);
		detailTabs.add(translation.getString("BREACH_DETECTED_ACTION"), actionPane);
		detailTabs.setSelectedIndex(selected);

		// Fill detail table
		BreachTableModel htm = new BreachTableModel(breaches);
		breachTable.setModel(htm);
		breachTable.setRowAutoResizes(true);
		breachTable.setDefaultRenderer(String.class, new MultilineTableCellRenderer());
		breachTable.setDefaultRenderer(DateWrapper.class, new MultilineTableCellRenderer());
		breachTable.setDefaultCellRenderer(new MultilineTableCellRenderer());
		for (int i = 0; i < colSizes.length; i++) {
			TableColumn column = breachTable.getColumnModel().getColumn(i);
			column.setHeaderRenderer(new TextAndIconCellRenderer());
			column.setHeaderValue(cellHeader[i]);

			// Setting width, max, min and preferred to the same value pins the column; -1 skips
			// this so that column can resize.
			if (colSizes[i] != -1) {
				column.setWidth(colSizes[i]);
				column.setMaxWidth(colSizes[i]);
				column.setMinWidth(colSizes[i]);
				column.setPreferredWidth(colSizes[i]);
			}
		}
	
		breachTable.setColumnSelectionAllowed(false);
		breachTable.setDragEnabled(false);
		breachTable.setRowSelectionAllowed(true);
		breachTable.getTableHeader().setReorderingAllowed(false);
		breachTable.getTableHeader().setBackground(Color.WHITE);
		breachTable.getTableHeader().setOpaque(false);
		tableScrollPane.getViewport().setOpaque(false);
		tableScrollPane.getViewport().setBackground(Color.WHITE);
		tableScrollPane.setOpaque(false);
		tableScrollPane.setBackground(Color.WHITE);
		breachTable.setOpaque(false);
		
		selectionGroup.add(breachTable.getSelectionModel());
		// Rows of the new model are sorted ascending by start of breach.
		breachTable.sortColumn(0, true);
	} 
	
	/**
	 * Reads the HTML procedure resource named after the breach id and translates its $-delimited
	 * keys; an IOException while reading yields an empty string.
	 */
	public static String loadProcedureHtml(BreachItem item, int manufacturerCode) {
		String workingProcedureURL = "";
		StringBuffer sb = new StringBuffer();
		try{
			// find right html file
			String breachId = null;
			// A positive type gives a two-digit uppercase hex id, for example type 49 gives "31";
			// otherwise the code string is used.
			if (item.getType() > 0) {
				breachId = String.format("%1$02X", new Object[] {new Long(item.getType())});
			} else {
				breachId = item.getCode();
			}
			// load html file
			if (breachId != null) {
				// With manufacturer code 16 and id 08, 09 or 31, a manufacturer-specific file with
				// an extra suffix is loaded; any other case loads the plain "<id>.html", for
				// example ".../procedures/08.html".
				if (manufacturerCode == 16) {
					if (breachId.equals("08") || breachId.equals("09") || breachId.equals("31")) { 
						workingProcedureURL = "/de/garnetec/keytool/modules/breach/procedures/"+breachId+"ACTIA"+".html";
					} else {
						workingProcedureURL = "/de/garnetec/keytool/modules/breach/procedures/"+breachId+".html";
					}
				} else {
					workingProcedureURL = "/de/garnetec/keytool/modules/breach/procedures/"+breachId+".html";
				}
			
				InputStreamReader isr = new InputStreamReader(new BufferedInputStream(InfrengementPanel.class
						.getResourceAsStream(workingProcedureURL)));

				// Reads in chunks of up to 1024 chars until read returns -1; offset stays 0, so
				// each chunk is written to the start of the buffer. The reader uses the platform
				// default charset.
				char[] cbuf = new char[1024];
				int offset = 0;
				int length = 1024;
				do {
					length = isr.read(cbuf, offset, cbuf.length);
					if (length > 0) {
						sb.append(cbuf, 0, length);
					}
				} while (length > 0);
			
				// partwise translation
				StringTokenizer st = new StringTokenizer(sb.toString(), "$");
				boolean state = sb.toString().charAt(0) == '$';
				sb = new StringBuffer();
				while (st.countTokens() > 0) {
					String token = st.nextToken();
					if (state) {
						sb.append(TranslationBreach.translate(token));
					} else {
						sb.append(token);
					}
					state = !state;
				}
			}
		}
		catch(IOException e){
			sb = new StringBuffer("");
		}
		
		return sb.toString();
	}
	
	/**
	 * Wraps the procedure HTML in a read-only HTML pane used as the action tab.
	 */
	public static JComponent createProcedureEditor(BreachItem item, int manufacturerCode){
		JEditorPane area = new JEditorPane();
		area.setContentType("text/html");
		area.setText(loadProcedureHtml(item, manufacturerCode));
		area.setEditable(false);
		
		return area;
	}

	/**
	 * Rounds down to a multiple of offset for non-negative values: floorToOffset(100, 30) gives
	 * 100 - 10 = 90.
	 */
	private long floorToOffset(long timeValue, long offset)
	{
		return timeValue - (timeValue % offset);
	}

	/**
	 * Renders the code and count cells with the table header's colours and font, centred; it
	 * returns the same instance for every cell.
	 */
	class CenterdCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = -2883637001729701030L;

		public CenterdCellRenderer()
		{
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if (table != null)
			{
				JTableHeader header = table.getTableHeader();
				if (header != null)
				{
					setForeground(header.getForeground());
					setBackground(header.getBackground());
					setFont(header.getFont());
				}
			}

			// Null cells show as empty text rather than "null".
			setText(value == null ? "" : value.toString());
			setHorizontalAlignment(SwingConstants.CENTER);
			return this;
		}
	}
	
	/**
	 * Scrolls so that aRect, given in the component's coordinates, becomes visible in the
	 * enclosing hierarchical table's main viewport; if no such viewport is an ancestor, nothing
	 * scrolls.
	 */
	public static void scrollRectToVisibleInTable(Component component, Rectangle aRect) {
        int dx = component.getX(), dy = component.getY();
        Container parent = component.getParent();
        // walk up to the main viewport of the hierarchical table
        while (parent != null) {
            // Adds each ancestor's position until the first JViewport with the
            // "HierarchicalTable.mainViewport" client property. Example: component at (5, 10)
            // inside a parent at (20, 0) gives an offset of (25, 10).
            if (!(parent instanceof JViewport) || ((JViewport) parent).getClientProperty("HierarchicalTable.mainViewport") == null) {
                Rectangle bounds = parent.getBounds();
                dx += bounds.x;
                dy += bounds.y;
            }
            else {
                break;
            }
            parent = parent.getParent();
        }
        if (parent != null) {
            // The rectangle is moved into viewport coordinates only for the scroll call and then
            // shifted back, so the caller's object ends up unchanged.
            aRect.x += dx;
            aRect.y += dy;
            ((JComponent) parent).scrollRectToVisible(aRect);
            aRect.x -= dx;
            aRect.y -= dy;
        }
    }
}
