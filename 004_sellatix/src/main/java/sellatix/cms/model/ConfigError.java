package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class ConfigError extends CTCUserException {
    public ConfigError(UserException exception) {
        super(exception);
    }

    public ConfigError(String message) {
        super(message);
    }
}
