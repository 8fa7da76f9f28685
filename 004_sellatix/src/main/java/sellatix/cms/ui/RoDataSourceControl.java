package sellatix.cms.ui;

import sellatix.util.IObservableManager;

/**
 * The data behind a read-only pane: reloaded from the models on request, observed through its
 * observable manager, and let go when the pane is closed.
 */
public interface RoDataSourceControl {

	/** Reloads the data from the models. */
	public void refreshFromModel() throws Exception;

	/** Reloads the data concerning one object (some sources reload everything). */
	public void refreshFromModel(int pid_nu) throws Exception;

	/** @return the manager of the observables the pane watches, or null */
	public IObservableManager getObservableManager();

	public void disposeDataSource();
}
