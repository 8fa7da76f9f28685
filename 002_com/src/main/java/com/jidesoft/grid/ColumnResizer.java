package com.jidesoft.grid;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.event.MouseInputListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Lets the user resize the columns of a table with the mouse.
 * 
 * <P>The field <B>resizeCursor</B> holds the resize cursor, and
 * <B>resizingColumn</B> the column being resized when the table has no header.
 *
 */
public class ColumnResizer extends TableMouseInstaller
{
	/**
	 * The resize cursor
	 */
	public static Cursor resizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
	/**
	 * start x coordinate position.
	 */
    int startX;
    /**
     * the cursor to switch to on the next cursor update
     */
    Cursor currentCursor = resizeCursor;
    /**
     * the column that is resizing
     */
    TableColumn resizingColumn = null;
    /**
     * width of the column when resizing started
     */
    int originalWidth = -1;
    /**
     * Set on press only for right-to-left scroll panes: the distance from the viewport's right
     * edge to the table's right edge. It is -1 otherwise and after release.
     */
    int scrollOffset = -1;

    /**
     * Creates a new ColumnResizer instance and binds it to
     * a JTable.
     * @param table the table
     */
    public ColumnResizer(JTable table)
    {
        super(table);
    }
    
    @Override
    String getPropertyKey()
    {
    	return "columnResizer";
    }

    @Override
    public MouseInputListener createListener()
    {
    	return new ColumnResizerListener(this);
    }
    
    /**
     * Returns true if a column is currently being resized.
     */         
    public boolean isResizing() 
    {
    	// The header's own resizing column takes precedence. resizingColumn is used when there is
    	// no header or the header reports none.
    	JTableHeader header = table.getTableHeader();
    	TableColumn dragPickedColumn;
        if (header == null) {
        	dragPickedColumn = this.resizingColumn;
        }else{
        	dragPickedColumn = header.getResizingColumn();
        	if (dragPickedColumn == null) {
        		dragPickedColumn = this.resizingColumn;
        	}
        }
        if (dragPickedColumn == null) {
        	return false;
        }
        else{
        	return true;
        }
    }
    
    /**
     * Finds the column to resize at the specified point.
     * @param point
     * @return the column, as given by KeyBuilder
     */
    final TableColumn findColumnAt(Point point) 
    {
    	// columnAtPoint gives -1 outside every column, and that value is passed on as is.
    	return KeyBuilder.getResizingColumn(this.table, point, this.table.columnAtPoint(point));
    }
    
    // adds the offsets of the component and its parents, up to the top-level container, to the point
    final Point toScreenPoint(Point point, Component e) 
    {
    	// Works on a copy, so the caller's point is not changed.
    	Point result = new Point(point);
        Point loc;
        int pX, pY;

        loop:
        while(true) {
          pX = 0; pY = 0;
          if (e instanceof JComponent) {
            pX = e.getX();
            pY = e.getY();
          }
          else if (e instanceof Window || 
              e instanceof Applet || 
              e instanceof JFrame) {
            // A top-level container adds its screen location. When it is not showing, that call
            // throws and its plain position is used instead.
            try {
              loc = e.getLocationOnScreen();
              pX = loc.x;
              pY = loc.y;
            }
            catch (IllegalComponentStateException exc) {
              pX = e.getX();
              pY = e.getY();
            }
          }
          else {
            pX = e.getX();
            pY = e.getY();
          }          
          result.x += pX;
          result.y += pY;

          // Stops at the first top-level container or the end of the parent chain. Example: a
          // table at (10,20) directly in a window at (100,50) turns (5,0) into (115,70).
          if (e instanceof Window || 
              e instanceof JFrame || 
              e instanceof Applet)
            return result;
          else
        	  e = e.getParent();
          if (e == null)
            return result;
        }
    }
}
