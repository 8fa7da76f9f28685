package sellatix.util;

import java.util.Locale;

/**
 * Message settings shared by the message builders: the locale messages are formatted in.
 */
public class MsgMgr {

    public static Locale currentLocale = Locale.getDefault();

    private MsgMgr() {
    }
}
