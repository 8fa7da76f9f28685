package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IOhXconModel extends IOhConnectionModel {

    public int getInputPortIndex();

    public int getOutputPortIndex();

    public IOhXcon getOhXcon();

    public int getInputChannelType();

    public int getOutputChannelType();
}
