package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IPoller {

    public boolean poll();

    public void recover(int how) throws NodePollerException;

    public int recoverWithStatus(int how);

    public void stoprecover();
}
