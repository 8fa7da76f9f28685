package com.ralnoto.pa3.frm.interfaces;

import java.awt.Color;

/**
 * Constants shared by the host and the plug-ins.
 */
public interface Pa3Constants
{
    /** Folder below the user's home that holds the user preferences. */
    String USER_PREFERENCES_FOLDER = ".pa3";

    enum PA3_STATUS
    {
        STATUS_OK,
        STATUS_FAIL
    }

    enum PA3_DB_STATUS
    {
        STATUS_OK,
        STATUS_FAIL,
        STATUS_INCOMPATIBLE
    }

    enum PA3_LOG_EXPORT_ERROR
    {
        EXPORT_CANCELLED,
        EXPORT_ERROR
    }

    enum PA3_LOG_IMPORT_STATUS
    {
        STATUS_IMPORT_OK,
        STATUS_IMPORT_FAIL,
        STATUS_IMPORT_INVALID_TYPE,
        STATUS_IMPORT_INVALID_FILE,
        STATUS_IMPORT_UNABLE_TO_CONNECT,
        STATUS_IMPORT_NONHERCULES_LOG,
        STATUS_IMPORT_DB_INCOMPATIBLE
    }

    final class Colors
    {
        public static final Color PRIMARY_SELECTION_TEXT_CONTEXT = new Color(184, 207, 229);
        public static final Color SECONDARY_SELECTION_TEXT_CONTEXT = new Color(214, 226, 240);
        public static final Color COLOR_SPINNER_BACKGROUND = new Color(238, 238, 238);
        public static final Color COLOR_SPINNER_EDIT_BACKGROUND = Color.WHITE;
        public static final Color COLOR_SPINNER_BORDER = new Color(122, 138, 153);
        public static final Color VERDICT_COLOR_PASS = new Color(0, 153, 0);
        public static final Color VERDICT_COLOR_FAIL = new Color(204, 0, 0);
        public static final Color VERDICT_COLOR_INCONC = new Color(230, 150, 0);

        private Colors()
        {
        }
    }
}
