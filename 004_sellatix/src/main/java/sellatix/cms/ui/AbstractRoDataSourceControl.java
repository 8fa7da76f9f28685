package sellatix.cms.ui;

import sellatix.util.IObservableManager;

/**
 * All this does is eliminate the need for defining the
 * refreshFromModel(int) method in all of the Data Source Control classes. 
 */
public abstract class AbstractRoDataSourceControl
		implements RoDataSourceControl
{
	protected IObservableManager dscObservableManager = null;

	public AbstractRoDataSourceControl() {
	}

	/**
	 * The pid_nu argument is ignored; every call refreshes the whole model.
	 */
	public void refreshFromModel( int pid_nu ) throws Exception {
		refreshFromModel();
	}

	//// RoDataSourceControl interface

	public void disposeDataSource() {
	}
}
