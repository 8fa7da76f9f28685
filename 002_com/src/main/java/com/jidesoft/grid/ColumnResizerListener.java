/*
 * Mouse handler that resizes a ColumnResizer's table columns. A press picks a resizable column and
 * records its width and an anchor x, each drag turns the pointer offset into a new width, and
 * release resets the shared state. The resizing column is kept on the table header when there is
 * one, otherwise on the resizer itself.
 */
package com.jidesoft.grid;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

class ColumnResizerListener extends MouseInputAdapter
{
	final ColumnResizer resizer;

	ColumnResizerListener(ColumnResizer resizer)
	{
    	super();
    	this.resizer = resizer;
	}

	@Override
	public void mousePressed(MouseEvent evt)
	{
		// Clearing leftover header drag and resize state first means a press on a non-resizable
		// spot leaves no column resizing.
		JTableHeader header = this.resizer.table.getTableHeader();
    	if (header != null) {
			header.setDraggedColumn(null);
			header.setResizingColumn(null);
			header.setDraggedDistance(0);
		}
    	
        Point p = evt.getPoint();
        int column = this.resizer.table.columnAtPoint(p);

        if (column == -1)
        	return;

        TableColumn tableColumn = KeyBuilder.getResizingColumn(this.resizer.table, p, column);
        if (!KeyBuilder.canResize(this.resizer.table, tableColumn))
        	return;
        
        // resizing starts
        if (header != null)
        	header.setResizingColumn(tableColumn);
        else
        	this.resizer.resizingColumn = tableColumn;
        this.resizer.originalWidth = tableColumn.getWidth();
        
        int startX;
        
    	// Only for a right-to-left scroll pane, remember how far the view's right edge sits from
    	// the table's right edge: a table 1000 wide with the view at x 300 and 400 wide gives 300.
    	if(this.resizer.table.getParent() != null)
    	{
    		if(this.resizer.table.getParent().getParent() != null)
    		{
    			Container parent = this.resizer.table.getParent().getParent();
    			if(parent instanceof JScrollPane)
    			{
    				if (!parent.getComponentOrientation().isLeftToRight()) 
    				{
    					JViewport jv = ((JScrollPane)parent).getViewport();
    					this.resizer.scrollOffset = this.resizer.table.getWidth() - (jv.getViewPosition().x + jv.getWidth());
    				}
    			}
    		}
    	}
    	
    	// Left to right, the anchor is the pointer minus the column width, so a drag gives width =
    	// x - startX; pressing at 250 on a 100-wide column gives 150, and dragging to 280 then
    	// gives 130.
    	if (this.resizer.table.getComponentOrientation().isLeftToRight())
    		startX = p.x - tableColumn.getWidth();
    	else{
    		startX = this.resizer.toScreenPoint(p, this.resizer.table).x;
    	}
    	this.resizer.startX = startX;
    	
        evt.consume();
    }

    /**
     * Swaps the table cursor with currentCursor so that successive calls alternate, using the
     * resize cursor if the table already shows the stored one. A GridHost that does not force
     * updates returns early when nothing would change.
     */
    private void updateCursor()
    {
    	Cursor cursor;
    	if (this.resizer.table instanceof GridHost)   
   		{
   			if(((GridHost)this.resizer.table).isCursorUpdateForced()){
   				cursor = this.resizer.table.getCursor();
   			}else {
   				if(this.resizer.currentCursor == this.resizer.table.getCursor()){
   					return;
   				}
   				else {
   					cursor = this.resizer.table.getCursor();
   				}
   			}
   		}
   		else
   		{
   			cursor = this.resizer.table.getCursor();
   		}
		if (cursor == this.resizer.currentCursor)
		{
			this.resizer.currentCursor = ColumnResizer.resizeCursor;
		}
		
		this.resizer.table.setCursor(this.resizer.currentCursor);
		this.resizer.currentCursor = cursor;
    }

    @Override
    public void mouseMoved(MouseEvent evt)
    {
        TableColumn tableColumn = this.resizer.findColumnAt(evt.getPoint());
        // Update only when the resizability of the column under the pointer disagrees with whether
        // the resize cursor is showing.
        if (KeyBuilder.canResize(this.resizer.table, tableColumn) != (this.resizer.table.getCursor() == ColumnResizer.resizeCursor))
        	this.updateCursor();
    }

    @Override
    public void mouseDragged(MouseEvent evt)
    {
		int mouseX = evt.getX();
		int width;
		JTableHeader header = this.resizer.table.getTableHeader();
		
		TableColumn dragPickedColumn;
		if(header == null){
			dragPickedColumn = this.resizer.resizingColumn;
		}else{
			dragPickedColumn = header.getResizingColumn();
		}

    	boolean leftToRight = this.resizer.table.getComponentOrientation().isLeftToRight();
		
		if (dragPickedColumn != null)
		{
			if (leftToRight)
			{
				width = mouseX - this.resizer.startX;
			}
			else
			{
		    	// Right to left, growth is measured leftward from the anchor: an original width of
		    	// 100, startX 500 and the pointer at 480 give 120.
		    	Point p = this.resizer.toScreenPoint(evt.getPoint(), this.resizer.table);
				width = this.resizer.originalWidth + (this.resizer.startX - p.x);
			}
			
			JTableHeader th = this.resizer.table.getTableHeader();
	    	if(th == null)
	    	{
        		// TableColumn.setWidth clamps to the minimum and maximum, so pinning both first
        		// lets the headerless column take this width and keep it.
        		dragPickedColumn.setMinWidth(width);
    			dragPickedColumn.setMaxWidth(width);
	    	}
			dragPickedColumn.setWidth(width);
			
			Container cont = this.resizer.table.getParent();
			if(cont == null)
			{
				return;
			}
			cont = this.resizer.table.getParent().getParent();
			if(cont == null)
			{
				return;
			}
			if(!(cont instanceof JScrollPane))
			{
				return;
			}
			if (cont.getComponentOrientation().isLeftToRight())
			{
				evt.consume();
				return;
			}
			// Restores the remembered right-edge distance so the column grows toward the left,
			// clamping the view position at 0.
			if (!leftToRight)
			{
				JViewport jv = ((JScrollPane)cont).getViewport();
				int viewWidth = jv.getWidth();
				Point viewPos = jv.getViewPosition();
				viewPos.x = Math.max(0, (this.resizer.table.getWidth() - (this.resizer.scrollOffset + viewWidth)));
				jv.setViewPosition(viewPos);
			}
			evt.consume();
		}
    }

    @Override
    public void mouseReleased(MouseEvent evt)
    {
    	// Consume only when a press actually began a resize, then reset the -1 markers.
    	if (this.resizer.originalWidth != -1)
    		evt.consume();
		this.resizer.originalWidth = -1;
		this.resizer.scrollOffset = -1;
		JTableHeader header = this.resizer.table.getTableHeader();
    	if (header == null)
    	{
    		this.resizer.resizingColumn = null;
    		return;
    	}
    	
    	header.setResizingColumn(null);
		header.setDraggedColumn(null);
	}
	
}
