package sellatix.util.view.fv.helper;

import sellatix.cms.model.IUpdateType;

/**
 * The update codes a functional-view model hands its observers (those of IUpdateType).
 */
public final class ViewModelUpdateType {
	public static final int DELETED = IUpdateType.ObjectDeletedMsg;
	public static final int CHANGED = IUpdateType.ObjectChangedMsg;
	public static final int ADDED = IUpdateType.ObjectAddedMsg;

	private ViewModelUpdateType() {
	}
}
