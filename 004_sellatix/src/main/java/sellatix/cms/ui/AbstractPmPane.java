package sellatix.cms.ui;

import sellatix.cms.model.ConfigError;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UComboBox;
import sellatix.util.gui.UTable;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Base for performance-monitoring panes: a fixed parameter-name column beside scrolling data
 * columns, interval radio buttons, manual and timed refresh, baseline and clear actions.
 */
public abstract class AbstractPmPane extends AbstractPane implements ActionListener, PropertyChangeListener {

	public static final String IGNORABLE_AUTO_REFRESH_MSG = "The selected auto-refresh value will be applied to all\n" + 
	                                                        "performance monitoring for the current user. ";
	public static final String IGNORABLE_AUTO_REFRESH_TITLE = "Notice";
	public static final String IGNORABLE_AUTO_REFRESH_PREF = "IgnoreAutoRefreshMessage";
	public static final String IGNORABLE_AUTO_REFRESH_DESCR = "Warn auto refresh affects all performance monitoring for user";  

	private TableColumnModel dataColumnModel;
	protected AbstractPmTableModel model;
	/**
	 * Only 0 keeps every data column; any other value hides the columns held in saveColumns (see
	 * reDraw).
	 */
	protected int interval;         // 0 = 15 min, 1 = 1 day, 2 = 1 min, 3 = 1 hour
	protected int indexOfFirstCB; // index of first component in control bar after the interval bars
	private TableColumn[] saveColumns;        // used to save cols when 15 min not selected
	private boolean tableHasAllColumns;       // true IFF interval is 15 min
	private final static String  LONGEST_PARAM_NAME = "Transceiver Voltage (Unit)";
	public final static String REFRESH = "Refresh";
	public final static String ZERO = "Clear";
	public final static String ZERO_TOOLTIP = "Initializes current registers to zero";

	protected JPanel             controlBar;
	protected JRadioButton       dayRB;
	protected JRadioButton       minuteRB;
	protected JRadioButton       oneMinuteRB;       // 1-minute stats if card offers them
	protected JRadioButton       hourRB;            // 1-hour stats if card offers them    
	private JButton             refreshPB;
	protected JButton           zeroPB;
	protected JLabel dateLB;
	private JButton baselinePB;

	private Timer refreshTimer;
	private RefreshTimerListener refreshTimerListener;
	private boolean isCurrentPmPane = false;
	/**
	 * rateStrs and rates are parallel arrays; index 0 ("None") maps to one day so a stored value
	 * still exists when auto-refresh is off.
	 */
	private final static String[] rateStrs = {"None", "15 Seconds", "30 Seconds", "1 Minute", "3 Minutes", "5 Minutes"};
	/**
	 * Values are milliseconds, e.g. index 4 is 3 * 60 * 1000 = 180000.
	 */
	private final static int[] rates = {1 * 24 * 60 * 60 * 1000, 15 * 1000, 30 * 1000, 60 * 1000, 3 * 60 * 1000, 5 * 60 * 1000};

	private JComboBox refreshComboBox;
	private boolean enteringPage = false;

	protected static final String autoRefreshPrefPath = "ctc";
	protected static final String autoRefreshPrefKey = "PM-auto-refresh-rate";

    // vertical column that holds the parameter names; initialized in createTable()
    private TableColumn colZero = null;

    protected JTable table2 = null;
	
	public AbstractPmPane(String name, TabbedView parentView) {
		super(name, parentView);
	}

	protected void init() {
        refreshTimerListener = new RefreshTimerListener();
        setDefaultPrivilegeLevel(SecurityLevel.MAINTENANCE);
        // Must match the column state createTable builds, since reDraw only toggles when this flag
        // differs from (interval == 0).
        tableHasAllColumns = true;
		interval = 0;
		setLayout( new BorderLayout() );
		model = getDataModel();
        // Current-data panes are recognised purely by the pane name prefix.
        if (getName().startsWith("Current")) {
            isCurrentPmPane = true;
        } else {
            isCurrentPmPane = false;
        }

		// The button bar is built before the table, so updateTimeLabel runs while interval is
		// still 0.
		add( createButtonBar(), BorderLayout.SOUTH );
		add( createTable(), BorderLayout.CENTER );
	}

	// create the TableModel that holds the table data.  MUST be implemented by derived class.
	protected abstract AbstractPmTableModel getDataModel();

	/**
	 * Each interval button only pushes a new type to the model when it differs from the current
	 * one; redundant clicks do no model work.
	 */
	public void actionPerformed( ActionEvent evt) {
		// shows hourglass as driver retrieves info
		setCursor( Cursor.WAIT_CURSOR );
		Object source = evt.getSource();

		if( source == dayRB ) {
			if( interval != 1 ) {
				interval = 1;
				model.setIntervalType( interval );
				reDraw();
				updateTimeLabel();
			}
		}
		else if( source == minuteRB ) {
			if( interval != 0 ) {
				interval = 0;
				model.setIntervalType( interval );
				reDraw();
				updateTimeLabel();
			}
		}
		else if( source == oneMinuteRB ) {
			if( interval != 2 ) {
				interval = 2;
				model.setIntervalType( interval );
			}
		}
		else if( source == hourRB ) {
			if( interval != 3 ) {
				interval = 3;
				model.setIntervalType( interval );
			}
		}
		else if( source == refreshPB ){
            if (db.isFineEnabled()) {
				db.fine("class name = " + this.getClass().getName());
			}
			refreshNow(); // updates registers
		}
		else if( source == zeroPB ) { // confirm that user wants to zero current data
			clearStats();
		}
		else if (source == baselinePB) {
			setBaseline();
		}
		else { // try local button events
			localActionPerformed( evt);
		}
		// Reached on every branch, but an exception thrown by a handler skips it and leaves the
		// wait cursor showing.
		setCursor( Cursor.DEFAULT_CURSOR);                                     // done
	}
	
	private void setBaseline() {
		try {
			// Data is refreshed first so the baseline captures the latest register values rather
			// than stale cached ones.
			refreshNow();
			model.setBaseline();
			table.revalidate();
			table.repaint();
		} catch (Exception e) {
			if( db.isSevereEnabled() ) {
				db.severe("Caught exception in setBaseline.");
				sellatix.util.SDebug.printStackTrace(e);
			}
			ErrorMsg.displayError(this, CEMC.EID_FAIL_BASELINE_SET);
		}
	}

    /** Override this to implement derived button actionPerformed action. */
    protected void localActionPerformed(ActionEvent evt) { }

	/** clear the stats for the current interval after the user confirms */
 	protected void clearStats() {
		try {
			db.info("AbstractPmPane.clearStats()");
            maybeClearCurrentStats();
		} catch( Exception e ) {
			db.severe( "Caught exception in clearStats." );
			sellatix.util.SDebug.printStackTrace( e );
			ErrorMsg.displayError(this, CEMC.EID_FAIL_CLEAR_STATS);
		}
	}

	// dialog to check if user wants to clear current stats 
	protected void maybeClearCurrentStats() 
		throws NoSuchInterface, WrongInterfaceType, InternalCommError, ConfigError, UnsupportedOperation {
        // The interval label is chosen from interval; any value outside 0..3 shows "!ERROR!" in
        // the prompt.
        if (SellatixDialog.yesNoDialog(this, 
                                     "Proceeding will clear these statistics on the card\n" +
                                     "and cannot be undone.  Do you really want to initialize\n" +
                                     "all " +
                                     ((interval == 0) ? "15-minute" :
                                      (interval == 1) ? "1-day" : 
                                      (interval == 2) ? "1-minute" :
                                      (interval == 3) ? "1-hour" : "!ERROR!") +
                                     " registers in the Curr column to zero?", 
                                     "Zero Data")) {
			model.clearStats();
			// Without tossing cached data the redraw would keep showing the pre-clear values.
			model.tossData(); // so that next request gets updated data
			reDraw(); // to show that time has changed 
			updateTimeLabel();
		}
	}
		
	// put table in a scroll pane with the param names in it own column
	private JComponent createTable() {

		table  = new sellatix.util.gui.UTable( model ); // version of JTable with sort and rowcount features
        table.getTableHeader().setUpdateTableInRealTime(true);
		table.setDefaultRenderer( model.getColumnClass(AbstractPmTableModel.CURRENT_DATA_COLUMN), getPmCellRenderer());
        sellatix.util.gui.UScrollPane sp = new sellatix.util.gui.UScrollPane( table );

        // create the param value column table (unlike the other columns, this does not scroll)
        table2 = new sellatix.util.gui.UTable(this.model);
        ((sellatix.util.gui.UTable)table2).setExportable(false);
        // The fixed column does not redraw while its header is dragged, unlike the main table.
        table2.getTableHeader().setUpdateTableInRealTime(false);

        // got to the column models
		dataColumnModel = table.getColumnModel();
        TableColumnModel dataColumnModel2 = new DefaultTableColumnModel();

        // disconnect the first column from the table & connect it to the 2nd
		colZero = dataColumnModel.getColumn(AbstractPmTableModel.PARM_INDEX);

        // make it wide enough to hold largest param name
        Font fnt = table.getTableHeader().getFont();
        // Width is measured on the header font, plus a 20-pixel margin; e.g. a 150-pixel string
        // gives 170.
        int strWidth = table.getTableHeader().getFontMetrics(fnt).stringWidth(LONGEST_PARAM_NAME);
        // Depending on the font-type and the current platform-and-look-and-feel, the system may
        // print string differently than we can compute them here. The safety margin used here
        // is pretty conservative and should be sufficient for most cases.
        int width = strWidth + 20;
        colZero.setPreferredWidth(width);
        colZero.setMinWidth(width);

        // fill saveColumns with the columns held in abeyance
        int begin = getSaveColumnsIndex();

        // Columns from getSaveColumnsIndex() to the end are captured now, while the column model
        // still holds all of them; if none exist saveColumns stays null.
        int nCols = model.getColumnCount() - begin;
        if( nCols > 0 ) {
            saveColumns = new TableColumn[nCols];
            for( int i=0; i < nCols; i++ )
                saveColumns[i] = dataColumnModel.getColumn(i + begin);
        }

        // The name column is moved after saveColumns is filled, so the indices above still count
        // it.
        dataColumnModel.removeColumn(colZero);
        dataColumnModel2.addColumn(colZero);
        table2.setColumnModel(dataColumnModel2);
        // Viewport height 0 leaves the row header to size only by width; height follows the main
        // table.
        table2.setPreferredScrollableViewportSize(new Dimension(colZero.getPreferredWidth()+table2.getColumnModel().getColumnMargin(), 0));
        table2.getTableHeader().setReorderingAllowed(false);

        // insert 2nd table into the scroll pane's header
        sp.setRowHeaderView(table2);

        // this will keep the header row occupied by table2 from scrolling
        sp.setCorner(JScrollPane.UPPER_LEFT_CORNER, table2.getTableHeader());


		// not supposed to be needed, but....
		table.setAutoCreateColumnsFromModel( false );
        // Prevents the model's change events from rebuilding columns and undoing the split and
        // hidden-column setup.
        table2.setAutoCreateColumnsFromModel(false);

        // this ensures that when the user changes the column width, the table2, which
        // holds the fixed column (the parm names) gets changed.
        colZero.addPropertyChangeListener(this);

		return sp;
	}

	/**
		Return the index into the model to start holding columns in abeyance.
	*/
	protected abstract int getSaveColumnsIndex();

	private JPanel createButtonBar() {

		db.fine("createButtonBar");
		JPanel controlPanel = createVerticalPanel(null);
		JPanel datePanel = createHorizontalPanel(null); 
		datePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

		controlBar = createHorizontalPanel(null);

		controlBar.add( getEndIntervalBars() );

		// get index of next component added so we know where the first check box is
		indexOfFirstCB = controlBar.getComponentCount();
				
		refreshPB = new JButton(REFRESH);
		refreshPB.addActionListener(this);
		refreshPB.setAlignmentY(JComponent.CENTER_ALIGNMENT);
		controlBar.add( Box.createHorizontalStrut(4) );
		controlBar.add(refreshPB);

		refreshComboBox = new UComboBox(rateStrs);
		refreshComboBox.addItemListener(new RefreshComboBoxListener());
		controlBar.add(Box.createHorizontalGlue());
		controlBar.add(new JLabel("Auto-refresh:"));
		controlBar.add(Box.createHorizontalStrut(4));
		controlBar.add(refreshComboBox);
		
		controlBar.add(Box.createHorizontalGlue());

		// The baseline button adds itself to controlBar, so it must be called after controlBar
		// exists.
		baselinePB = createBaselineButton();
		
		zeroPB = new JButton(ZERO);
		zeroPB.setMinimumSize( new Dimension( 75, zeroPB.getPreferredSize().height) );
		zeroPB.addActionListener(this);
		zeroPB.setAlignmentY( JComponent.CENTER_ALIGNMENT );
		zeroPB.setToolTipText(ZERO_TOOLTIP);
		enableComponent(zeroPB);
		controlBar.add(zeroPB);
		
		controlBar.add( Box.createHorizontalStrut(4) );
		CSHelpID helpID = getHelpID();
		// if there is a help entry for this pane, put it here
		if( helpID != null ) {
			CSHelpButton helpBtn = new CSHelpButton( helpID );
			helpBtn.setMinimumSize( new Dimension( 75, helpBtn.getPreferredSize().height) );
			helpBtn.setAlignmentY( JComponent.CENTER_ALIGNMENT );
			controlBar.add( helpBtn );
			controlBar.add( Box.createHorizontalStrut(4) );
		}
		dateLB = new JLabel("");
		updateTimeLabel();
		datePanel.add(dateLB);
		controlPanel.add(controlBar);
		controlPanel.add(datePanel);

		// return a panel with the control bar and the date label
		return controlPanel;
	}

	protected JButton createBaselineButton() {
		JButton baselinePB = new JButton("Baseline");
		baselinePB.setMinimumSize( new Dimension( 75, baselinePB.getPreferredSize().height) );
		baselinePB.addActionListener(this);
		baselinePB.setToolTipText("Sets a baseline for the current values - gets reset if the path through the PM data is changed at all.");
		controlBar.add(baselinePB);
		controlBar.add( Box.createHorizontalStrut(4) );
		return baselinePB;
	}


	// end of interval bars and directions if implemented
	protected JPanel getEndIntervalBars() {
		JPanel pnlInt = createHorizontalPanel(null);
		JPanel intervals = createVerticalPanel(null);
		intervals.setBorder(BorderFactory.createTitledBorder(" Intervals "));
		// The Intervals and Directions panels share the 90 x 77 size so they line up side by side.
		intervals.setPreferredSize(new java.awt.Dimension(90, 77 ));

		ButtonGroup intervalBTNs = new ButtonGroup();
		minuteRB = new JRadioButton("15 min", true );
		intervalBTNs.add( minuteRB );
		dayRB = new JRadioButton( "1 day" );
		intervalBTNs.add( dayRB );

		minuteRB.addActionListener( this );
		dayRB.addActionListener( this );
		intervals.add( minuteRB );
		intervals.add( dayRB );

		JPanel directions = getEndBar();
		if( directions != null) {
			directions.setBorder(BorderFactory.createTitledBorder(" Directions "));
			directions.setPreferredSize(new java.awt.Dimension(90, 77));
			pnlInt.add(Box.createHorizontalStrut(4));
			pnlInt.add(directions);
		}

		pnlInt.add(intervals);
		return pnlInt;
	}

	protected JPanel getEndBar() { return null; }

	// update the table with current data from the TableModel
	public void reDraw() {
		db.fine("reDraw");
		// Columns are only added or removed when the visible state disagrees with the interval, so
		// repeated redraws don't duplicate or double-remove columns.
		if( tableHasAllColumns != (interval == 0) ) {
			// toggle columns (add/remove) 
			if( interval == 0) { // need to add col
				// saveColumns is null when the model had no columns past getSaveColumnsIndex(), in
				// which case this loop throws.
				for( int i=0; i < saveColumns.length; i++ )
					dataColumnModel.addColumn(saveColumns[i]);
				tableHasAllColumns = true;
			}
			else { // interval is not 15 min; need to remove cols
				for( int i=0; i < saveColumns.length; i++ )
					dataColumnModel.removeColumn(saveColumns[i]);
				tableHasAllColumns = false;
			}
		}

		// A whole-table change event makes both views reread every cell from the model.
		TableModelEvent e = new TableModelEvent(model);
		table.tableChanged(e);
        if (table2 != null) {
            table2.tableChanged(e);
        }
	}

	protected void updateTimeLabel() {
		String date = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(new Date());
		// Any interval other than 0 is labelled "1-day", including the 1-minute and 1-hour
		// intervals.
		String newLabel = ((interval == 0) ? "15-minute" : "1-day" ) + 
			", registers at " + date ;
		dateLB.setText(newLabel);
	}
		
	protected PmCellRenderer getPmCellRenderer() {
		return new PmCellRenderer();
	}

	
	/**
	 * Falls back to index 0 ("None") when the stored value matches no rate; the last match wins.
	 */
	private int getIndexForMillis(int millis) {
		int result = 0;
		for (int i = 0; i < rates.length; i++) {
			if (rates[i] == millis) {
				result = i;
			}
		}
		return result;
	}

	private void saveAutoRefreshPref() {
		if (null != refreshComboBox) {
			int refreshIndex = refreshComboBox.getSelectedIndex();
			int millis = rates[refreshIndex];
			sellatix.util.Preferences.instance().setInt(autoRefreshPrefPath, autoRefreshPrefKey, millis);
		}
	}

	public void enteringPage() throws Exception {
		// Set so the combo box listener below skips the notice dialog for this programmatic
		// selection; cleared in finally even on failure.
		enteringPage = true;
		try {
			// show the hourglass cursor while loading
			if (uiToolkit != null) {
				uiToolkit.setCursor(Cursor.WAIT_CURSOR);
			}
			// Defaults to 0 ms, which matches no rate and so selects "None".
			int refreshMillis = sellatix.util.Preferences.instance().getInt(autoRefreshPrefPath, autoRefreshPrefKey, 0);

			if (null != refreshComboBox) {
				int selectIndex = getIndexForMillis(refreshMillis);
				// Selecting an index fires RefreshComboBoxListener, which may itself create and
				// start a timer and save the preference.
				refreshComboBox.setSelectedIndex(selectIndex);

				if (null != refreshTimer) {
					if (0 == selectIndex) {
						db.fine("Stopping auto-refresh timer : A");
						refreshTimer.stop();
					} else {
						if (!refreshTimer.isRunning()) {
							if (db.isFineEnabled()) {
								db.fine("Starting auto-refresh timer.B delay = " + refreshTimer.getDelay());
							}
							refreshTimer.start();                        
						} else {
							if (db.isFineEnabled()) {
								db.fine("refreshTimer was already running with delay = " + refreshTimer.getDelay());
							}
						}
					}
				}
			}
			TablePropertyMgr.getColumnPrefs(table, this.getClass().getName());
			refreshNow();
			// Registered per visit and removed in leavingPage so a hidden pane stops receiving
			// events.
			sellatix.util.Preferences.instance().addPropertyChangeListener(this);
		} finally {
			if (uiToolkit != null) {
				uiToolkit.setCursor(Cursor.DEFAULT_CURSOR);
			}
			enteringPage = false;
		}
	}
    
	public void leavingPage() throws Exception {
		db.fine("AbstractPmPane.leavingPage()");
		if (null != refreshTimer) {
			db.fine("Stopping auto-refresh timer : B");
			refreshTimer.stop();
		}
		TablePropertyMgr.setColumnPrefs(table, this.getClass().getName());        
		sellatix.util.Preferences.instance().removePropertyChangeListener(this);                
	}

    public void dispose() {
        db.fine("AbstractPmPane.dispose()");
        try {
            // Stops the timer and unregisters listeners; failures are only logged so disposal
            // continues.
            leavingPage();
        } catch (Exception e) {
            db.finer("Exception in dispose(): " + e);
            
        }
        if (table2 != null) {
            table2 = null;
        }
        if (colZero != null) {
            colZero = null;
        }
        if (model != null) {
            // The model is destroyed and cleared, so any later refresh through this pane would hit
            // a null model.
            model.destroy();
            model = null;
        }
        super.dispose();
    }

    // refresh just refreshes data
	public void refresh() {
	}
    
	private class RefreshComboBoxListener implements ItemListener {
		public void itemStateChanged(ItemEvent evt) {
			if (ItemEvent.SELECTED == evt.getStateChange()) {
				int rateIndex = refreshComboBox.getSelectedIndex();

				if (!enteringPage) {
					sellatix.util.gui.IgnorableDialog.infoDialog(getParentView(),
															   IGNORABLE_AUTO_REFRESH_MSG,
															   IGNORABLE_AUTO_REFRESH_TITLE,
															   IGNORABLE_AUTO_REFRESH_PREF,
															   IGNORABLE_AUTO_REFRESH_DESCR);
				}

				// Index 0 stops the timer; refreshTimer is still null here if no rate was ever
				// chosen.
				if (rateIndex == 0) {
					if (true == refreshTimer.isRunning()) {
						if (db.on()) {
							db.println("Stopping auto-refresh timer.C");
						}
						refreshTimer.stop();
					}
				} else {
					if ((rateIndex > 0) && (rateIndex < rates.length)) {
						if (null != refreshTimer) {
							if (db.on()) {
								db.println("Stopping auto-refresh timer.D");
							}
							refreshTimer.stop();
						}

						// here's were we _actually_ create the timer
						refreshTimer = null;
						// A new timer is created on each change instead of reusing the old one, so
						// its delay matches the chosen rate.
						refreshTimer = new Timer(rates[rateIndex], refreshTimerListener);
						if (db.on()) {
							db.println("Starting auto-refresh timer.A");
						}
						refreshTimer.start();
					} else {
						if (db.on()) {
							db.println("Stopping auto-refresh timer.E");
						}
						refreshTimer.stop();
					}
				}
				// Saved even for "None", storing one day in milliseconds, which maps back to index
				// 0 on entry.
				saveAutoRefreshPref();
			}
		}
	}


	// refreshes the data each time the auto-refresh timer fires
	private class RefreshTimerListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			refreshNow();
		}
	}

	protected void refreshNow() {
		model.tossData(); 
		reDraw();
		updateTimeLabel();
	}

    /**
     * The only registered source is colZero, so any event resyncs the row-header viewport width to
     * the column's current width.
     */
    public void propertyChange(PropertyChangeEvent evt) {  
        // this will allow the table2 to be reflected if the user resizes it's column.

        // table2 and colZero are null once the pane has been disposed
        if ((table2 != null) && (colZero != null)) {
            table2.setPreferredScrollableViewportSize(new Dimension
                                                      (colZero.getWidth()+table2.getColumnModel().getColumnMargin(),
                                                       0));
        } else {
            db.severe("propertyChange() : on disposed table model");
        }
    }
}
