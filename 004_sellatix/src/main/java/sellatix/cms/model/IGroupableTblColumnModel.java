package sellatix.cms.model;

import javax.swing.table.TableColumnModel;

/**
 * A table column model whose columns are gathered under named groups (for example the west and
 * east sides of a squelch table), so a table printer can write the group captions above them.
 */
public interface IGroupableTblColumnModel extends TableColumnModel {

    /** The caption of the given group. */
    String getColumnGroupName(int groupNum);

    /** How many columns each group spans. */
    int getColumnsPerGroup();
}
