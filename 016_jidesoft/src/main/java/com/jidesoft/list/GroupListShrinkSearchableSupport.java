/*
 * Shrink-search support for a GroupList whose model is a GroupingListModelWrapper around a
 * GroupableListModel. On install it places a FilterableGroupableListModel between the wrapper and
 * its actual model, so search filtering happens below the grouping layer. On uninstall it puts the
 * original model back. Any other setup falls back to the superclass. Row conversion between the
 * view, which includes group header rows, and the underlying model counts those header rows on top
 * of the filter's own index mapping.
 */
package com.jidesoft.list;

import com.jidesoft.grid.ListShrinkSearchableSupport;
import com.jidesoft.swing.Searchable;

/**
 * Shrink searchable support for a GroupList. It maps row indices between the view, which contains
 * group rows, and the actual model.
 */
public class GroupListShrinkSearchableSupport extends ListShrinkSearchableSupport {
    private GroupList groupList;

    private static final String propertyName;
    static {
        char[] array = "".toCharArray();
        int length = array.length;
        int position = 0;
        do {
            int key;
            switch (position % 7) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 36;
                    break;
                case 4:
                    key = 80;
                    break;
                case 5:
                    key = 59;
                    break;
                default:
                    key = 77;
                    break;
            }
            array[position] = (char) (array[position] ^ (89 ^ key));
            position++;
        } while (length > position);
        propertyName = (new String(array)).intern();
    }

    public GroupListShrinkSearchableSupport(Searchable searchable) {
        super(searchable);
        if (ListModelWrapperUtils.guard() != 0) {
            if (searchable == null) {
                return;
            }
            searchable = this.searchable;
        }
        if (!(searchable.getComponent() instanceof GroupList)) {
            return;
        }
        // groupList stays null when the searchable's component is not a GroupList, and
        // uninstallFilterableModel then defers to the superclass.
        groupList = (GroupList) this.searchable.getComponent();
    }

    @Override
    public void installFilterableModel() {
        if (ListModelWrapperUtils.guard() != 0
                && (searchable.getComponent() instanceof GroupList)
                && ((GroupList) searchable.getComponent()).getModel() instanceof GroupingListModelWrapper) {
            GroupingListModelWrapper groupingListModelWrapper =
                    (GroupingListModelWrapper) ((GroupList) searchable.getComponent()).getModel();
            if (groupingListModelWrapper.getActualModel() instanceof GroupableListModel) {

                // The check stops a repeated install from registering this as a searchable
                // listener twice.
                if (!searchable.isSearchableListenerInstalled(this)) {
                    searchable.addSearchableListener(this);
                }

                // The filter wraps the grouping wrapper's actual model and becomes its new actual
                // model, so grouping is recomputed over only the rows that match.
                filterableModel = createFilterableModel((GroupableListModel) groupingListModelWrapper.getActualModel());
                groupingListModelWrapper.setActualModel(filterableModel);
            }
            else {
                super.installFilterableModel();
            }
        }
        else {
            super.installFilterableModel();
        }
    }

    /**
     * Subclasses can return a specialised FilterableGroupableListModel. The methods here only
     * require that type.
     */
    protected FilterableGroupableListModel createFilterableModel(GroupableListModel actualModel) {
        return new FilterableGroupableListModel(actualModel);
    }

    @Override
    public void uninstallFilterableModel() {
        searchable.getComponent().removePropertyChangeListener(propertyName, this);
        if (ListModelWrapperUtils.probe() == 0 && (filterableModel == null || groupList == null)) {
            super.uninstallFilterableModel();
        }
        else if (ListModelWrapperUtils.probe() == 0 && (groupList.getModel() instanceof GroupingListModelWrapper)) {
            searchable.removeSearchableListener(this);
            ((GroupingListModelWrapper) groupList.getModel()).setActualModel(filterableModel.getActualModel());
            filterableModel = null;
        }
        else {
            super.uninstallFilterableModel();
        }
    }

    @Override
    protected int getActualRowIndex(int viewIndex) {
        int probe = ListModelWrapperUtils.probe();
        int actualIndex;
        if (probe == 0 && (filterableModel == null)) {
            actualIndex = viewIndex;
        }
        else if (filterableModel instanceof FilterableGroupableListModel) {
            GroupingListModelWrapper model = (GroupingListModelWrapper) groupList.getModel();
            // The view index counts group header rows. The header of the row's own group is taken
            // off through count = viewIndex - 1, and each step to the previous header removes one
            // more. Example: with headers at view rows 0 and 4, viewIndex 6 gives start 4 and
            // count 5, then start 0 and count 4. Filtered index 4 is then mapped to the actual
            // model.
            int start = model.getGroupRowIndex(viewIndex);
            int count = viewIndex - 1;
            // skip the group rows above the view index
            while (start > 0) {
                start = model.getGroupRowIndex(start - 1);
                if (probe != 0) {
                    return start;
                }
                count--;
            }
            return filterableModel.getActualIndexAt(count);
        }
        else {
            actualIndex = super.getActualRowIndex(viewIndex);
        }
        return actualIndex;
    }

    @Override
    protected int getVisibleRowIndex(int actualIndex) {
        int index;
        // Indices outside the actual model's range, and calls made while no filter is installed,
        // pass through unchanged.
        if (ListModelWrapperUtils.probe() != 0 || (filterableModel == null) || actualIndex < 0 || actualIndex >= filterableModel.getActualModel().getSize()) {
            index = actualIndex;
        }
        else {
            boolean rowsAreRemoved = filterableModel instanceof FilterableGroupableListModel;
            if (rowsAreRemoved) {
                // The actual index is first turned into its position among the filtered rows. The
                // loop below then adds one for each group header that comes before that row in the
                // view.
                actualIndex = filterableModel.getIndexAt(actualIndex);
            }
            else {
                return super.getVisibleRowIndex(actualIndex);
            }

            int extraGroupCount = 0;
            GroupingListModelWrapper model = (GroupingListModelWrapper) groupList.getModel();
            int start = model.getGroupRowIndex(0);
            if (start < 0) {
                index = actualIndex + extraGroupCount;
            }
            else {
                // count the group rows in front of the row
                int count = start;
                // A header counts while it sits at or before the row's view position, which is the
                // filtered index plus the headers found so far. Example: with headers at 0 and 4
                // and filtered index 4, both headers count, and the next header lies past the row,
                // giving 6.
                while (true) {
                    if (count >= actualIndex + extraGroupCount + 1) {
                        break;
                    }
                    if (count < model.getSize()) {
                        extraGroupCount++;
                        start = model.getNextGroupRowIndex(start);
                        count = start;
                    }
                    else {
                        // A header position at or beyond the view size ends the count with the
                        // headers found so far.
                        return extraGroupCount + actualIndex;
                    }
                }
                index = extraGroupCount + actualIndex;
            }
        }
        return index;
    }
}
