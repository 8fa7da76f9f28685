/*
 * Extends CheckBoxList for a model that may wrap an actual list model, as ListModelWrapperUtils
 * resolves it. The a() override moves listener e from the outer model onto the actual model,
 * a(ListModel) supplies a CheckBoxListSelectionModelWithWrapper, and c() supplies a
 * FilterableCheckBoxListClosure.
 */
package com.jidesoft.list;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.CheckBoxListSelectionModel;

import java.util.Vector;

import javax.swing.ListModel;

/**
 * A filterable checkbox list.
 */
public class FilterableCheckBoxList extends CheckBoxList {

    public FilterableCheckBoxList() {
    }

    public FilterableCheckBoxList(Vector<?> listData) {
        super(listData);
    }

    public FilterableCheckBoxList(Object[] listData) {
        super(listData);
    }

    public FilterableCheckBoxList(ListModel dataModel) {
        super(dataModel);
    }

    @Override
    protected void a() {
        super.a();
        ListModel actualListModel = ListModelWrapperUtils.getActualListModel(getModel());
        // When the model wraps nothing, the listener is left where it is.
        if (actualListModel == getModel()) {
            return;
        }
        // Detached from the outer model before attaching below; with a null actual model it ends
        // up on neither.
        getModel().removeListDataListener(e);
        if (actualListModel == null) {
            return;
        }
        actualListModel.addListDataListener(e);
    }

    @Override
    protected CheckBoxListSelectionModel a(ListModel dataModel) {
        return new CheckBoxListSelectionModelWithWrapper(dataModel);
    }

    @Override
    protected CheckBoxList.Handler c() {
        // The same list is given both as the handler's base list and as its typed field.
        return new FilterableCheckBoxListClosure(this, this);
    }
}
