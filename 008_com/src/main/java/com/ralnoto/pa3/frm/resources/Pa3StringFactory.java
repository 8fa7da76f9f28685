/*
 * Provides the user-interface strings, each read from a message bundle built on the base name
 * frm_resources. The static block builds a default bundle when the outer class initializes, and
 * setLanguage swaps it for a bundle of the given locale. Each nested interface fills its constants
 * from whatever bundle m_Bundle holds when that interface is first initialized. A locale change
 * therefore reaches only the interfaces no code has touched yet, so setLanguage has to be called
 * before any of these strings is read. Several constants choose a separate key when
 * Pa3Utils.isModeViewer() is true.
 */
package com.ralnoto.pa3.frm.resources;

import com.ralnoto.pa3.frm.utils.Pa3I18nBundle;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.util.Locale;

/**
 * Class that holds references to Strings displayed in the interface for the user.<br>
 * Real value are loaded at init by {@link Pa3I18nBundle}.
 *
 *
 */
public class Pa3StringFactory {

    /** Locale currently in use */
    private static Locale m_CurrentLocale = Locale.ENGLISH;

    /** Properties Bundle */
    private static Pa3I18nBundle m_Bundle = null;

    /** Base for the files */
    private static final String BASE_FILE_NAME = "frm_resources";

    static {
        // Initialize properties
        m_Bundle = new Pa3I18nBundle(BASE_FILE_NAME);
    }

    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------

    /**
     * Change language
     *
     * @param aLocale
     */
    public static void setLanguage(Locale aLocale) {
        // The locale is stored before the bundle is rebuilt, so getLanguage reports the new locale
        // even if the bundle constructor throws. Calling this method first runs the static block,
        // which builds a default bundle that this line then replaces.
        m_CurrentLocale = aLocale;
        // Only interfaces that have not yet been initialized will read from this new bundle. For
        // example, if Message.OK was read under the default bundle and then
        // setLanguage(Locale.FRENCH) is called, Message.OK keeps its old text.
        m_Bundle = new Pa3I18nBundle(BASE_FILE_NAME, m_CurrentLocale);
    }

    /**
     * Return the used Locale
     *
     * @return the used Locale
     */
    public static Locale getLanguage() {
        // Returns ENGLISH until setLanguage is called, because the static block builds its bundle
        // without passing m_CurrentLocale.
        return m_CurrentLocale;
    }

    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------
    /**
     * Interface with string value for Status Bar.
     *
     *
     */
    public interface StatusBar {

        /**
         * Interface fields are implicitly static and final, so this lookup runs once, on first
         * access to StatusBar. Reading m_Bundle here initializes the outer class first, so the
         * static block has always built a bundle before any key is looked up.
         */
        public static String ZOOM = m_Bundle.getMsgs().getString("STATUS_BAR_ZOOM");
    }

    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------
    /**
     * Interface with string value for Tool Bar.
     *
     *
     */
    public interface ToolBar {

        /**
         * Each ToolBar key is the field name with the TOOL_BAR_ prefix. Pa3ToolBarResources uses
         * these strings as the default tooltips.
         */
        public static String CLOSE_CONTEXT = m_Bundle.getMsgs().getString("TOOL_BAR_CLOSE_CONTEXT");
        public static String OPEN_CONTEXT = m_Bundle.getMsgs().getString("TOOL_BAR_OPEN_CONTEXT");
        public static String EXPAND_ALL_FUNCTIONS =
            m_Bundle.getMsgs().getString("TOOL_BAR_EXPAND_ALL_FUNCTIONS");
        public static String COLLAPSE_ALL_FUNCTIONS =
            m_Bundle.getMsgs().getString("TOOL_BAR_COLLAPSE_ALL_FUNCTIONS");
        public static String FILTER_MENU = m_Bundle.getMsgs().getString("TOOL_BAR_FILTER_MENU");
    }

    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------
    /**
     * Interface with string value for Message.
     *
     *
     */
    public interface Message {

        /**
         * Message keys mostly follow the pattern MESSAGE_ plus the field name, but some do not, so
         * check the key string rather than the field name when editing the properties files.
         */
        public static String WARNING = m_Bundle.getMsgs().getString("MESSAGE_WARNING");
        public static String SAVE = m_Bundle.getMsgs().getString("MESSAGE_SAVE");
        public static String INFORMATION = m_Bundle.getMsgs().getString("MESSAGE_INFORMATION");
        public static String NOTIFICATION = m_Bundle.getMsgs().getString("MESSAGE_NOTIFICATION");
        public static String QUESTION = m_Bundle.getMsgs().getString("MESSAGE_QUESTION");
        public static String ERROR = m_Bundle.getMsgs().getString("MESSAGE_ERROR");
        public static String FATAL = m_Bundle.getMsgs().getString("MESSAGE_FATAL");
        public static String OK = m_Bundle.getMsgs().getString("MESSAGE_OK");
        public static String CANCEL = m_Bundle.getMsgs().getString("MESSAGE_CANCEL");
        public static String YES = m_Bundle.getMsgs().getString("MESSAGE_YES");
        public static String NO = m_Bundle.getMsgs().getString("MESSAGE_NO");
        public static String APPLY = m_Bundle.getMsgs().getString("MESSAGE_APPLY");
        public static String RESET = m_Bundle.getMsgs().getString("MESSAGE_RESET");

        public static String FEATURE_IS_NOT_AVAILABLE =
            m_Bundle.getMsgs().getString("MESSAGE_FEATURE_IS_NOT_AVAILABLE");

        /**
         * Viewer mode is checked only once, when Message is initialized, and selects the _VIEWER
         * key in that case. A change of mode after that point does not change this text.
         */
        public static String CANNOT_START_PA = (Pa3Utils.isModeViewer()) ? m_Bundle.getMsgs()
            .getString("MESSAGE_CANNOT_START_PA_VIEWER") : m_Bundle.getMsgs().getString(
            "MESSAGE_CANNOT_START_PA");
        public static String REQUIRES_LICENSE = m_Bundle.getMsgs().getString(
            "MESSAGE_REQUIRES_LICENSE");

        public static String FILE_DOES_NOT_EXIST = m_Bundle.getMsgs().getString(
            "MESSAGE_FILE_DOES_NOT_EXIST");
        /**
         * This uses the same viewer-mode rule: the _VIEWER variant of the key is read only if
         * isModeViewer() is true at the moment Message initializes.
         */
        public static String DIRECTORY_DOES_NOT_CONTAIN_LOGS = (Pa3Utils
            .isModeViewer()) ? m_Bundle.getMsgs()
            .getString("MESSAGE_DIRECTORY_DOES_NOT_CONTAIN_LOGS_VIEWER") : m_Bundle.getMsgs()
            .getString("MESSAGE_DIRECTORY_DOES_NOT_CONTAIN_LOGS");

        /**
         * Viewer mode selects MESSAGE_IMPORT_FAILED_VIEWER; otherwise MESSAGE_IMPORT_FAILED is
         * read.
         */
        public static String IMPORT_FAILED = Pa3Utils.isModeViewer() ? m_Bundle.getMsgs().getString(
            "MESSAGE_IMPORT_FAILED_VIEWER") : m_Bundle.getMsgs().getString("MESSAGE_IMPORT_FAILED");
        public static String IMPORT_PROBLEMS = m_Bundle.getMsgs().getString(
            "MESSAGE_IMPORT_PROBLEMS");

        public static String DO_YOU_WISH_DELETE_VIEW = m_Bundle.getMsgs().getString(
            "MESSAGE_DO_YOU_WISH_DELETE_VIEW");
        public static String SWITCH_LAYOUT_WILL_LOSE_VIEWS = m_Bundle.getMsgs().getString(
            "MESSAGE_SWITCH_LAYOUT_WILL_LOSE_VIEWS");
        public static String DELETE_LAYOUT_WILL_DELETE_VIEWS = m_Bundle.getMsgs().getString(
            "MESSAGE_DELETE_LAYOUT_WILL_DELETE_VIEWS");

        /**
         * This constant also has a viewer and a non-viewer key, so both keys must exist in the
         * bundle if both modes are used.
         */
        public static String UNABLE_INTERPRET_DATA = (Pa3Utils.isModeViewer()) ? m_Bundle.getMsgs()
            .getString("MESSAGE_UNABLE_INTERPRET_DATA_VIEWER") : m_Bundle.getMsgs().getString(
            "MESSAGE_UNABLE_INTERPRET_DATA");
        /**
         * In viewer mode this reads MESSAGE_UNABLE_OPEN_PA_FILE_VIEWER; otherwise it reads the
         * plain key.
         */
        public static String UNABLE_OPEN_PA_FILE = Pa3Utils.isModeViewer() ? m_Bundle.getMsgs()
            .getString("MESSAGE_UNABLE_OPEN_PA_FILE_VIEWER") : m_Bundle.getMsgs().getString(
            "MESSAGE_UNABLE_OPEN_PA_FILE");
        public static String NAME_CONTAINS_WRONG_CHARACTERS = m_Bundle.getMsgs().getString(
            "MESSAGE_NAME_CONTAINS_WRONG_CHARACTERS");
        public static String UNABLE_OPEN_REQUESTED_DATA = m_Bundle.getMsgs().getString(
            "MESSAGE_UNABLE_OPEN_REQUESTED_DATA");
        public static String CANNOT_OPEN_VIEW = m_Bundle.getMsgs().getString(
            "MESSAGE_CANNOT_OPEN_VIEW");
        public static String UNABLE_COMPLETE_REQUEST = m_Bundle.getMsgs().getString(
            "MESSAGE_UNABLE_COMPLETE_REQUEST");
        public static String SAVE_CURRENT_LAYOUT = m_Bundle.getMsgs().getString(
            "MESSAGE_SAVE_CURRENT_LAYOUT");
        /**
         * The exit prompt also depends on viewer mode, and the mode is fixed at interface
         * initialization like the constants above.
         */
        public static String EXIT_PA = Pa3Utils.isModeViewer() ? m_Bundle.getMsgs().getString(
            "MESSAGE_EXIT_PA_VIEWER") : m_Bundle.getMsgs().getString("MESSAGE_EXIT_PA");
        public static String INCORRECT_REG_ATTRIBUTES = m_Bundle.getMsgs().getString(
            "MESSAGE_INCORRECT_REG_ATTRIBUTES");
        public static String RUNTIME_ERROR = m_Bundle.getMsgs().getString(
            "MESSAGE_RUNTIME_ERROR");
        public static String SEARCH_NOT_FOUND = m_Bundle.getMsgs().getString(
            "MESSAGE_SEARCH_NOT_FOUND");

        public static String MAKE_DEFAULT_SETTINGS = m_Bundle.getMsgs().getString(
            "MESSAGE_MAKE_DEFAULT_SETTINGS");

        public static String FILTER_ERROR_PREFIX = m_Bundle.getMsgs().getString(
            "MESSAGE_FILTER_ERROR_PREFIX");
        
        public static String DECODER_UNAVAILABLE= m_Bundle.getMsgs().getString(
                "MESSAGE_DECODER_UNAVAILABLE");
        
        /**
         * The key here is MESSAGE_COMMAND_LAUNCH_ERROR, without the EXT_ of the field name.
         */
        public static String EXT_COMMAND_LAUNCH_ERROR = m_Bundle.getMsgs().getString(
            "MESSAGE_COMMAND_LAUNCH_ERROR");
    }

    /**
     * Interface with common string values.
     */
    public interface Common {

        /**
         * This key has no group prefix, unlike the other groups.
         */
        public static String CMD_LINE = m_Bundle.getMsgs().getString("COMMAND_LINE");
    }

    /**
     * Interface with string value for Wait Dialog.
     */
    public interface WaitDialog {

        /**
         * WaitDialog keys use the WAITDIALOG_ prefix.
         */
        public static String CANCEL_MESSAGE = m_Bundle.getMsgs().getString(
            "WAITDIALOG_CANCEL_MESSAGE");
        public static String CANCEL_TITLE = m_Bundle.getMsgs().getString("WAITDIALOG_CANCEL_TITLE");

    }

     /**
     * Interface with string value for Data Base filter errors.
     */
    public interface DataBase {

        /**
         * DataBase keys begin with DB_ and are not always derived from the field names; for
         * example, this field drops the _STRING suffix.
         */
        public static String DB_ADVANCED_FILTER_ERROR_STRING = m_Bundle.getMsgs().getString(
            "DB_ADVANCED_FILTER_ERROR");
        
        /**
         * The field name says ERROR_SYNTAX_ERROR_IN, but the key read is
         * DB_BASIC_FILTER_SYNTAX_ERROR_IN.
         */
        public static String DB_BASIC_FILTER_ERROR_SYNTAX_ERROR_IN_STRING = m_Bundle.getMsgs().getString(
            "DB_BASIC_FILTER_SYNTAX_ERROR_IN");
        public static String DB_BASIC_FILTER_ERROR_UNBALANCED_STRING = m_Bundle.getMsgs().getString(
            "DB_BASIC_FILTER_SYNTAX_ERROR_UNBALANCED");
        public static String DB_BASIC_FILTER_ERROR_UNKNOWN_STRING = m_Bundle.getMsgs().getString(
            "DB_BASIC_FILTER_UNKNOWN_ERROR");
        public static String DB_BASIC_FILTER_NUMBER_ERROR_STRING = m_Bundle.getMsgs().getString(
            "DB_BASIC_FILTER_WRONG_NUMBER_ERROR");
        public static String DB_BASIC_FILTER_UNKNOWN_TOKEN_ERROR_STRING = m_Bundle.getMsgs()
            .getString("DB_BASIC_FILTER_UNKNOWN_TOKEN_ERROR");
        /**
         * The field names an unexpected end of string, but the key read is
         * DB_BASIC_FILTER_UNEXPECTED_ERROR.
         */
        public static String DB_BASIC_FILTER_ERROR_UNEXPECTED_EOS_STRING = m_Bundle.getMsgs()
            .getString("DB_BASIC_FILTER_UNEXPECTED_ERROR");
        /**
         * Despite the EOS in the field name, the key read is
         * DB_BASIC_FILTER_UNEXPECTED_CHARACTER_ERROR.
         */
        public static String DB_BASIC_FILTER_ERROR_UNEXPECTED_CHARACTER_EOS_STRING = m_Bundle
            .getMsgs().getString("DB_BASIC_FILTER_UNEXPECTED_CHARACTER_ERROR");

    }


      /**
       * Interface with string value for Search.
       */
      public interface Search {

          /**
           * Like every group, this value is fixed the first time Search is initialized.
           */
          public static String SEARCH_ITEMS_LEFT_TO_DECODE = m_Bundle.getMsgs().getString("SEARCH_ITEMS_LEFT_TO_DECODE");
      }

}
