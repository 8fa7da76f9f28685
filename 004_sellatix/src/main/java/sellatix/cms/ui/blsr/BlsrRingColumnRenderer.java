/*
 * Renders and sorts one column of a BLSR ring table, with the column chosen by the mode fixed at
 * construction. Each cell value is a BlsrRingModel. Most columns draw text on one shared label.
 * The nodes column sorts the ring's nodes, wraps their names to the current column width in a text
 * area, and grows the row to fit. compareColumn orders two rings by the same mode. The static
 * factories build one renderer per column listed in the columns table.
 */
package sellatix.cms.ui.blsr;

import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.blsr.BlsrNode;
import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.ui.RevertiveBehaviorRenderer;
import sellatix.util.ComparisonUtil;
import sellatix.util.SDebug;
import sellatix.util.gui.row.AbstractColumnRenderer;
import sellatix.util.gui.row.ColumnRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class BlsrRingColumnRenderer extends AbstractColumnRenderer {
    
    public static final int RING_NAME = 0;
    public static final int RING_TYPE = 1;
    public static final int LINE_RATE = 2;
	public static final int RING_STATE = 3;
    public static final int NODES_LIST = 4;
    public static final int RING_REVERSION = 5;
	public static final int SPAN_REVERSION = 6;
    
    /**
     * Index of the only row in columns, which createTableRenderers takes as its mode.
     */
    static final int BY_NAME = 0;
    
    /**
     * Each row lists the column modes for one table layout. There is a single row, so
     * createTableRenderers accepts only mode 0.
     */
    static final int[][] columns = {
        
        { RING_NAME, RING_TYPE, LINE_RATE, RING_STATE, NODES_LIST, RING_REVERSION,
		  SPAN_REVERSION}   
          };

    private JLabel label;
    private JTextArea textArea;

    /**
     * One of the column constants. It decides both what getTableCellRendererComponent draws and
     * what compareColumn compares.
     */
    private int mode;
	private static int EMPTY_BORDER_WIDTH = 2;
    /**
     * Shared by all instances: 2 pixels of padding on the left and right of both components.
     */
    private static EmptyBorder emptyBorder = new EmptyBorder(0, 
		EMPTY_BORDER_WIDTH, 0, EMPTY_BORDER_WIDTH);
	
	/**
	 * Scratch values for compareColumn, reset on every reversion comparison before they are read.
	 */
	private int rtime1 = -1, rtime2 = -2;
	private IRevertiveBehavior reversion1=null,reversion2=null;
	
   /**
    * Both components are opaque so the selection background set on them is painted. Both use a
    * plain font and top alignment, so multi-line node cells line up with their neighbors.
    */
   public BlsrRingColumnRenderer(int mode, String title, int columnWidth, boolean isSortable,
		int alignment) {
            super(title,columnWidth,isSortable,alignment);
            this.mode = mode;
            
            label = new JLabel();

            label.setHorizontalAlignment(alignment);
            label.setVerticalAlignment(SwingConstants.TOP);
            label.setOpaque(true);
            label.setFont(label.getFont().deriveFont(Font.PLAIN));
           
            
            textArea = new JTextArea();
            textArea.setOpaque(true);
            textArea.setFont(textArea.getFont().deriveFont(Font.PLAIN));
            
            label.setBorder(emptyBorder);
            textArea.setBorder(emptyBorder);
            

        
    }

    private static final SDebug db = new SDebug("BlsrRingColumnRenderer");

    public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
    	int height_wanted = 0;
    	// The label and text area are reused for every cell, so text is cleared first to stop an
    	// earlier cell's text from showing.
    	Component c = label;
    	label.setText("");

        BlsrRingModel rm = (BlsrRingModel)value;

        // 1. Get the default color for this table
        //    NOTE: it will be a different color depending
        //            on whether or not we are selected

        Color fg =isSelected? jTable.getSelectionForeground(): jTable.getForeground();
        Color bg = isSelected? jTable.getSelectionBackground():jTable.getBackground();
        

        switch (mode) {
            case RING_NAME:
                label.setText(rm.getRingName());
                break;
            case RING_TYPE:
                label.setText(rm.getBlsrRingInfo().getRingTypeString());
                break;
            case LINE_RATE:
                label.setText(rm.getBlsrRingInfo().getRingSpeedString());
                break;
            case RING_STATE:
                label.setText(rm.getStateString());
            	break;
  
				
            case NODES_LIST:
				c = textArea;
				
				String text = "";
				String nodeName = "";
				FontMetrics fm = textArea.getFontMetrics(textArea.getFont());

				// current width of this column in the view
				int allowed_width = jTable.getColumnModel().getColumn(jTable.convertColumnIndexToView(col)).getWidth();

				int height = 20;
				BlsrNode[] nodes = rm.getBlsrNodes();
				int nodes_length = nodes.length;
				int width = 0;
				// Nodes are sorted by id and then by name. Nodes that the comparator ranks equal
				// appear only once.
				TreeSet nodeSet = new TreeSet(new BlsrNodeComparator());
				for(int i=0;i<nodes.length;i++)
					nodeSet.add(nodes[i]);

				// wrap the node names into lines that fit the column width
				for (Iterator it = nodeSet.iterator(); it.hasNext();) {
					BlsrNode bn = (BlsrNode) it.next();
					if (null!=bn){
						NodeModel nm = bn.getNodeModel();
						if (null!=nm){
							nodeName = nm.getName() + "("+ bn.getNodeId() + ")";
							if (it.hasNext())
								nodeName += ", ";
						}
					}
					// Wrapping example with an allowed width of 100 and names 40 wide. The first
					// two names are appended, bringing the running width to 80. The third would
					// reach 120, so it starts a new line and the width becomes 40. A single name
					// wider than the column is written with a trailing newline, and the running
					// width goes back to 0.
					int this_w = fm.stringWidth(nodeName);
					if (this_w > allowed_width) {
						text += nodeName + "\n";
						width = 0;
					} else if ((width + this_w) > allowed_width) {
						text += "\n" + nodeName;
						width = this_w;
					} else {
						text += nodeName;
						width += this_w;
					}

				}
				textArea.setText(text);
				break;
            case RING_REVERSION:
                IRevertiveBehavior reversion = rm.getBlsrRingInfo().getRingReversion();
				if (null == reversion)
					label.setText("");
				else
					label.setText(RevertiveBehaviorRenderer.getString(reversion));
                break;
			case SPAN_REVERSION:
			    reversion = rm.getBlsrRingInfo().getSpanReversion();
				if (null == reversion)
					label.setText("");
				else
					label.setText(RevertiveBehaviorRenderer.getString(reversion));
                break;
            default:
                label.setText("INVALID!!!");
                break;

        }
        
		// Applied after the switch so that whichever component was chosen gets the selection-aware
		// colors.
		c.setForeground(fg);
		c.setBackground(bg);

        // Adjust the row height to the text area's preferred height
		if (c ==textArea){
			// The row height is changed only when it differs from the text area's preferred
			// height. This avoids a resize on every repaint and also shrinks rows when the list
			// gets shorter.
			int height = textArea.getPreferredSize().height;
			if (height > height_wanted)
				height_wanted = height;
			int old_h = jTable.getRowHeight(row);
			if (old_h != height_wanted){
				if (db.on) db.println("Changing table row height from " + old_h + " to " + height_wanted );
				jTable.setRowHeight(row, height_wanted);
			}

		}
		return c;

    }

    /**
     * The column argument is ignored, and the comparison follows this renderer's mode. The nodes
     * column sorts by node count and not by names. An unknown mode gives 0, so rows keep their
     * relative order.
     */
    public int compareColumn(Object o1, Object o2, int column) {
        BlsrRingModel tm1 = (BlsrRingModel)o1;
        BlsrRingModel tm2 = (BlsrRingModel)o2;
        int diff=0;
        switch(mode){
            case RING_NAME:
                diff=tm1.getRingName().compareTo(tm2.getRingName());
                break;
            case RING_TYPE:
                diff=ComparisonUtil.compare(tm1.getBlsrRingInfo().getRingType(),tm2.getBlsrRingInfo().getRingType());
                break;
			case RING_STATE:
                diff=ComparisonUtil.compare(tm1.getState(),tm2.getState());
                break;
            case NODES_LIST:
                diff=ComparisonUtil.compare(tm1.getBlsrNodes().length,tm2.getBlsrNodes().length);
                break;
            case LINE_RATE:
                diff= ComparisonUtil.compare(tm1.getBlsrRingInfo().getRingSpeed(),tm2.getBlsrRingInfo().getRingSpeed());
                break;
            case RING_REVERSION:
				reversion1=tm1.getBlsrRingInfo().getRingReversion();
				reversion2=tm2.getBlsrRingInfo().getRingReversion();
				// Only reversion mode 2 contributes its time. Every other mode sorts as -1, ahead
				// of any timed value. A null reversion also sorts as -1.
				rtime1 = -1;
				rtime2 = -1;
				if( reversion1 != null && reversion1.getReversionMode()==2)
					rtime1 = reversion1.getReversionTime();
				if( reversion2 != null && reversion2.getReversionMode()==2)
					rtime2 = reversion2.getReversionTime();
				diff = ComparisonUtil.compare(rtime1, rtime2);
                break;
            case SPAN_REVERSION:
			    reversion1=tm1.getBlsrRingInfo().getSpanReversion();
				reversion2=tm2.getBlsrRingInfo().getSpanReversion();
				rtime1 = -1;
				rtime2 = -1;
				if( reversion1 != null && reversion1.getReversionMode()==2)
					rtime1 = reversion1.getReversionTime();
				if( reversion2 != null && reversion2.getReversionMode()==2)
					rtime2 = reversion2.getReversionTime();
				diff = ComparisonUtil.compare(rtime1, rtime2);
                break;
            default:
                if (db.on) db.println("Unknown column number (mode) is: " + mode);
                break;

        }

        return diff;
    }
    
    /**
     * Returns null for a layout index outside columns. Otherwise it returns one renderer per
     * listed column mode, in table order.
     */
    static ColumnRenderer[] createTableRenderers(int mode ) {
        if( mode < 0 || mode >= columns.length ) return null;
        ColumnRenderer[] colRend = new ColumnRenderer[columns[mode].length];
        for( int i=0; i<colRend.length; i++ ) {
            colRend[i] = createBlsrRingColumnRenderer( columns[mode][i] );
        }
        return colRend;
    }
    
    /**
     * Sets title, width, sortability and alignment for each column mode. An unknown mode gives an
     * unsortable, left-aligned "ERROR" column whose cells read "INVALID!!!".
     */
    public static ColumnRenderer createBlsrRingColumnRenderer( int mode ) {
        String name;
        int w;
        boolean isSortable;
        int alignment;
        switch( mode ){
            case RING_NAME:
                name = "Ring Name";
                w = 70;
                isSortable = true;
                alignment = SwingConstants.CENTER;
                break;
            case RING_STATE:
				name = "Status";
                w = 55;
				isSortable = true;
				alignment = SwingConstants.CENTER;
                break;
            case RING_TYPE:
                name = "Ring Type";
                w = 70;
                isSortable = true;
                alignment = SwingConstants.CENTER;
                break;
            case LINE_RATE:
                name = "Line Rate";
                w = 60;
                alignment = SwingConstants.CENTER;
                isSortable = true;
                break;
            case NODES_LIST:
                name = "Nodes";
                w = 180;
                alignment = SwingConstants.CENTER;
                isSortable = true;
                break;
            case RING_REVERSION:
                name = "Ring Reversion";
                w = 120;
                alignment = SwingConstants.CENTER;
                isSortable = true;
                break;
            case SPAN_REVERSION:
                name = "Span Reversion";
                w = 120;
                alignment = SwingConstants.CENTER;
                isSortable = true;
                break;
            default:
                name = "ERROR";
                w = 90;
                isSortable  = false;
                alignment = SwingConstants.LEFT;
                break;
        }

        return (ColumnRenderer)new BlsrRingColumnRenderer(mode,name,w,isSortable,alignment);
    }
    
    
}
