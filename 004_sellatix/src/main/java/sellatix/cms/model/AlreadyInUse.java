package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class AlreadyInUse extends CTCUserException {
    /** The indexes of the entities found in use (an OCH channel's, several on splitter nodes). */
    private int[] entityIndexes = new int[0];

    public AlreadyInUse(String message, int[] entityIndexes) {
        super(message);
        this.entityIndexes = entityIndexes == null ? new int[0] : entityIndexes;
    }

    public boolean hasEntityIndex() {
        return entityIndexes.length > 0;
    }

    public int[] getEntityIndexes() {
        return entityIndexes;
    }

    public int getEntityIndex() {
        return entityIndexes[0];
    }

    public AlreadyInUse(UserException exception) {
        super(exception);
    }

    public AlreadyInUse(String message) {
        super(message);
    }
}
