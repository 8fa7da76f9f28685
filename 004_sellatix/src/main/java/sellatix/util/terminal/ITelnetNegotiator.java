package sellatix.util.terminal;

/**
 * Answers telnet option negotiation: given the command byte (WILL/WONT/DO/DONT) followed by the
 * option, returns the bytes to send back (or null).
 */
public interface ITelnetNegotiator {

    public byte[] handleOption(byte[] option);
}
