/*
 * Keeps per-row infos held by the table a, keyed by row index in a.aR(), in step with row inserts,
 * deletes and updates in its model. A dA event of type 0 captures a row map in b (when the model
 * is an fx) and, for a cc model, saves its g() flag in c and turns it off; type 1 drops the map
 * and restores the flag. tableChanged sets a.D first, then sends whole-table updates to a.K(), bG
 * events to a(bG), and plain inserts and deletes to a(TableModelEvent) and b(TableModelEvent).
 * Without a captured map those shift keys by the event range; with one they place rows through the
 * map and run only while a.D is true. A key whose row is deleted has its info removed and reported
 * to the a.Q() provider.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class do_ implements dC, TableModelListener {

    /**
     * The table whose row-keyed infos are renumbered here.
     */
    final di a;
    /**
     * Row map from the last type-0 event: index x holds gB.a(model, x) for each model row at that
     * moment; null outside that window, which sends inserts and deletes down the simple shift
     * path.
     */
    private int[] b;
    /**
     * The cc model's g() value saved at capture, restored on type 1 and then reset to false.
     */
    private boolean c;

    do_(di table) {
        this.a = table;
    }

    /**
     * Event types other than 0 and 1 change nothing.
     */
    public void a(dA event) {
        if (event.a() == 0) {
            // capture the current view-to-model row map
            if (a.getModel() instanceof fx) {
                TableModel model = a.getModel();
                // Sized to the row count at capture time; b(TableModelEvent) extrapolates rows
                // past this end.
                b = new int[model.getRowCount()];
                for (int x = 0; x < b.length; ++x) {
                    b[x] = gB.a(model, x);
                }
            }
            // The map is already captured even when the model is not a cc; only the flag handling
            // is skipped.
            if (!(a.getModel() instanceof cc)) {
                return;
            }
            c = ((cc) a.getModel()).g();
            ((cc) a.getModel()).a(false);
        } else if (event.a() == 1) {
            // Dropped before the cc check so the map is cleared for any model.
            b = null;
            if (!(a.getModel() instanceof cc)) {
                return;
            }
            ((cc) a.getModel()).a(c);
            c = false;
        }
    }

    public void tableChanged(TableModelEvent event) {
        if (event instanceof bG) {
            if (((bG) event).c()) {
                TableModelEvent rowEvent = ((bG) event).d();
                // True when the wrapped event is not an UPDATE or its range falls outside
                // 0..getRowCount(); for example a wrapped UPDATE of rows 2 to 3 on a 10-row table
                // gives false, a wrapped INSERT gives true. Plain events give true and bG events
                // without c() give false.
                a.D =
                        rowEvent.getType() != TableModelEvent.UPDATE
                                || !(rowEvent.getFirstRow() >= 0 && rowEvent.getFirstRow() <= a.getRowCount()
                                && rowEvent.getLastRow() >= 0 && rowEvent.getLastRow() <= a.getRowCount());
            } else {
                a.D = false;
            }
        }
        else a.D = true;

        if (event.getType() == TableModelEvent.UPDATE) {
            // A first row of -1 (TableModelEvent.HEADER_ROW) marks a structure change, handled by
            // a.K() alone.
            if (event.getFirstRow() == -1) {
                a.K();
                return;
            }
            // A last row of Integer.MAX_VALUE marks a change to all rows; only a bG event gets
            // further handling here.
            if (event.getLastRow() == Integer.MAX_VALUE) {
                if (!(event instanceof bG)) {
                    return;
                } else {
                    a(((bG) event));
                    return;
                }
            }
            // An update limited to one column leaves row positions alone.
            if (event.getColumn() != -1) {
                return;
            }

            if (!a.N()) {
                return;
            } else {
                a();
                return;
            }
        }
        // A non-update bG event is handled only by a(bG), never by the insert and delete paths
        // below.
        if (event instanceof bG) {
            a(((bG) event));
            return;
        }
        if (event.getColumn() != -1) {
            return;
        }
        if (event.getType() == TableModelEvent.DELETE) {
            b(event);
        } else if (event.getType() == TableModelEvent.INSERT) {
            a(event);
        }
    }

    /**
     * Walks a snapshot of the row keys, converts each through gB.a against the dr found in the
     * model, and passes every non-negative result to a.l.
     */
    private void a() {
        dr rowModel = (dr) gB.a(a.getModel(), dr.class);
        // Also returns when no dr is found, since instanceof is false for null.
        if (!(rowModel instanceof TableModel)) {
            return;
        }
        for (Integer row : a.aR().keySet().toArray(new Integer[a.aR().keySet().size()])) {
            int newRow = gB.a(a.getModel(), (TableModel) rowModel, row.intValue());
            if (newRow >= 0) {
                a.l(newRow);
            }
        }
    }

    /**
     * Applies the wrapped row event of a bG; a null wrapped event changes nothing.
     */
    private void a(bG event) {
        TableModelEvent rowEvent = event.d();
        if (rowEvent == null) {
            return;
        }
        if (rowEvent.getType() == TableModelEvent.UPDATE) {
            if (rowEvent.getFirstRow() == -1) {
                a.K();
                return;
            }
        } else if (rowEvent.getType() == TableModelEvent.INSERT) {
            Integer[] existingRows = a.aR().keySet().toArray(new Integer[a.aR().keySet().size()]);
            // Inserting rows 3 to 4 gives length 2, so key 5 moves to 7, key 3 to 5 and key 2
            // stays.
            int length = rowEvent.getLastRow() - rowEvent.getFirstRow() + 1;
            Arrays.sort(existingRows);
            // Goes from the end toward the start so that moving a row to row + length does not
            // overwrite an entry that has not moved yet. The keys are sorted first so that this
            // order holds.
            for (int x = existingRows.length - 1; x >= 0; --x) {
                int row = existingRows[x];
                if (row >= rowEvent.getFirstRow()) {
                    hV info = a.w(row);
                    int newRow = row + length;
                    if (info != null) {
                        info.a(newRow);
                    }
                    di.access$4000(a, newRow, info);
                }
            }
        } else if (rowEvent.getType() == TableModelEvent.DELETE) {
            Integer[] existingRows = a.aR().keySet().toArray(new Integer[a.aR().keySet().size()]);
            // Deleting rows 3 to 4 gives length 2: key 6 moves to 4, key 4 loses its info and key
            // 2 stays. The ascending walk handles the deleted key 4 before key 6 is moved onto
            // that number.
            int length = rowEvent.getLastRow() - rowEvent.getFirstRow() + 1;
            Arrays.sort(existingRows);
            for (Integer row : existingRows) {
                if (row > rowEvent.getLastRow()) {
                    hV info = a.w(row);
                    int newRow = row - length;
                    if (info != null) {
                        info.a(newRow);
                    }
                    di.access$4000(a, newRow, info);
                } else if (row >= rowEvent.getFirstRow() && row <= rowEvent.getLastRow()) {
                    hV info = a.w(row);
                    if (info != null) {
                        a.remove(info);
                        dq provider = a.Q();
                        if (provider != null) {
                            // The provider receives the removed info's c() and a() values.
                            provider.a(a, info.c(), info.a());
                        }
                    }
                }
            }
        }
    }

    private void a(TableModelEvent event) {
        // without a captured row map, shift the row infos by the inserted range
        if (b == null || b.length == 0 || !(a.getModel() instanceof fx)) {
            int finalRow = event.getLastRow();
            // An open-ended range runs to the model's last row; for example first row 8 in a model
            // that now has 10 rows gives final row 9 and length 2.
            if (finalRow == Integer.MAX_VALUE) {
                finalRow = a.getModel().getRowCount() - 1;
            }
            int length = finalRow - event.getFirstRow() + 1;

            Integer[] existingRows = a.aR().keySet().toArray(new Integer[a.aR().keySet().size()]);
            Arrays.sort(existingRows);
            for (int x = existingRows.length - 1; x >= 0; --x) {
                int row = existingRows[x];
                if (row >= event.getFirstRow()) {
                    hV info = a.w(row);
                    int newRow = row + length;
                    if (info != null) {
                        info.a(newRow);
                    }
                    di.access$4000(a, newRow, info);
                }
            }
            return;
        }

        // The map-based path runs only while a.D is true.
        if (!a.D) return;
        List<Integer> fixedRows = new ArrayList<>();
        // Each inserted view row is mapped through gB.a; rows that map to -1 are skipped.
        for (int x = event.getFirstRow(); x <= event.getLastRow(); ++x) {
            int row = gB.a(a.getModel(), x);
            if (row != -1) {
                fixedRows.add(row);
            }
        }
        if (fixedRows.size() <= 0) {
            return;
        }
        Object[] rows = fixedRows.toArray();
        Arrays.sort(rows);
        Integer[] existingRows = a.aR().keySet().toArray(new Integer[a.aR().keySet().size()]);
        Arrays.sort(existingRows);
        //now loop through comparing the row values
        int existsIndex = -1;
        int modifyBy = 0;
        //offset -> rowcount
        List fixes = new ArrayList<>();
        // existsIndex only moves forward, so modifyBy counts all inserted rows at or below the
        // current key. With inserted rows [2, 5] and keys [1, 3, 6], key 1 gets no fix, key 3 gets
        // 1 and key 6 gets 2.
        for (int x = 0; x < existingRows.length; ++x) {
            for (int y = existsIndex + 1; y < rows.length; ++y) {
                int r = ((Integer) rows[y]);
                int e = existingRows[x];
                if (r <= e) {
                    ++modifyBy;
                    ++existsIndex;
                    continue; // skip
                }
                break;
            }
            if (modifyBy > 0) {
                //means it needs to adjust back
                fixes.add(x);
                fixes.add(modifyBy);
            }
        }
        if (fixes.size() > 0) {
            // Pairs are applied from the last one backward, so in the example 6 moves to 8 before
            // 3 moves to 4 and no key lands on one not yet moved.
            for (int x = fixes.size() - 2; x >= 0; x = x - 2) {
                int index = ((Integer) fixes.get(x));
                int by = ((Integer) fixes.get(x + 1));
                hV info = a.w(existingRows[index]);
                existingRows[index] = existingRows[index] + by;
                if (info != null) {
                    info.a(existingRows[index]);
                }
                di.access$4000(a, existingRows[index], info);
            }
        }
    }

    private void b(TableModelEvent event) {
        // without a captured row map, shift the row infos by the deleted range
        if (b == null || b.length == 0 || !(a.getModel() instanceof fx)) {
            int finalRow = event.getLastRow();
            // The range end is taken from the model's current row count when the event is
            // open-ended.
            if (finalRow == Integer.MAX_VALUE) {
                finalRow = a.getModel().getRowCount() - 1;
            }
            int length = finalRow - event.getFirstRow() + 1;
            Integer[] existingRows = a.aR().keySet().toArray(new Integer[a.aR().keySet().size()]);
            Arrays.sort(existingRows);

            for (Integer row : existingRows) {
                if (row > finalRow) {
                    hV info = a.w(row);
                    int newRow = row - length;
                    if (info != null) {
                        info.a(newRow);
                    }
                    di.access$4000(a, newRow, info);
                } else if (row >= event.getFirstRow() && row <= event.getLastRow()) {
                    hV info = a.w(row);
                    if (info != null) {
                        a.remove(info);
                        dq provider = a.Q();
                        if (provider != null) {
                            provider.a(a, info.c(), info.a());
                        }
                    }
                }
            }
            return;
        }

        if (!a.D) return;
        List<Integer> fixedRows = new ArrayList<>();
        // Deleted view rows are located through the captured map b rather than through the model,
        // which has already lost them.
        for (int x = event.getFirstRow(); x <= event.getLastRow(); ++x) {
            if (x < b.length) {
                if (b[x] != -1) {
                    fixedRows.add(b[x]);
                }
            } else {
                //past the end of the map: extrapolate from its last entry
                fixedRows.add(x + (b[b.length - 1] - b.length + 1));
            }
        }
        if (fixedRows.size() <= 0) {
            return;
        }
        Object[] rows = fixedRows.toArray();
        Arrays.sort(rows);
        Integer[] existingRows = a.aR().keySet().toArray(new Integer[a.aR().keySet().size()]);
        Arrays.sort(existingRows);
        //now loop through comparing the row values
        int existsIndex = -1;
        int modifyBy = 0;
        // Goes upward through the sorted rows. Each row moves up by the number of deleted rows
        // before it, and a row that matches a deleted row loses its info instead. A matched row
        // is not moved.
        rowLoop:
        for (int x = 0; x < existingRows.length; ++x) {
            // With deleted rows [2, 4] and keys [1, 4, 6]: key 1 stays, key 4 passes 2 (modifyBy
            // 1) then matches 4 and loses its info, key 6 passes 4 (modifyBy 2) and moves to 4.
            for (int y = existsIndex + 1; y < rows.length; ++y) {
                int r = ((Integer) rows[y]);
                int e = existingRows[x];
                if (r < e) {
                    ++existsIndex;
                    ++modifyBy;
                    continue; // skip
                }
                // Reaching here means r is not below e; the boxed values are compared with equals,
                // and a larger r ends the scan for this key.
                if (rows[y] == null || !rows[y].equals(existingRows[x])) {
                    break;
                }
                hV info = a.w(existingRows[x]);
                //means it's there... remove it
                if (info != null) {
                    a.remove(info);
                    dq provider = a.Q();
                    if (provider != null) {
                        provider.a(a, info.c(), info.a());
                    }
                }
                continue rowLoop;
            }
            if (modifyBy > 0) {
                //means it needs to adjust back
                hV info = a.w(existingRows[x]);
                existingRows[x] = existingRows[x] - modifyBy;
                if (info != null) {
                    info.a(existingRows[x]);
                }
                di.access$4000(a, existingRows[x], info);
            }
        }
    }
}
