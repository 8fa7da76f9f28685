/*
 * Reads a project file with the MPXJ reader that matches the given file filter's class and shows
 * each leaf task as a row. A leaf here is a task that is not a milestone and has no child tasks;
 * summary tasks appear only as names inside each row's path. The rows and paths lists are filled
 * together, so index i of paths belongs to the task at index i of rows, and getValueAt reads both
 * by row index. A read failure goes to ErrorReporter; in that case, or when the filter matches
 * none of the three types, the model has no rows.
 */
package com.daltevex.data.table;

import com.daltevex.error.ErrorReporter;
import com.daltevex.filing.fileio.filter.MsProjectFileFilter;
import com.daltevex.filing.fileio.filter.MsProjectMpxFileFilter;
import com.daltevex.filing.fileio.filter.MsProjectXmlFileFilter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import net.sf.mpxj.Duration;
import net.sf.mpxj.MPXJException;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;
import net.sf.mpxj.mpp.MPPReader;
import net.sf.mpxj.mpx.MPXReader;
import net.sf.mpxj.mspdi.MSPDIReader;

public class ProjectTaskModel extends BaseTableModel {
    /**
     * Leaf tasks in the order the file lists them.
     */
    private final List rows;
    /**
     * One String[] per entry of rows, running from the top-most ancestor down to the task itself.
     */
    private final List paths;

    public ProjectTaskModel(InputStream inputStream, FileFilter fileFilter) {
        ProjectFile file = null;
        // Filters are tested in this order, and only the first match reads the stream.
        if (fileFilter instanceof MsProjectMpxFileFilter) {
            try {
                file = new MPXReader().read(inputStream);
            } catch (MPXJException e) {
                ErrorReporter.getInstance().report(e);
            }
        } else if(fileFilter instanceof MsProjectFileFilter) {
            try {
                file = new MPPReader().read(inputStream);
            } catch (MPXJException e) {
                ErrorReporter.getInstance().report(e);
            }
        } else if(fileFilter instanceof MsProjectXmlFileFilter) {
            try {
                file = new MSPDIReader().read(inputStream);
            } catch (MPXJException e) {
                ErrorReporter.getInstance().report(e);
            }
        }

        rows = new ArrayList();
        paths = new ArrayList();
        if (file != null) {
            ArrayList tasks1 = new ArrayList();
            List tasks = file.getAllTasks();
            for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
                Task task = (Task) iterator.next();
                tasks1.add(task);
            }
            for (Iterator iterator = tasks1.iterator(); iterator.hasNext();) {
                Task task = (Task) iterator.next();
                // Null tasks, milestones and any task with children are left out.
                if (task != null && !task.getMilestone() && task.getChildTasks().size() <= 0) {
                    rows.add(task);
                }
            }

            for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
                Task task = (Task) iterator.next();
                List pathElements = new ArrayList();
                // Collects the task and then its ancestors, nearest first, stopping at a task with
                // no parent.
                while(true) {
                    pathElements.add(task);
                    task = task.getParentTask();
                    if (task == null) {
                        break;
                    }
                }
                String[] path = new String[pathElements.size()];
                // Reversed so the path reads from the root down. Example: a leaf Draft under
                // Design under Phase 1 gives {"Phase 1", "Design", "Draft"}.
                for (int i = 0; i < path.length; i++) {
                    path[i] = ((Task) pathElements.get(pathElements.size() - i - 1)).getName();
                }
                paths.add(path);
            }
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 11;
    }

    /**
     * Columns 2, 3, 4 and 9 return only the numeric amount of a Duration, without its unit, and
     * 0.0 when the duration is missing.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        Task task = (Task) rows.get(rowIndex);
        if (task != null) {
            switch (columnIndex) {
                case 0: return paths.get(rowIndex);
                case 1: return task.getName();
                case 2:
                    Duration duration = task.getDuration();
                    if (duration != null) {
                        return duration.getDuration();
                    } else {
                        return 0.0;
                    }
                case 3:
                    // A missing free slack reads as 0.0; total slack below behaves the same
                    // way.
                    Duration freeSlack = task.getFreeSlack();
                    return freeSlack != null ? freeSlack.getDuration() : 0.0;
                case 4:
                    Duration totalSlack = task.getTotalSlack();
                    return totalSlack != null ? totalSlack.getDuration() : 0.0;
                case 5:
                    return task.getStart();
                case 6:
                    return task.getFinish();
                case 7:
                    // Returned as the task's own Number, hence the Number column class.
                    return task.getPercentageWorkComplete();
                case 8:
                    return task.getCost();
                case 9:
                    Duration durationObj = task.getActualDuration();
                    if (durationObj != null) {
                        return durationObj.getDuration();
                    } else {
                        return 0.0;
                    }
                case 10: return task.getActualCost();
                case 11: return task.getPriority().getValue();
            }
        }
        return null;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Path";
            case 1:
                return "Name";
            case 2:
                return "Duration";
            case 3:
                return "Free Slack";
            case 4:
                return "Total Slack";
            case 5:
                return "Start";
            case 6:
                return "Finish";
            case 7:
                return "Percentage Work Complete";
            case 8:
                return "Cost";
            case 9:
                return "Actual Duration";
            case 10:
                return "Actual Cost";
            case 11:
                return "Priority";
            default:
                return null;
        }
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case 0: return String[].class;
            case 1: return String.class;
            case 2: return Double.class;
            case 3: return Double.class;
            case 4: return Double.class;
            case 5: return Date.class;
            case 6: return Date.class;
            case 7: return Number.class;
            case 8: return Double.class;
            case 9: return Double.class;
            case 10: return Double.class;
            case 11: return Integer.class;
        }
        return null;
    }
}
