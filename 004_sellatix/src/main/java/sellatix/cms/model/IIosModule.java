package sellatix.cms.model;

/**
 * A card running IOS, whose console the client reaches by telnet. Read off its caller,
 * IOSTelnetFrame: a disabled console is refused, a secure one is opened over SSH.
 */
public interface IIosModule extends IModuleModel {

    public boolean isConsoleEnabled();

    public boolean isConsoleSecure();
}
