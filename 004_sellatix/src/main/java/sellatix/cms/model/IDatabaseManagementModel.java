package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IDatabaseManagementModel {

    public int[] validateDbBackupFile(String fileName);

    public void setUserSelection(int[] selection);

    public String getDbSwVersion();

    public int[] getDbTypesFromFile();
}
