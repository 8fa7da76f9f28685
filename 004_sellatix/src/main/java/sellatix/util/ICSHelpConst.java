package sellatix.util;

/**
 * Platforms of the context-sensitive help (HelpMgr.setCSHPlatform); a help ID supports a platform
 * when the platform's bit is set in its mask.
 */
public interface ICSHelpConst {

    public static final int SONET = 1;

    public static final int SDH = 2;
}
