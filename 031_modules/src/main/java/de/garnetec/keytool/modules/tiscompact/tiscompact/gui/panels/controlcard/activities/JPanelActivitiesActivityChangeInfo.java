/*
 * Builds a two-part panel. The upper titled section holds the first table above five read-only
 * text rows, each with a label in column 0 and a value field in column 1. The lower titled section
 * holds a second table. Callers fill the value rows through setFirstValue to setFifthValue, and
 * fill each table through configureTable or setTableValues, which builds a new JTable for the
 * chosen slot and swaps it into that slot's scroll pane. The listener methods attach to whichever
 * table object exists when they are called, so they belong after the table has been configured.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.activities;

import de.ixsavio.tools.gui.tablemodel.SortedTableModel;
import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.helper.RowHeader;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class JPanelActivitiesActivityChangeInfo extends AbstractTablePanel {

	JPanel changesPanel = new JPanel();
	TitledBorder changesBorder = new TitledBorder("");
	TitledBorder durationBorder = new TitledBorder("");
	GridBagLayout panelLayout = new GridBagLayout();
	JLabel cardSlotLabel = new JLabel();
	JLabel leadingStateLabel = new JLabel();
	JLabel workLabel = new JLabel();
	TranslationInterface translation = null;
	JLabel entryTimeLabel = new JLabel();
	JLabel cardStateLabel = new JLabel();
	JTextField firstValueField = new JTextField();
	JTextField secondValueField = new JTextField();
	JTextField thirdValueField = new JTextField();
	JTextField fourthValueField = new JTextField();
	JTextField fifthValueField = new JTextField();
	GridBagLayout layout = new GridBagLayout();
	GridBagLayout changesLayout = new GridBagLayout();
	/**
	 * Null until configureTable runs with a non-zero tableNo, so every listener method that falls
	 * through to this table needs that call first.
	 */
	JTable secondTable;
	/**
	 * The table most recently built by configureTable; it and scrollPane are shared working state
	 * that the rest of that method styles.
	 */
	JTable activeTable;
	/**
	 * Scroll pane for the slot configureTable is working on: jScrollPane1 for tableNo 0,
	 * secondScrollPane otherwise.
	 */
	JScrollPane scrollPane;
	/**
	 * Set from the superclass's scroll pane in the constructor; it holds the first table inside
	 * the upper section.
	 */
	JScrollPane jScrollPane1;
	JScrollPane secondScrollPane = new JScrollPane();
	JPanel durationPanel = new JPanel();
	GridBagLayout durationLayout = new GridBagLayout();

	/**
	 * Default constructor for the panel.
	 */
	public JPanelActivitiesActivityChangeInfo() {
		this( null );
	}

	/**
	 * Creates the panel and applies translations when provided.
	 */
	public JPanelActivitiesActivityChangeInfo( final TranslationInterface translationInterface ) {
		try {
			translation = translationInterface;
			// Both values must be in place before initComponents, which puts jTable1 into
			// jScrollPane1's viewport and then places that scroll pane in the grid.
			jTable1 = super.jTable1;
			jScrollPane1 = super.jScrollPane1;
			initComponents();
		} catch ( Exception exception ) {
			// An exception during construction is only logged, so the constructor can still return
			// a panel whose layout is only partly built.
			GlobalData.getInstance().showInLogViewer( exception );
		}
	}

	/**
	 * Registers a listener for the primary or secondary table.
	 */
	public void addSelectionListener( final ListSelectionListener listSelectionListener, final int tableNo ) {
		// tableNo 0 picks the first table and any other value picks the second. Because
		// configureTable replaces the JTable object, a listener added before that call stays on
		// the discarded table.
		if ( tableNo == 0 ) {
			jTable1.getSelectionModel().addListSelectionListener( listSelectionListener );
		} else {
			secondTable.getSelectionModel().addListSelectionListener( listSelectionListener );
		}
	}

	/**
	 * @return the first activity table
	 */
	public JTable getFirstTable() {
		return jTable1;
	}

	private void initComponents() {
		// The border titles start as the raw translation keys; updateLabels at the end of this
		// method sets the final text.
		changesBorder = new TitledBorder( BorderFactory.createEtchedBorder( Color.white, new Color( 148, 145, 140 ) ), "TITLE_ACTIVITY_CHANGES" );
		durationBorder = new TitledBorder( BorderFactory.createEtchedBorder( Color.white, new Color( 148, 145, 140 ) ), "TITLE_ACTIVITY_DURATION" );
		this.setLayout( layout );
		changesPanel.setBorder( changesBorder );
		changesPanel.setLayout( changesLayout );
		cardSlotLabel.setFont( GlobalGuiParameters.LABEL_FONT );
		leadingStateLabel.setFont( GlobalGuiParameters.LABEL_FONT );
		workLabel.setFont( GlobalGuiParameters.LABEL_FONT );
		firstValueField.setFont( GlobalGuiParameters.DIALOG_FONT );
		firstValueField.setEditable( false );
		secondValueField.setFont( GlobalGuiParameters.DIALOG_FONT );
		secondValueField.setEditable( false );
		thirdValueField.setFont( GlobalGuiParameters.DIALOG_FONT );
		thirdValueField.setEditable( false );
		entryTimeLabel.setFont( GlobalGuiParameters.LABEL_FONT );
		cardStateLabel.setFont( GlobalGuiParameters.LABEL_FONT );
		fourthValueField.setFont( GlobalGuiParameters.DIALOG_FONT );
		fourthValueField.setEditable( false );
		fifthValueField.setFont( GlobalGuiParameters.DIALOG_FONT );
		fifthValueField.setEditable( false );
		durationPanel.setLayout( durationLayout );
		jScrollPane1.getViewport().add( jTable1 );
		// The upper grid gives the table columns 0 to 1 and rows 0 to 4, and rows 5 to 9 pair a
		// label in column 0 with a field in column 1. By row, card slot pairs with the first
		// field, card state with the second, vehicle leading state with the third, work with the
		// fourth and entry time with the fifth.
		changesPanel.add( cardSlotLabel, new GridBagConstraints( 0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
				2, 4, 2, 4 ), 0, 0 ) );
		changesPanel.add( leadingStateLabel, new GridBagConstraints( 0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets( 2, 4, 2, 4 ), 0, 0 ) );
		changesPanel.add( workLabel, new GridBagConstraints( 0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 2,
				4, 2, 4 ), 0, 0 ) );
		// Fields have weightx 1.0 and labels 0.0, so any extra width goes to the value column.
		changesPanel.add( firstValueField, new GridBagConstraints( 1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets( 2, 4, 2, 4 ), 0, 0 ) );
		changesPanel.add( secondValueField, new GridBagConstraints( 1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets( 2, 4, 2, 4 ), 0, 0 ) );
		changesPanel.add( thirdValueField, new GridBagConstraints( 1, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets( 2, 4, 2, 4 ), 0, 0 ) );
		changesPanel.add( entryTimeLabel, new GridBagConstraints( 0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
				2, 4, 2, 4 ), 0, 0 ) );
		changesPanel.add( cardStateLabel, new GridBagConstraints( 0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
				2, 4, 2, 4 ), 0, 0 ) );
		changesPanel.add( fourthValueField, new GridBagConstraints( 1, 8, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets( 2, 4, 2, 4 ), 0, 0 ) );
		changesPanel.add( fifthValueField, new GridBagConstraints( 1, 9, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets( 2, 4, 2, 4 ), 0, 0 ) );
		changesPanel.add( jScrollPane1, new GridBagConstraints( 0, 0, 2, 5, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
				2, 4, 2, 4 ), 0, 0 ) );
		this.add( changesPanel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets( 0, 4, 2, 4 ), 0, 0 ) );
		// The lower section sits in row 1 with a 23-pixel top inset; both sections have weighty
		// 1.0, so spare height is shared between them.
		this.add( durationPanel, new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 23,
				4, 2, 4 ), 0, 0 ) );
		// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the second scroll
		// pane is the last cell in both its row and its column.
		this.durationPanel.add( secondScrollPane, new GridBagConstraints( 0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets( 2, 4, 2, 4 ), 0, 0 ) );
		this.durationPanel.setBorder( durationBorder );
		// Runs after both borders were replaced above, so the titles land on the borders actually
		// installed rather than on the empty ones from the field initialisers.
		updateLabels();
		applyOpaqueness();
	}

	/**
	 * Registers mouse clicks for the selected table.
	 */
	public void setTableMouseListener( final MouseListener mouseListener, final int tableNo ) {
		// Here tableNo 1 selects the first table, and any other value, including 0, selects the
		// second, which is null until configureTable has built it.
		if ( tableNo == 1 ) {
			this.jTable1.addMouseListener( mouseListener );
		} else {
			this.secondTable.addMouseListener( mouseListener );
		}
	}

	/**
	 * Registers mouse motion events for the selected table.
	 */
	public void setTableMouseMotionListener( final MouseMotionListener mouseMotionListener, final int tableNo ) {
		// Uses the same numbering as setTableMouseListener: 1 for the first table, anything else
		// for the second.
		if ( tableNo == 1 ) {
			this.jTable1.addMouseMotionListener( mouseMotionListener );
		} else {
			this.secondTable.addMouseMotionListener( mouseMotionListener );
		}
	}

	/**
	 * Sets the text of the first value field.
	 */
	public void setFirstValue( final String value ) {
		// Shown in row 5, beside the card slot label.
		setTextField( firstValueField, value );
	}

	/**
	 * Sets the text of the second value field.
	 */
	public void setSecondValue( final String value ) {
		// Shown in row 6, beside the card state label.
		setTextField( this.secondValueField, value );
	}

	/**
	 * Sets the text of the fifth value field.
	 */
	public void setFifthValue( final String value ) {
		// Shown in row 9, beside the entry time label.
		setTextField( this.fifthValueField, value );
	}

	/**
	 * Sets opaqueness of panels
	 */
	private void applyOpaqueness() {
		// Panels and fields are made non-opaque so the parent background shows through, while both
		// viewports get a white background behind the tables.
		super.setOpaque( false );
		changesPanel.setOpaque( false );
		firstValueField.setOpaque( false );
		secondValueField.setOpaque( false );
		thirdValueField.setOpaque( false );
		fourthValueField.setOpaque( false );
		fifthValueField.setOpaque( false );
		jScrollPane1.getViewport().setBackground( Color.WHITE );
		secondScrollPane.getViewport().setBackground( Color.WHITE );
		// This styles the table taken from the superclass; a table built later by configureTable
		// is styled inside that method instead.
		jTable1.setBackground( Color.WHITE );
		jTable1.setOpaque( false );
		this.durationPanel.setOpaque( false );
	}

	@Override
	public void setTableValues( final TableValues tv, final TableValues rowHeaders, final int minWidth, final boolean sort, final int sortingColumn,
			final boolean ascending, final TableCellRenderer cellRenderer[], final int[] colSizes, final int tableNo ) {
		// Delegates with no header renderers, so the column headers keep their default renderer.
		configureTable( tv, rowHeaders, minWidth, sort, sortingColumn, ascending, cellRenderer, colSizes, tableNo, null );
	}

	/**
	 * Configures one table with renderer information and sizing.
	 */
	public void configureTable( final TableValues tv, final TableValues rowHeaders, final int minWidth, final boolean sort, final int sortingColumn,
			final boolean ascending, final TableCellRenderer cellRenderer[], final int[] colSizes, final int tableNo,
			final TableCellRenderer colHeaderRenderer[] ) {
		// Each call builds a fresh JTable, so renderers, widths and listeners set on the previous
		// table for this slot are not carried over. With sort, tv is wrapped in a
		// SortedTableModel; otherwise tv itself becomes the model.
		if ( sort ) {
			final SortedTableModel stm = new SortedTableModel( tv );
			// Rows are sorted in the order given by the ascending argument.
			stm.sortRows( sortingColumn, ascending );
			if ( tableNo == 0 ) {
				jTable1 = new JTable( stm );
				activeTable = jTable1;
			} else {
				secondTable = new JTable( stm );
				activeTable = secondTable;
			}
		} else {
			if ( tableNo == 0 ) {
				jTable1 = new JTable( tv );
				activeTable = jTable1;
			} else {
				secondTable = new JTable( tv );
				activeTable = secondTable;
			}
		}
		// tableNo 0 targets the upper section and any other value targets the lower one, matching
		// the table chosen above.
		if ( tableNo == 0 ) {
			scrollPane = jScrollPane1;
		} else {
			scrollPane = secondScrollPane;
		}
		// Entry i sets the renderer of column i. Null entries keep the default, and an entry past
		// the last column makes getColumn throw.
		if ( ( cellRenderer != null ) && ( cellRenderer.length > 0 ) ) {
			final TableColumnModel tcm = activeTable.getColumnModel();
			for ( int i = 0; i < cellRenderer.length; i++ ) {
				if ( cellRenderer[i] != null ) {
					final TableColumn tc = tcm.getColumn( i );
					tc.setCellRenderer( cellRenderer[i] );
				}
			}
		}
		if ( ( colHeaderRenderer != null ) && ( colHeaderRenderer.length > 0 ) ) {
			final TableColumnModel tcm = activeTable.getColumnModel();
			for ( int i = 0; i < colHeaderRenderer.length; i++ ) {
				if ( colHeaderRenderer[i] != null ) {
					tcm.getColumn( i ).setHeaderRenderer( colHeaderRenderer[i] );
					// The header value is read from tv, the model passed in, at the same index i.
					tcm.getColumn( i ).setHeaderValue( tv.getColumnObject( i ) );
				}
			}
		}
		// Only zero entries have an effect: the column is hidden by setting all its widths to 0.
		// Other values are ignored, so {0, 120} hides column 0 and leaves column 1 to auto-resize.
		if ( colSizes != null ) {
			for ( int i = 0; i < colSizes.length; i++ ) {
				if ( colSizes[i] == 0 ) {
					final TableColumn column = activeTable.getColumnModel().getColumn( i );
					column.setMaxWidth( 0 );
					column.setMinWidth( 0 );
					column.setPreferredWidth( 0 );
					column.setWidth( 0 );
				}
			}
		}
		activeTable.repaint();
		activeTable.setColumnSelectionAllowed( false );
		activeTable.setDragEnabled( false );
		activeTable.setRowSelectionAllowed( true );
		activeTable.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
		activeTable.setRowHeight( 24 );
		activeTable.setFont( GlobalGuiParameters.LABEL_FONT );
		activeTable.setBorder( UIManager.getBorder( "TableHeader.cellBorder" ) );
		// Every configured scroll pane asks for 371 by 160 pixels, whatever its column count.
		scrollPane.setPreferredSize( new Dimension( 371, 160 ) );
		// With row headers, a 50-pixel-wide RowHeader built from rowHeaders and the active table
		// goes into the scroll pane's row header viewport.
		if ( rowHeaders != null ) {
			JViewport jViewPort = new JViewport();
			jViewPort.setView( new RowHeader( rowHeaders, activeTable ) );
			jViewPort.setPreferredSize( new Dimension( 50, 0 ) );
			scrollPane.setRowHeader( jViewPort );
		}
		scrollPane.setOpaque( false );
		scrollPane.getViewport().setOpaque( false );
		activeTable.setOpaque( false );
		activeTable.getTableHeader().setReorderingAllowed( false );
		activeTable.getTableHeader().setBackground( Color.WHITE );
		activeTable.getTableHeader().setOpaque( false );
		// A JViewport holds a single view, so adding the new table replaces the table the viewport
		// showed before; without this step the fresh table would never be displayed.
		scrollPane.getViewport().add( activeTable );
	}

	/**
	 * Updates panel labels from the translation.
	 */
	public void updateLabels() {
		// Without a translation the keys themselves become the visible texts; for example, the
		// upper title reads TITLE_ACTIVITY_CHANGES.
		if ( this.translation != null ) {
			this.changesBorder.setTitle( translation.getElementText( "TITLE_ACTIVITY_CHANGES" ) );
			this.durationBorder.setTitle( translation.getElementText( "TITLE_ACTIVITY_DURATION" ) );
			this.cardSlotLabel.setText( translation.getElementText( "CARD_SLOT" ) );
			this.leadingStateLabel.setText( translation.getElementText( "VEHICLE_LEADING_STATE" ) );
			this.workLabel.setText( translation.getElementText( "WORK" ) );
			this.entryTimeLabel.setText( translation.getElementText( "CHANGE_INFO_ENTRY_TIME" ) );
			this.cardStateLabel.setText( translation.getElementText( "CARD_STATE" ) );
		} else {
			this.changesBorder.setTitle( "TITLE_ACTIVITY_CHANGES" );
			this.durationBorder.setTitle( "TITLE_ACTIVITY_DURATION" );
			this.cardSlotLabel.setText( "CARD_SLOT" );
			this.leadingStateLabel.setText( "VEHICLE_LEADING_STATE" );
			this.workLabel.setText( "WORK" );
			this.entryTimeLabel.setText( "CHANGE_INFO_ENTRY_TIME" );
			this.cardStateLabel.setText( "CARD_STATE" );
		}
	}

	/**
	 * Sets the text of the third value field.
	 */
	public void setThirdValue( final String value ) {
		// Shown in row 7, beside the vehicle leading state label.
		setTextField( thirdValueField, value );
	}

	/**
	 * Sets the text of the fourth value field.
	 */
	public void setFourthValue( final String value ) {
		// Shown in row 8, beside the work label.
		setTextField( fourthValueField, value );
	}
}
