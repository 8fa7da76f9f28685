package se.tortevio.basesupport.pojo.error;

/** The configuration could not be loaded or is inconsistent. */
public class ConfigurationLoadException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ConfigurationLoadException(String message) {
        super(message);
    }
}
