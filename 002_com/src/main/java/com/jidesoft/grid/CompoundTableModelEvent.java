package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model event you can use if you want to send multiple table model
 * events and treat them as one.
 * @see javax.swing.event.TableModelEvent
 */
public class CompoundTableModelEvent extends TableModelEvent {
    
	private List events;
    private TableModelEvent cause;
    private List stackTraces;
    private boolean debugEnabled = false;
 
    /**
     * Table model.
     * @param model the model
     */
    public CompoundTableModelEvent(TableModel model) {
        super(model);
    }

    /**
     * Table model and row index.
     * @param model the model 
     * @param row the row
     */
    public CompoundTableModelEvent(TableModel model, int row) {
        super(model, row);
    }

    /**
     * Table model and row range.
     * @param model the model 
     * @param firstRow the first row of the range
     * @param lastRow the last row of the range
     */
    public CompoundTableModelEvent(TableModel model, int firstRow, int lastRow) {
        super(model, firstRow, lastRow);
    }

    /**
     * Table model and row/column range.
     * @param model the model 
     * @param firstRow the first row of the range
     * @param lastRow the last row of the range
     * @param column the column index
     */
    public CompoundTableModelEvent(TableModel model, int firstRow, int lastRow, int column) {
        super(model, firstRow, lastRow, column);
    }

    /**
     * Table model, row/column range and the type of the change
     * (see TableModelEvent constants).
     * @param model   the model 
     * @param firstRow the first row of the range
     * @param lastRow the last row of the range
     * @param column the column index
     * @param type the change type
     */
    public CompoundTableModelEvent(TableModel model, int firstRow, int lastRow, int column, int type) {
        super(model, firstRow, lastRow, column, type);
    }

    /**
     * Add an event.
     * @param e the event to be added
     */
    public void addEvent(TableModelEvent e) {
        insertEvent(-1, e);
    }
    
    /**
     * Inserts an event at index i. If the index is out of range, the event is appended.
     * @param i the index
     * @param e the event
     */
    public void insertEvent(int i, TableModelEvent e) {
        if (events == null)
            events = new ArrayList();
        // Any index outside 0..size-1, including the -1 passed by addEvent, appends at the end.
        if (i >= 0 && i < events.size())
            events.add(i, e);
        else
            events.add(e);
        if (debugEnabled) {
            if (stackTraces == null) 
                stackTraces = new ArrayList();
            // Traces are kept in a list parallel to events, so trace i belongs to event i. They
            // use the same index rule, so both lists stay aligned.
            if (i >= 0 && i < stackTraces.size()) {
                stackTraces.add(i, Thread.getAllStackTraces().get(Thread.currentThread()));
            }                
            else
                stackTraces.add(Thread.getAllStackTraces().get(Thread.currentThread()));
        }
    }
    
    /**
     * Gets all the events.
     * @return the events.
     */
    public TableModelEvent[] getEvents() {
        // This returns a new array, never null. With no events it is empty.
        return events == null ? new TableModelEvent[0] : (TableModelEvent[]) events.toArray(
        		new TableModelEvent[events.size()]);
    }
    
    /**
     * Describes the details about all the events and where they were added.
     * @return the description of events.
     */
    protected String describeEvents() {
        StringBuffer sb = new StringBuffer();
        TableModelEvent[] events = getEvents();
        for (int i=0;i<events.length;i++) {
            TableModelEvent e = events[i];
            sb.append("TableModelEvent [type=").append(e.getType()).append(",first row=").append(e.getFirstRow()).append(",last row=").append(e.getLastRow()).append(",column=").append(e.getColumn());
            sb.append("] at: \r\n");
            // Events added while debugging was off have no trace and are reported as not recorded.
            if (stackTraces != null && i < stackTraces.size()) {
                StackTraceElement[] traces = (StackTraceElement[]) stackTraces.get(i);
                // The first two frames are skipped, as are frames from this class, so each trace
                // starts at the code that added the event.
                for (int j = 2; j < traces.length; j++) {
                    StackTraceElement traceElement = traces[j];
                    boolean skip = traceElement.toString().contains("CompoundTableModelEvent");
                    if (skip) 
                        continue;
                    sb.append(traceElement).append("\r\n");
                }
            }
            else {
                sb.append("Not Recorded. \r\n");
            }
            sb.append("\r\n");
        }
        return sb.toString();
    }
    
    /**
     * Fires the event on the abstract table model, merging the contained events
     * into one event where possible.
     * @param tableModel the table model
     * @param e the table model event
     */
    public static void fireMergedEvent(AbstractTableModel tableModel, TableModelEvent e) {
        // Events from another source are dropped without firing anything, so the caller must pass
        // an event whose source is this same model.
        if (e.getSource() != tableModel)
            return;
        if (!(e instanceof CompoundTableModelEvent)) {
            tableModel.fireTableChanged(e);
            return;
        }

        CompoundTableModelEvent compoundTableModelEvent = ((CompoundTableModelEvent) e);
        TableModelEvent[] events = compoundTableModelEvent.getEvents();
        // An empty batch ends in the else branch below and fires nothing.
        if (events != null) {
            int size = events.length;
            if (size > 0) {
                if (size == 1) {
                    TableModelEvent event = events[0];
                    // A single event is copied with this model as its source, so its own source is
                    // never used. The cause is carried over from the compound event.
                    compoundTableModelEvent = new CompoundTableModelEvent(tableModel, event.getFirstRow(), event.getLastRow(), event.getColumn(), event.getType());
                    compoundTableModelEvent.setCause(((CompoundTableModelEvent) e).getCause());
                    tableModel.fireTableChanged(compoundTableModelEvent);
                    return;
                }
                else {
                    // Integer.MIN_VALUE means no type seen yet. Integer.MAX_VALUE means the batch
                    // mixes types or holds something other than INSERT or DELETE, which blocks
                    // range merging.
                    int newType = Integer.MIN_VALUE;
                    boolean isUnknown = false;
                    boolean hasAll = false;
                    for (TableModelEvent event : events) {
                        // A null entry or a full structure change (first row and column -1, type
                        // UPDATE) outranks everything else. The loop stops, and a structure-change
                        // event is fired in place of the whole batch.
                        if (event == null || (event.getFirstRow() == TableModelEvent.HEADER_ROW && event.getColumn() == TableModelEvent.ALL_COLUMNS && event.getType() == TableModelEvent.UPDATE)) {
                            isUnknown = true;
                            break;
                        }
                        // An UPDATE covering rows 0 to Integer.MAX_VALUE on all columns means all
                        // data changed. One such entry lets the batch collapse to a single
                        // all-rows update.
                        if (event.getType() == TableModelEvent.UPDATE && event.getFirstRow() == 0 && event.getLastRow() == Integer.MAX_VALUE && event.getColumn() == TableModelEvent.ALL_COLUMNS) {
                            hasAll = true;
                        }
                        if (event.getType() == TableModelEvent.INSERT || event.getType() == TableModelEvent.DELETE) {
                            if (newType == Integer.MIN_VALUE) {
                                newType = event.getType();
                            }
                            else if (newType != event.getType()) {
                                newType = Integer.MAX_VALUE;
                            }
                        }
                        else {
                            newType = Integer.MAX_VALUE;
                        }
                    }
                    if (isUnknown) {
                        compoundTableModelEvent = new CompoundTableModelEvent(tableModel, TableModelEvent.HEADER_ROW, TableModelEvent.HEADER_ROW, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE);
                        compoundTableModelEvent.setCause(((CompoundTableModelEvent) e).getCause());
                        tableModel.fireTableChanged(compoundTableModelEvent);
                        return;
                    }
                    else if (hasAll) {
                        compoundTableModelEvent = new CompoundTableModelEvent(tableModel, 0, Integer.MAX_VALUE, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE);
                        compoundTableModelEvent.setCause(((CompoundTableModelEvent) e).getCause());
                        tableModel.fireTableChanged(compoundTableModelEvent);
                        return;
                    }
                    else if (newType == TableModelEvent.INSERT) {
                        int start = -1;
                        int end = - 1;
                        for (TableModelEvent event : events) {
                            if (event.getType() == newType && event.getColumn() == TableModelEvent.ALL_COLUMNS && (event.getFirstRow() >= 0 && event.getLastRow() >= 0)) {
                                if (start == -1 && end == -1) {
                                    start = event.getFirstRow();
                                    end = event.getLastRow();
                                }
                                else if (event.getFirstRow() >= start && event.getFirstRow() <= end + 1) {
                                    // Each insert must start inside the running range or right
                                    // after it, and it grows the range by its row count. For
                                    // example, inserts 5-6 then 7-7 give start 5, end 6, then end
                                    // 7, so one INSERT of rows 5-7 is fired.
                                    end += event.getLastRow() - event.getFirstRow() + 1;
                                }
                                else {
                                    // A gap between ranges can't be one contiguous event, so start
                                    // is reset and the compound event is fired unmerged below.
                                    start = -1;
                                    break;
                                }
                            }
                            else {
                                // A column-specific event, a negative row or a type other than
                                // INSERT breaks the merge.
                                start = -1;
                                break;
                            }
                        }
                        if (start >= 0 && end >= start) {
                            compoundTableModelEvent = new CompoundTableModelEvent(tableModel, start, end, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT);
                            compoundTableModelEvent.setCause(((CompoundTableModelEvent) e).getCause());
                            tableModel.fireTableChanged(compoundTableModelEvent);
                            return;
                        }
                    }
                    else if (newType == TableModelEvent.DELETE) {
                        int start = -1;
                        int end = - 1;
                        // Deletes are merged from last to first because each earlier delete
                        // shifted the rows of the later ones. For example, deleting 5-6 and then
                        // 5-5 is walked as 5-5 then 5-6 and gives one DELETE of rows 5-7, the
                        // original rows removed.
                        for (int i = events.length - 1; i >= 0; i--) {
                            TableModelEvent event = events[i];
                            if (event.getType() == newType && event.getColumn() == TableModelEvent.ALL_COLUMNS && (event.getFirstRow() >= 0 && event.getLastRow() >= 0)) {
                                if (start == -1 && end == -1) {
                                    start = event.getFirstRow();
                                    end = event.getLastRow();
                                }
                                else if (event.getFirstRow() >= start && event.getFirstRow() <= end + 1) {
                                    end += event.getLastRow() - event.getFirstRow() + 1;
                                }
                                else {
                                    start = -1;
                                    break;
                                }
                            }
                            else {
                                start = -1;
                                break;
                            }
                        }
                        if (start >= 0 && end >= start) {
                            compoundTableModelEvent = new CompoundTableModelEvent(tableModel, start, end, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE);
                            compoundTableModelEvent.setCause(((CompoundTableModelEvent) e).getCause());
                            tableModel.fireTableChanged(compoundTableModelEvent);
                            return;
                        }
                    }
                }
            }
            else {
                // an empty compound event fires nothing
                return;
            }
        }
        boolean debugEnabled = ((CompoundTableModelEvent) e).isDebugEnabled();
        if (debugEnabled) {
            System.err.println(compoundTableModelEvent.describeEvents());
        }
        // The merge wasn't possible (mixed types, gaps or column events), so the compound event is
        // fired as is and listeners must check getEvents themselves.
        tableModel.fireTableChanged(e);
    }
    
    /**
     * Checks if the event has cause.
     * @return true if it has cause, otherwise return false.
     */
    public boolean hasCause() {
        return cause != null;
    }
    
    /**
     * Gets the wrapped table model event.
     * @return the cause.
     */
    public TableModelEvent getCause() {
        return cause;
    }
    
    /**
     * Sets the wrapped table model event.
     * @param cause the cause to set
     */
    public void setCause(TableModelEvent cause) {
        this.cause = cause;
    }
    
    /**
     * Checks if debug option is enabled. If this option is enabled, the call stack is saved when an event is added.
     * You can later invoke {@link #describeEvents()} to know all the call stacks for debug purpose.
     * 
     * @return debug enabled flag.
     */
    public boolean isDebugEnabled() {
        return debugEnabled;
    }
}
