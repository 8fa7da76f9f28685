package sellatix.cms.ui;

/**
 * The data behind an editable pane: edits mark it dirty, and a dirty, valid source is written
 * back to the models.
 */
public interface DataSourceControl extends RoDataSourceControl {

	/** @return true when the edited data may be written */
	public boolean validateData();

	/** Writes the edited data to the models. */
	public void applyToModel() throws Exception;

	public void setDirty(boolean isDirty);

	public boolean isDirty();
}
